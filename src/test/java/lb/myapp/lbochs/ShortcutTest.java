package lb.myapp.lbochs;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.libsdl.app.SDLActivity;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ShortcutTest {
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
        assertEquals(Arrays.asList("-q", "-f", config.getPath()), Arrays.asList(SDLActivity.mainArguments));
        assertEquals(Arrays.asList("SDL2", "lbochs386"), SDLActivity.loadedLibraries);
        assertEquals("DOS", lbochs.getTitle().toString());
        assertEquals(dir.getPath() + "/DOS", lbochs.savedStatePath);
        assertEquals(new File(lbochs.getFilesDir(), "settings_DOS.dat").getPath(), lbochs.db.filePath);
        TestApp.menu(lbochs, 999100, 999120);
        AlertDialog about = (AlertDialog) TestApp.latestDialog();
        assertTrue(shadowOf(about).getTitle().toString().endsWith(" - DOS"));
        assertTrue(shadowOf(about).getMessage().toString().contains("\nFrom the host app"));

        // its settings are its own, and resetConfig drops them
        TestApp.menu(lbochs, 999100, 999164, 999165, 999101);
        assertFalse(TestApp.start(intent, 3072).get().showStatusBar);
        assertTrue(TestApp.start().showStatusBar);
        assertTrue(TestApp.start(intent.putExtra("resetConfig", true), 3072).get().showStatusBar);
    }
}
