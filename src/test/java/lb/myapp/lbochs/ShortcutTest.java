/*
 * Tests two ways Lbochs is launched with a config of its own: a pinned shortcut made through the
 * settings-menu dialog, and an intent from another app carrying the launched, appName, CPU,
 * cfgFilePath, workingDirPath and about extras. Each launch is checked for its config path, the
 * CPU library loaded after SDL2, the title, and a settings file named after the given name, so
 * every named launch keeps its own settings.
 */
package lb.myapp.lbochs;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.widget.CheckBox;
import android.widget.TextView;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.libsdl.app.SDLActivity;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBitmapFactory;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ShortcutTest {
    @Test
    public void createdShortcutStartsLbochsOnItsConfigCpuAndName() throws Exception {
        Lbochs main = TestApp.start();
        TestApp.menu(main, 999100, 999159);
        Dialog dialog = TestApp.latestDialog();
        ((TextView) dialog.findViewById(R.id.shortcutNameTextId)).setText("DOS");
        ((TextView) dialog.findViewById(R.id.shortcutPathTextId)).setText("dos.bxrc");
        ((CheckBox) dialog.findViewById(R.id.shortcutCopyConfigCheckboxId)).setChecked(true);
        TestApp.click(R.id.shortcutCPU486Id);
        TestApp.click(R.id.shortcutSubmitButtonId);
        assertFalse(dialog.isShowing());
        List<ShortcutInfo> pinned = main.getSystemService(ShortcutManager.class).getPinnedShortcuts();
        assertEquals("DOS", pinned.get(0).getShortLabel().toString());
        Intent intent = pinned.get(0).getIntent();
        assertEquals("2130968611", intent.getStringExtra("shortcutIconPath"));

        // The pinned shortcut's intent carries everything the launch needs: the copied config
        // under configDir, the 486 CPU and the DOS name.
        Lbochs lbochs = TestApp.start(intent, 3072).get();
        File config = new File(main.configDir, "dos.bxrc");
        assertEquals(config, new File(lbochs.configPath));
        assertEquals(Arrays.asList("SDL2", "lbochs486"), SDLActivity.loadedLibraries);
        assertEquals("DOS", lbochs.getTitle().toString());
        assertEquals(new File(lbochs.getFilesDir(), "settings_DOS.dat").getPath(), lbochs.db.filePath);
        assertEquals(lbochs.emulatorConfig.getDefaultCpuModel("486"), lbochs.emulatorConfig.getCpuModel());
        assertNotNull(lbochs.getNotificationIcon());
        // A launch from a shortcut offers no shortcut item in its menu.
        assertNull(TestApp.menu(lbochs, 999100).findItem(999159));

        // an icon file that is gone (it decodes to null, as on a device): going to the background
        // shows the notification without it
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        TestApp.start(intent.putExtra("shortcutIconPath", main.configDir + "/gone.png"), 3072).stop();
    }

    @Test
    public void externalLaunchUsesItsConfigCpuNameAndSettings() throws Exception {
        Lbochs main = TestApp.start();
        File dir = new File(main.configDir, "ext");
        dir.mkdirs();
        File config = new File(dir, "ext.bxrc");
        Files.copy(new File(main.configPath).toPath(), config.toPath());
        Intent intent = new Intent(main, Lbochs.class).putExtra("launched", true).putExtra("appName", "DOS")
                .putExtra("CPU", "386").putExtra("cfgFilePath", config.getPath())
                .putExtra("workingDirPath", dir.getPath() + "/").putExtra("about", "From the host app");
        Lbochs lbochs = TestApp.start(intent, 3072).get();
        assertEquals(config.getPath(), lbochs.configPath);
        assertEquals(Arrays.asList("SDL2", "lbochs386"), SDLActivity.loadedLibraries);
        assertEquals("DOS", lbochs.getTitle().toString());
        // The saved-state path is the working directory given in the intent, which ends in "/",
        // followed by the app name.
        assertEquals(dir.getPath() + "/DOS", lbochs.savedStatePath);
        assertEquals(new File(lbochs.getFilesDir(), "settings_DOS.dat").getPath(), lbochs.db.filePath);
        TestApp.menu(lbochs, 999100, 999120);
        AlertDialog about = (AlertDialog) TestApp.latestDialog();
        assertTrue(shadowOf(about).getTitle().toString().endsWith(" - DOS")
                && shadowOf(about).getMessage().toString().contains("\nFrom the host app"));

        // its settings are its own, and resetConfig drops them
        TestApp.menu(lbochs, 999100, 999164, 999165, 999101);
        assertFalse(TestApp.start(intent, 3072).get().showStatusBar);
        assertTrue(TestApp.start().showStatusBar);
        assertTrue(TestApp.start(intent.putExtra("resetConfig", true), 3072).get().showStatusBar);
    }
}
