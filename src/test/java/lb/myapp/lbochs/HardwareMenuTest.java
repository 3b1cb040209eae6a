/*
 * Exercises the config and hardware menus of Lbochs. Each test opens an item through a path of
 * menu ids and answers the list, seek bar or text dialog it shows through TestApp. It then reads
 * the config file back and reopens the menu to see the same choice checked or selected. The path
 * arrays lead to the submenus, and menu joins a path with item ids after returning to the root;
 * selected, progress and shown read the newest dialog. Some tests rewrite the config or the parser
 * and call TestApp.start again, to check what the next start makes of it.
 */
package lb.myapp.lbochs;

import static org.junit.Assert.*;

import android.app.AlertDialog;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.robolectric.shadows.ShadowToast;

import sdlapp.core.OptionMenu;
import sdlapp.core.bochs.EmulatorConfig;

/** The config and hardware menu jobs: each changes the config file and shows it when reopened. */
@RunWith(RobolectricTestRunner.class)
public class HardwareMenuTest {
    /**
     * Id paths from the root to each submenu; menu appends item ids to them.
     */
    static final int[] CONFIG = {999100, 999117};
    static final int[] CPU = {999100, 999117, 999134, 999136};
    static final int[] DISPLAY = {999100, 999117, 999134, 999145};
    static final int[] SOUND = {999100, 999117, 999134, 999150};
    static final int[] PORTS = {999100, 999117, 999134, 999177};
    static final int[] BIOS = {999100, 999117, 999134, 999137};
    static final int[] NETWORK = {999100, 999117, 999134, 999161};
    static final int[] INPUT = {999100, 999117, 999134, 999135};

    /**
     * Reread on each call, so assertions see the file as last saved.
     */
    static String config(Lbochs lbochs) throws Exception {
        return Files.readString(Paths.get(lbochs.emulatorConfig.path));
    }

    /** Opens the menu from its root through the ids. */
    static OptionMenu menu(Lbochs lbochs, int[] path, int... ids) {
        // Returns to the root first, so the ids are followed from the top whatever menu was open
        // before.
        lbochs.resetMenu();
        // Example: CPU plus 999140 gives 999100, 999117, 999134, 999136, 999140.
        int[] all = new int[path.length + ids.length];
        System.arraycopy(path, 0, all, 0, path.length);
        System.arraycopy(ids, 0, all, path.length, ids.length);
        return TestApp.menu(lbochs, all);
    }

    static View shown() {
        return TestApp.latestDialog().getWindow().getDecorView();
    }

    /** The entries checked in the latest dialog's list, joined by ",". */
    static String selected() {
        // Takes the first ListView in the dialog. A multi-choice list can yield several labels,
        // such as cdrom,disk in bootOrder, and an empty string means no entry is checked.
        ListView list = TestApp.find(shown(), ListView.class);
        SparseBooleanArray checked = list.getCheckedItemPositions();
        String labels = "";
        for (int i = 0; i < list.getCount(); i++)
            if (checked.get(i))
                labels += (labels.isEmpty() ? "" : ",") + list.getAdapter().getItem(i);
        return labels;
    }

    static int progress() {
        // Returns the raw SeekBar position, not the value written. For the quantum, position 7
        // writes quantum=8.
        return TestApp.find(shown(), SeekBar.class).getProgress();
    }

    static boolean checked(Lbochs lbochs, int[] path, int id) {
        // Reopens the menu at path and reads the item's flag, so each call shows the state after a
        // fresh open rather than the last tap.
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
        // The first tap turns realtime updates off; the second adds the Voodoo card to PCI slot2
        // and writes its own voodoo section.
        menu(lbochs, DISPLAY, 999167);
        String text = config(lbochs);
        assertTrue(text.contains("vga: extension=vbe, update_freq=5, realtime=0\n"));
        assertTrue(text.contains("pci: enabled=1, chipset=i440fx, slot1=pcivga, slot2=voodoo\nvoodoo: enabled=1, model=voodoo1\n"));
        // Neither line checked above contains voodoo=1, so this finds a further line.
        assertTrue(text.contains("voodoo=1"));
        OptionMenu display = menu(lbochs, DISPLAY);
        assertFalse(display.findItem(999148).checked);
        assertTrue(display.findItem(999167).checked);
        menu(lbochs, DISPLAY, 999168);
        assertEquals("voodoo1", selected());
        // Picking from the list saves the model at once, without a confirm button.
        TestApp.pick("voodoo2");
        assertTrue(config(lbochs).contains("voodoo: enabled=1, model=voodoo2\n"));
        menu(lbochs, DISPLAY, 999168);
        assertEquals("voodoo2", selected());

        // Tapping 999149 drops slot1=pcivga from the pci line, while slot2 keeps the Voodoo card.
        menu(lbochs, DISPLAY, 999149);
        assertTrue(config(lbochs).contains("pci: enabled=1, chipset=i440fx, slot2=voodoo\n"));
        assertFalse(checked(lbochs, DISPLAY, 999149));
    }

