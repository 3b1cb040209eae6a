package lb.myapp.lbochs;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Paths;

import sdlapp.core.OptionMenu;

/** The config and hardware menu jobs: each changes the config file and shows it when reopened. */
@RunWith(RobolectricTestRunner.class)
public class HardwareMenuTest {
    static final int[] CONFIG = {999100, 999117};
    static final int[] CPU = {999100, 999117, 999134, 999136};
    static final int[] DISPLAY = {999100, 999117, 999134, 999145};
    static final int[] SOUND = {999100, 999117, 999134, 999150};
    static final int[] PORTS = {999100, 999117, 999134, 999177};

    static String config(Lbochs lbochs) throws Exception {
        return Files.readString(Paths.get(lbochs.emulatorConfig.path));
    }

    /** Opens the menu from its root through the ids. */
    static OptionMenu menu(Lbochs lbochs, int[] path, int... ids) {
        lbochs.resetMenu();
        int[] all = new int[path.length + ids.length];
        System.arraycopy(path, 0, all, 0, path.length);
        System.arraycopy(ids, 0, all, path.length, ids.length);
        return TestApp.menu(lbochs, all);
    }

    static boolean checked(Lbochs lbochs, int[] path, int id) {
        return menu(lbochs, path).findItem(id).checked;
    }

    @Test
    public void guiThreadAndCpuidLimit() throws Exception {
        Lbochs lbochs = TestApp.start();
        menu(lbochs, CONFIG, 999132);
        assertTrue(config(lbochs).contains("display_library: sdl2, options=guithread\n"));
        assertTrue(checked(lbochs, CONFIG, 999132));
        menu(lbochs, CPU, 999140);
        assertTrue(config(lbochs).contains("cpuid_limit_winnt=1"));
        assertTrue(checked(lbochs, CPU, 999140));
    }

    @Test
    public void vgaRealtimePciAndVoodoo() throws Exception {
        Lbochs lbochs = TestApp.start();
        menu(lbochs, DISPLAY, 999148);
        menu(lbochs, DISPLAY, 999167);
        String text = config(lbochs);
        assertTrue(text.contains("vga: extension=vbe, update_freq=5, realtime=0\n"));
        assertTrue(text.contains("pci: enabled=1, chipset=i440fx, slot1=pcivga, slot2=voodoo\nvoodoo: enabled=1, model=voodoo1\n"));
        assertTrue(text.contains("voodoo=1"));
        OptionMenu display = menu(lbochs, DISPLAY);
        assertFalse(display.findItem(999148).checked);
        assertTrue(display.findItem(999167).checked);
        assertNotNull(display.findItem(999168));

        menu(lbochs, DISPLAY, 999149);
        assertTrue(config(lbochs).contains("pci: enabled=1, chipset=i440fx, slot2=voodoo\n"));
        assertFalse(checked(lbochs, DISPLAY, 999149));
    }

    @Test
    public void speakerSb16DynamicAndUnmapped() throws Exception {
        Lbochs lbochs = TestApp.start();
        menu(lbochs, SOUND, 999153);
        menu(lbochs, SOUND, 999166);
        menu(lbochs, PORTS, 999178);
        String text = config(lbochs);
        assertTrue(text.contains("plugin_ctrl: speaker=0, sb16=1,"));
        assertTrue(text.contains("sb16: dmatimer=1000000, dmadyn=1\n"));
        OptionMenu sound = menu(lbochs, SOUND);
        assertFalse(sound.findItem(999153).checked);
        assertTrue(sound.findItem(999166).checked);
        assertFalse(checked(lbochs, PORTS, 999178));
        menu(lbochs, PORTS, 999178);
        assertTrue(config(lbochs).contains("plugin_ctrl: speaker=0, sb16=1, serial=0, parallel=0, usb_uhci=0, unmapped=1\n"));
        assertTrue(checked(lbochs, PORTS, 999178));
    }
}
