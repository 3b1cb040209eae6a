/*
 * Tests how Lbochs starts up. The first start installs its files and sizes guest RAM from host
 * memory, and later starts keep that size. A config chosen with saveConfigFile is used on the next
 * start, and when that file is gone the default is used instead, with an alert naming the missing
 * file. The date held in ValidityItf decides whether About shows a beta expiry or the start is
 * refused.
 */
package lb.myapp.lbochs;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.libsdl.app.SDLActivity;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import lb.myapp.ValidityItf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /**
     * ValidityItf.hold keeps its date across tests, so each test ends by holding an empty one.
     */
    @After
    public void holdNoDate() {
        ValidityItf.hold("");
    }

    @Test
    public void firstStartInstallsAndSizesRamThenLaterStartDoesNot() throws Exception {
        Lbochs lbochs = TestApp.start(null, 3072).get();
        File config = new File(lbochs.defaultConfigPath);
        assertTrue(lbochs.installer.isFirstInstall());
        assertTrue(new File(lbochs.getFilesDir(), "bxrc.txt").exists());
        assertTrue(new File(lbochs.getFilesDir(), "BIOS-bochs-latest").exists());
        assertTrue(new File(config.getParent(), "hdisk.vmdk").exists());
        // With 3072 MB of host memory, the first install writes guest=256. The second start
        // reports 1024 MB but is not a first install, so the value stays.
        assertTrue(Files.readString(config.toPath()).contains("guest=256"));
        // The native main gets -q and -f with the config path, and no -r because there is no saved
        // state.
        assertEquals(Arrays.asList("-q", "-f", config.getPath()), Arrays.asList(SDLActivity.mainArguments));
        assertEquals(Arrays.asList("SDL2", "lbochs686"), SDLActivity.loadedLibraries);
        assertTrue(lbochs.emulationStarted);

        Lbochs again = TestApp.start(null, 1024).get();
        assertFalse(again.installer.isFirstInstall());
        assertFalse(again.needsDiskSetup);
        assertTrue(Files.readString(config.toPath()).contains("guest=256"));
    }

    @Test
    public void laterStartUsesChosenConfigAndFallsBackWhenItIsGone() throws Exception {
        Lbochs lbochs = TestApp.start();
        File other = new File(lbochs.configDir, "other.bxrc");
        Files.copy(new File(lbochs.configPath).toPath(), other.toPath());
        lbochs.saveConfigFile(other.getPath());
        assertEquals(other.getPath(), TestApp.start().configPath);

        other.delete();
        Lbochs fallback = TestApp.start();
        assertEquals(fallback.defaultConfigPath, fallback.configPath);
        assertTrue(shadowOf((AlertDialog) TestApp.latestDialog()).getMessage().toString().contains("other.bxrc"));
        // getConfigFilePath also gives the default after the fallback, so the missing choice is
        // not kept.
        assertEquals(fallback.defaultConfigPath, fallback.getConfigFilePath());
    }

    @Test
    public void aboutShowsHeldExpiryAndPassedDateRefuses() throws Exception {
        ValidityItf.hold("2999/01/31");
        Lbochs lbochs = TestApp.start();
        TestApp.menu(lbochs, 999100, 999120);
        AlertDialog about = (AlertDialog) TestApp.latestDialog();
        assertTrue(shadowOf(about).getTitle().toString().endsWith("(Beta)"));
        assertTrue(shadowOf(about).getMessage().toString().contains("2999/01/31"));
        assertFalse(lbochs.isFinishing());

        ValidityItf.hold("2020/01/31");
        // Cleared beforehand so that the null check shows the refused start never set a config
        // path.
        JavaInterfaceLbochs.configPath = null;
        Lbochs refused = TestApp.start();
        assertTrue(refused.isFinishing());
        assertFalse(refused.emulationStarted);
        assertNull(JavaInterfaceLbochs.configPath);
    }
}