    @Test
    public void speakerSb16DynamicAndUnmapped() throws Exception {
        Lbochs lbochs = TestApp.start();
        menu(lbochs, SOUND, 999153);
        menu(lbochs, SOUND, 999166);
        // The first tap on 999178 leaves it unchecked; the second tap, below, appends unmapped=1
        // to plugin_ctrl and checks it.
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
        // without plugin_ctrl the speaker section's flag counts
        Files.writeString(Paths.get(lbochs.configPath), config(lbochs).replaceAll("plugin_ctrl:.*\n", "")
                .replace("speaker: enabled=1", "speaker: enabled=0"));
        assertFalse(menu(lbochs, SOUND).findItem(999153).checked);
    }

    @Test
    public void cpuIpsAndClockSync() throws Exception {
        Lbochs lbochs = TestApp.start();
        menu(lbochs, CONFIG, 999127);
        // The field shows ips in millions: 50 for the start config, and entering 100 writes
        // ips=100M.
        assertEquals("50", TestApp.find(shown(), EditText.class).getText().toString());
        TestApp.enter("100");
        assertTrue(config(lbochs).contains("cpu: model=pentium, count=1, ips=100M,"));
        menu(lbochs, CONFIG, 999127);
        assertEquals("100", TestApp.find(shown(), EditText.class).getText().toString());

        menu(lbochs, CONFIG, 999128);
        // Each entry sets sync together with rtc_sync: slowdown writes rtc_sync=0, and both &
        // rtcsync writes sync=both with rtc_sync=1.
        assertEquals("realtime & rtcsync", selected());
        TestApp.pick("slowdown");
        assertTrue(config(lbochs).contains("clock: sync=slowdown, time0=local, rtc_sync=0\n"));
        menu(lbochs, CONFIG, 999128);
        assertEquals("slowdown", selected());
        TestApp.pick("both & rtcsync");
        assertTrue(config(lbochs).contains("clock: sync=both, time0=local, rtc_sync=1\n"));

        // a mode the menu doesn't offer is set to "realtime & rtcsync" on the next start
        lbochs.emulatorConfig.parser.setValue("clock", "sync", "slowdown", null);
        // Only sync was changed above, so rtc_sync keeps the 1 from the last pick; the restart
        // rewrites the line as realtime with rtc_sync=1.
        lbochs = TestApp.start();
        assertTrue(config(lbochs).contains("clock: sync=realtime, time0=local, rtc_sync=1\n"));
    }

    @Test
    public void cpuModelQuantumAndBits() throws Exception {
        Lbochs lbochs = TestApp.start();
        assertNull(menu(lbochs, CPU).findItem(999173));
        menu(lbochs, CPU, 999139);
        assertEquals("pentium", selected());
        TestApp.pick("core_duo_t2400_yonah");
        assertTrue(config(lbochs).contains("cpu: model=core_duo_t2400_yonah,"));
        menu(lbochs, CPU, 999139);
        assertEquals("core_duo_t2400_yonah", selected());

        // a two-core model offers the quantum; 16 is the default and is not written
        menu(lbochs, CPU, 999173);
        // The position is the quantum minus one. Position 15 shows the default 16, seeking to 7
        // writes quantum=8, and seeking back to 15 removes the key because 16 is not written.
        assertEquals(15, progress());
        TestApp.seek(7);
        assertTrue(config(lbochs).contains("ips=50000000, quantum=8,"));
        menu(lbochs, CPU, 999173);
        assertEquals(7, progress());
        TestApp.seek(15);
        assertFalse(config(lbochs).contains("quantum"));

        menu(lbochs, CPU, 999138);
        assertEquals("686", selected());
        TestApp.pick("64");
        // The bits choice is written as a CPU model, and the model list then shows that model
        // selected.
        assertTrue(config(lbochs).contains("cpu: model=core2_penryn_t9600,"));
        assertTrue(ShadowToast.getTextOfLatestToast().contains("64"));
        menu(lbochs, CPU, 999138);
        assertEquals("64\u4f4d", selected());
        menu(lbochs, CPU, 999139);
        assertEquals("core2_penryn_t9600", selected());
    }

