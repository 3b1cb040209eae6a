package lb.myapp.lbochs;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.libsdl.app.SDLActivity;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void firstStartInstallsAndSizesRamThenLaterStartDoesNot() throws Exception {
        Lbochs lbochs = TestApp.start(null, 3072).get();
        File config = new File(lbochs.defaultConfigPath);
        assertTrue(lbochs.installer.isFirstInstall());
        assertTrue(new File(lbochs.getFilesDir(), "bxrc.txt").exists());
        assertTrue(new File(lbochs.getFilesDir(), "BIOS-bochs-latest").exists());
        assertTrue(new File(config.getParent(), "hdisk.vmdk").exists());
        assertTrue(Files.readString(config.toPath()).contains("guest=256"));
        assertEquals(Arrays.asList("-q", "-f", config.getPath()), Arrays.asList(SDLActivity.mainArguments));
        assertEquals(Arrays.asList("SDL2", "lbochs686"), SDLActivity.loadedLibraries);
        assertTrue(lbochs.emulationStarted);

        Lbochs again = TestApp.start(null, 1024).get();
        assertFalse(again.installer.isFirstInstall());
        assertFalse(again.needsDiskSetup);
        assertTrue(Files.readString(config.toPath()).contains("guest=256"));
    }
}
