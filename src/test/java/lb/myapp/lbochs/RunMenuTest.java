/*
 * Tests the run-menu actions of Lbochs. Saving state leads the next start to pass -r with the
 * saved path and show a restore progress dialog. Hard and soft resets raise their counters in
 * JavaInterfaceLbochs, and a screenshot leaves a PNG named after the app.
 */
package lb.myapp.lbochs;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.libsdl.app.SDLActivity;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class RunMenuTest {
    @Test
    public void saveStateClosesBusyDialogAndNextStartRestores() throws Exception {
        Lbochs lbochs = TestApp.start();
        TestApp.menu(lbochs, 999121, 999122);
        // The saved state is a directory holding a params file. Once the save is done the busy
        // dialog is gone and keepRunning is false.
        assertTrue(new File(lbochs.savedStatePath, "params").exists());
        assertNull(lbochs.busyDialog);
        assertFalse(lbochs.keepRunning || TestApp.latestDialog().isShowing());

        Lbochs again = TestApp.start();
        assertEquals(Arrays.asList("-q", "-f", again.configPath, "-r", again.savedStatePath),
                Arrays.asList(SDLActivity.mainArguments));
        ProgressDialog restore = (ProgressDialog) TestApp.latestDialog();
        assertEquals("\u6062\u590d\u4e2d...", shadowOf(restore).getMessage());
        assertFalse(again.keepRunning || restore.isShowing());
    }

    @Test
    public void hardAndSoftReset() throws Exception {
        Lbochs lbochs = TestApp.start();
        // The counters are static and may already hold counts from other tests, so each is
        // compared with the value read before the taps.
        int hard = JavaInterfaceLbochs.hardResets, soft = JavaInterfaceLbochs.softResets;
        TestApp.menu(lbochs, 999121, 999123);
        TestApp.menu(lbochs, 999121, 999124);
        assertEquals(hard + 1, JavaInterfaceLbochs.hardResets);
        assertEquals(soft + 1, JavaInterfaceLbochs.softResets);
    }

    @Test
    public void screenshotLeavesTimestampedPng() throws Exception {
        Lbochs lbochs = TestApp.start();
        TestApp.menu(lbochs, 999121, 999125);
        // Each run of whitespace in the app name becomes one underscore, and the name is followed
        // by an underscore, 14 digits and ".png". For example, "My App" gives My_App_ followed by
        // fourteen digits and .png. Exactly one file must exist, and no .bmp may be left.
        String base = lbochs.appName.replaceAll("\\s+", "_");
        String[] shots = lbochs.screenshotDir.list();
        assertEquals(1, shots.length);
        assertTrue(shots[0], shots[0].startsWith(base) && shots[0].substring(base.length()).matches("_\\d{14}\\.png"));
        assertFalse(new File(lbochs.getExternalFilesDir(null), base + ".bmp").exists());
    }
}