    @Test
    public void biosAndVgaBiosIncludingACustomFile() throws Exception {
        Lbochs lbochs = TestApp.start();
        menu(lbochs, BIOS, 999141);
        assertEquals("BOCHS BIOS", selected());
        TestApp.pick("SEABIOS");
        // The SeaBIOS file is written with an absolute path under the files directory, and the
        // list labels the entry with its version.
        assertTrue(config(lbochs).contains("romimage: file=" + lbochs.getFilesDir() + "/bios.bin-1.13.0\n"));
        menu(lbochs, BIOS, 999141);
        assertEquals("SEABIOS 1.13.0", selected());

        // A 16-byte file in the working directory gives the picker a custom ROM to offer.
        Files.write(new File(lbochs.workingDir, "my.rom").toPath(), new byte[16]);
        menu(lbochs, BIOS, 999142);
        assertEquals("SVGA VESA VBE", selected());
        TestApp.pick("\u81ea\u5b9a\u4e49");
        // The escaped entry is followed by a file pick. The chosen name is written as a relative
        // file=my.rom, and the reopened list shows it in brackets after the entry label.
        TestApp.pick("my.rom");
        assertTrue(config(lbochs).contains("vgaromimage: file=my.rom\n"));
        menu(lbochs, BIOS, 999142);
        assertEquals("\u81ea\u5b9a\u4e49 (my.rom)", selected());
    }

    @Test
    public void vgaCardAndUpdateRate() throws Exception {
        Lbochs lbochs = TestApp.start();
        menu(lbochs, DISPLAY, 999146);
        assertEquals("VESA VBE", selected());
        // Choosing Cirrus changes three lines together: the vga extension, the VGA ROM image and
        // the card in PCI slot1.
        TestApp.pick("Cirrus");
        String text = config(lbochs);
        assertTrue(text.contains("vga: extension=cirrus,"));
        assertTrue(text.contains("vgaromimage: file=" + lbochs.getFilesDir() + "/VGABIOS-lgpl-latest-cirrus\n"));
        assertTrue(text.contains("pci: enabled=1, chipset=i440fx, slot1=cirrus\n"));
        menu(lbochs, DISPLAY, 999146);
        assertEquals("Cirrus CL5446", selected());

        // Picks on the reopened list: Voodoo Banshee sets the extension and slot1 to voodoo and
        // writes a banshee voodoo section.
        TestApp.pick("Voodoo Banshee");
        text = config(lbochs);
        assertTrue(text.contains("vga: extension=voodoo,"));
        assertTrue(text.contains("slot1=voodoo\nvoodoo: enabled=1,model=banshee\n"));
        OptionMenu display = menu(lbochs, DISPLAY);
        // With the Banshee in slot1, item 999149 is disabled and item 999167 shows as checked.
        assertFalse(display.findItem(999149).enabled);
        assertTrue(display.findItem(999167).checked);

        menu(lbochs, DISPLAY, 999147);
        // Position 0 matches the start config's update_freq=5, and position 15 writes
        // update_freq=20, consistent with the rate being the position plus 5.
        assertEquals(0, progress());
        TestApp.seek(15);
        assertTrue(config(lbochs).contains("update_freq=20,"));
        menu(lbochs, DISPLAY, 999147);
        assertEquals(15, progress());
    }

