/*
 * Starts Lbochs under Robolectric with an intent built from the "extras" system property, then
 * prints the title, the loaded native libraries and arguments, the shown toasts, the open alert
 * dialogs and the option menu. Before the menu is printed, it taps the ids given in the "menu"
 * property. It asserts nothing, and all its output goes to standard out.
 */
package lb.myapp.lbochs;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.libsdl.app.SDLActivity;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

import sdlapp.core.OptionMenu;

/**
 * Starts Lbochs under Robolectric and prints what a user sees after the start. Not a test:
 * run it with mvn -q test -Dtest=LbochsLauncher [-Dextras=name=value,...] [-Dmenu=id,...]
 * (extras "true"/"false" are booleans; menu taps those items before the menu is printed).
 */
@RunWith(RobolectricTestRunner.class)
public class LbochsLauncher {
    @Test
    public void start() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Lbochs.class);
        // Each comma-separated pair is split only at its first "=", so a value may contain "=".
        // Pairs without "=", including the empty default, are skipped. For example,
        // "resetConfig=true,appName=DOS" puts a boolean true and the string "DOS".
        for (String pair : System.getProperty("extras", "").split(",")) {
            String[] kv = pair.split("=", 2);
            if (kv.length < 2)
                continue;
            if (kv[1].equals("true") || kv[1].equals("false"))
                intent.putExtra(kv[0], Boolean.parseBoolean(kv[1]));
            else
                intent.putExtra(kv[0], kv[1]);
        }
        Lbochs lbochs = TestApp.start(intent, 3072).get();
        System.out.println("Title:     " + lbochs.getTitle());
        System.out.println("Emulator:  libraries " + SDLActivity.loadedLibraries + ", arguments "
                + Arrays.toString(SDLActivity.mainArguments) + ", started " + lbochs.emulationStarted);
        for (Toast toast : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts())
            System.out.println("Toast:     " + ReflectionHelpers.getField(shadowOf(toast), "text"));
        // Only alert dialogs that are still showing are printed, so dialogs closed during the
        // start are left out.
        for (Dialog dialog : ShadowDialog.getShownDialogs())
            if (dialog instanceof AlertDialog && dialog.isShowing())
                System.out.println("Dialog:    " + shadowOf((AlertDialog) dialog).getTitle() + ": "
                        + shadowOf((AlertDialog) dialog).getMessage());
        String menu = System.getProperty("menu", "");
        // An empty property gives no ids, so the menu is only opened at its root. A part that is
        // not a number throws NumberFormatException.
        int[] ids = menu.isEmpty() ? new int[0] : Arrays.stream(menu.split(",")).mapToInt(Integer::parseInt).toArray();
        OptionMenu options = TestApp.menu(lbochs, ids);
        System.out.println("Menu:");
        // Items are printed as id and label, with "(disabled)" added when an item cannot be
        // chosen.
        for (OptionMenu.MenuItem item : options.items)
            System.out.println("  " + item.id + "  " + item + (item.enabled ? "" : " (disabled)"));
    }
}
