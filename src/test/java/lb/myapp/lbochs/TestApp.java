package lb.myapp.lbochs;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;

import org.libsdl.app.SDLActivity;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import sdlapp.core.OptionMenu;

/** Starts Lbochs as a user does and drives its option menu. */
public class TestApp {
    /** Starts the activity with the host memory given, waits for the native main's answers. */
    public static ActivityController<Lbochs> start(Intent intent, long hostMemMb) throws InterruptedException {
        ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        info.totalMem = hostMemMb * 1048576L;
        shadowOf(am).setMemoryInfo(info);
        ActivityController<Lbochs> controller = Robolectric.buildActivity(Lbochs.class, intent).setup();
        waitNative();
        return controller;
    }

    public static Lbochs start() throws InterruptedException {
        return start(null, 3072).get();
    }

    /** Lets the native stand-in's thread end and runs what it posted. */
    public static void waitNative() throws InterruptedException {
        if (SDLActivity.mSDLThread != null)
            SDLActivity.mSDLThread.join(10000);
        idle();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the option menu and taps the items with these ids, one after the other. */
    public static OptionMenu menu(Lbochs lbochs, int... ids) {
        OptionMenu menu = lbochs.optionMenu;
        menu.open();
        // the menu opens where it was left: Back goes up to the root
        while (!menu.atRoot)
            menu.dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        for (int id : ids) {
            OptionMenu.MenuItem item = menu.findItem(id);
            if (item == null)
                throw new AssertionError("no item " + id + " in " + menu.items);
            menu.select(item);
            idle();
        }
        return menu;
    }

    public static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Taps the list entry of the latest dialog whose label starts with this text. */
    public static void pick(String label) {
        ListView list = find(latestDialog().getWindow().getDecorView(), ListView.class);
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            if (String.valueOf(list.getAdapter().getItem(i)).startsWith(label)) {
                shadowOf(list).performItemClick(i);
                idle();
                return;
            }
        throw new AssertionError("no entry " + label + " in the latest dialog");
    }

    /** Types the text into the latest dialog's field and presses its OK button. */
    public static void enter(String text) {
        find(latestDialog().getWindow().getDecorView(), EditText.class).setText(text);
        button(AlertDialog.BUTTON_POSITIVE);
    }

    /** Moves the latest dialog's slider to the value (progress is value - min) and presses OK. */
    public static void seek(int progress) {
        find(latestDialog().getWindow().getDecorView(), SeekBar.class).setProgress(progress);
        button(AlertDialog.BUTTON_POSITIVE);
    }

    /** Presses a button (AlertDialog.BUTTON_*) of the latest dialog. */
    public static void button(int which) {
        ((AlertDialog) latestDialog()).getButton(which).performClick();
        idle();
    }

    /** Clicks the view with this id in the latest dialog. */
    public static void click(int viewId) {
        latestDialog().findViewById(viewId).performClick();
        idle();
    }

    public static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root))
            return type.cast(root);
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null)
                    return found;
            }
        return null;
    }
}