    @Test
    public void soundCardAndDmaTimer() throws Exception {
        Lbochs lbochs = TestApp.start();
        menu(lbochs, SOUND, 999152);
        // Position 9 matches the start config's dmatimer=1000000, and position 4 writes 500K.
        assertEquals(9, progress());
        TestApp.seek(4);
        assertTrue(config(lbochs).contains("sb16: dmatimer=500K\n"));
        menu(lbochs, SOUND, 999152);
        assertEquals(4, progress());

        menu(lbochs, SOUND, 999151);
        assertEquals("Sound Blaster 16", selected());
        // AudioPCI turns sb16 off in plugin_ctrl, enables es1370 and places it in PCI slot2; the
        // DMA timer item is then absent from the menu.
        TestApp.pick("AudioPCI");
        String text = config(lbochs);
        assertTrue(text.contains("sb16=0,"));
        assertTrue(text.contains("es1370=1\n"));
        assertTrue(text.contains("slot2=es1370\n"));
        menu(lbochs, SOUND, 999151);
        assertEquals("AudioPCI ES1370", selected());
        assertNull(menu(lbochs, SOUND).findItem(999152));
    }

    @Test
    public void networkCardAndHostNetwork() throws Exception {
        Lbochs lbochs = TestApp.start();
        menu(lbochs, NETWORK, 999162);
        assertEquals("NONE", selected());
        TestApp.pick("NE2000 PCI");
        // 999163 is a toggle, tapped once after the card is chosen; the ne2k section with
        // ethmod=slirp is written last in the file.
        menu(lbochs, NETWORK, 999163);
        String text = config(lbochs);
        assertTrue(text.contains("ne2k=1\n"));
        assertTrue(text.contains("slot2=ne2k\n"));
        assertTrue(text.endsWith("ne2k: ethmod=slirp\n"));
        assertTrue(checked(lbochs, NETWORK, 999163));
        menu(lbochs, NETWORK, 999162);
        assertEquals("NE2000 PCI", selected());
    }

    @Test
    public void mouseType() throws Exception {
        Lbochs lbochs = TestApp.start();
        menu(lbochs, INPUT, 999143);
        assertEquals("PS/2 Wheel", selected());
        TestApp.pick("Serial Wheel");
        assertTrue(config(lbochs).contains("mouse: enabled=1, type=serial_wheel\n"));
        menu(lbochs, INPUT, 999143);
        assertEquals("Serial Wheel", selected());
    }

    @Test
    public void bootOrder() throws Exception {
        Lbochs lbochs = TestApp.start();
        // the installed images are kept at start
        assertTrue(config(lbochs).contains("path=hdisk.vmdk,"));
        assertTrue(lbochs.emulatorConfig.getCdromImage(null));
        menu(lbochs, new int[] {999100, 999107}, 999131);
        // Each pick toggles an entry, so floppy is added and disk removed; the positive button
        // then writes the boot line just before the clock line.
        assertEquals("cdrom,disk", selected());
        TestApp.pick("floppy");
        TestApp.pick("disk");
        TestApp.button(AlertDialog.BUTTON_POSITIVE);
        assertTrue(config(lbochs).contains("\nboot: floppy,cdrom\nclock:"));
        menu(lbochs, new int[] {999100, 999107}, 999131);
        assertEquals("floppy,cdrom", selected());
    }

    @Test
    public void missingImagesAreDroppedButTheDrivesStay() throws Exception {
        Lbochs lbochs = TestApp.start();
        // Deletes the images that the start config uses, then restarts to see how start handles
        // missing files.
        new File(lbochs.workingDir, "hdisk.vmdk").delete();
        new File(lbochs.workingDir, "fdisk.img").delete();
        lbochs = TestApp.start();
        String text = config(lbochs);
        // The floppy keeps its type but is ejected with no path; the hard disk keeps its mode with
        // no path.
        assertTrue(text.contains("floppya: type=1_44, status=ejected\n"));
        assertTrue(text.contains("ata0-master: type=disk, mode=vmware4\n"));
        EmulatorConfig config = lbochs.emulatorConfig;
        assertTrue(config.hasHardDisk() && config.hasFloppy());
        // With no image paths left, each image getter returns false when called with null
        // arguments, while the drive checks still return true.
        assertFalse(config.getHardDiskImage(null, null, null) || config.getFloppyImage(null));
    }
}
