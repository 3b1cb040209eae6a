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
        assertTrue(new File(lbochs.savedStatePath, "params").exists());
        assertNull(lbochs.busyDialog);
        assertFalse(lbochs.keepRunning);
        assertFalse(TestApp.latestDialog().isShowing());

        Lbochs again = TestApp.start();
        assertEquals(Arrays.asList("-q", "-f", again.configPath, "-r", again.savedStatePath),
                Arrays.asList(SDLActivity.mainArguments));
        ProgressDialog restore = (ProgressDialog) TestApp.latestDialog();
        assertEquals("\u6062\u590d\u4e2d...", shadowOf(restore).getMessage());
        assertFalse(restore.isShowing());
        assertNull(again.busyDialog);
        assertFalse(again.keepRunning);
    }

    @Test
    public void hardAndSoftReset() throws Exception {
        Lbochs lbochs = TestApp.start();
        int hard = JavaInterfaceLbochs.hardResets, soft = JavaInterfaceLbochs.softResets;
        TestApp.menu(lbochs, 999121, 999123);
        assertEquals(hard + 1, JavaInterfaceLbochs.hardResets);
        TestApp.menu(lbochs, 999121, 999124);
        assertEquals(soft + 1, JavaInterfaceLbochs.softResets);
        assertEquals(hard + 1, JavaInterfaceLbochs.hardResets);
        assertFalse(lbochs.optionMenu.visible);
    }

    @Test
    public void screenshotLeavesTimestampedPng() throws Exception {
        Lbochs lbochs = TestApp.start();
        TestApp.menu(lbochs, 999121, 999125);
        String[] shots = lbochs.screenshotDir.list();
        String base = lbochs.appName.replaceAll("\\s+", "_");
        assertEquals(1, shots.length);
        assertTrue(shots[0], shots[0].matches(java.util.regex.Pattern.quote(base) + "_\\d{14}\\.png"));
        assertFalse(new File(lbochs.getExternalFilesDir(null), base + ".bmp").exists());
        assertTrue(new File(lbochs.screenshotDir, shots[0]).length() > 0);
    }
}
