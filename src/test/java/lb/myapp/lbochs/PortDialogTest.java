/*
 * Drives the serial, parallel and USB port dialogs reached through the settings menu, and checks
 * the lines they write to the emulator config file. open starts Lbochs once per test, rewrites the
 * default config with the test's lines, and opens the dialog; later calls reuse the same activity
 * and file. tap, ok and press act on the dialog passed to them, while TestApp's pick, enter,
 * button and click act on whichever dialog opened last, so the order in which dialogs open
 * matters.
 */
package lb.myapp.lbochs;

import static lb.myapp.lbochs.TestApp.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class PortDialogTest {
    static final int POS = AlertDialog.BUTTON_POSITIVE;
    Lbochs lbochs;
    File config;

    /** Starts Lbochs with the default config plus these lines, and opens a port dialog. */
    AlertDialog open(String lines, int item) throws Exception {
        // Only the first call in a test writes the config. Once lbochs is set, lines is ignored,
        // which is why later calls pass null.
        if (lbochs == null) {
            lbochs = start();
            config = new File(lbochs.emulatorConfig.path);
            // Every existing plugin_ctrl line is removed first, so the appended one is the only
            // one. The pattern only matches such a line when it ends in a newline.
            Files.writeString(config.toPath(), Files.readString(config.toPath()).replaceAll("plugin_ctrl:.*\n", "") + lines);
        }
        // The last id chooses which port dialog the menu path opens.
        menu(lbochs, 999100, 999117, 999134, 999177, item);
        return (AlertDialog) latestDialog();
    }

    /** Taps the entry of the dialog's list that starts with the label. */
    static void tap(Dialog dialog, String label) {
        // Each adapter item is matched with startsWith, and the first match wins, so a label such
        // as "port1" also selects "port1: disk:u.img".
        ListView list = find(dialog.getWindow().getDecorView(), ListView.class);
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            if (String.valueOf(list.getAdapter().getItem(i)).startsWith(label)) {
                shadowOf(list).performItemClick(i);
                idle();
                return;
            }
        throw new AssertionError("no entry " + label);
    }

    static void ok(Dialog dialog) {
        ((AlertDialog) dialog).getButton(POS).performClick();
        idle();
    }

    /** Clicks the view of the dialog and returns the message of the latest alert (an error). */
    static String press(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        idle();
        return String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    static boolean checked(AlertDialog dialog, int i) {
        return dialog.getListView().isItemChecked(i);
    }

    String config() throws Exception {
        return Files.readString(config.toPath());
    }

    @Test
    public void serialAndParallelPortsAreSwitchedAndEdited() throws Exception {
        AlertDialog ports = open("plugin_ctrl: serial=1, parallel=1\ncom1: enabled=1, mode=file, dev=a.txt\n", 999174);
        assertTrue(checked(ports, 0) && checked(ports, 1) && !checked(ports, 2));
        tap(ports, "com1");
        tap(ports, "com2");
        Dialog com2 = latestDialog();
        tap(com2, "mode");
        enter("file");
        tap(com2, "dev");
        enter("b.txt");
        ok(com2);
        ok(ports);
        // Unchecking com1 keeps its mode and dev and writes enabled=0. com3, which was never
        // touched, gets no line.
        assertTrue(config().contains("com1: enabled=0, mode=file, dev=a.txt\n"));
        assertTrue(config().contains("com2: enabled=1, mode=file, dev=b.txt\n"));
        assertFalse(config().contains("com3"));

        ports = open(null, 999175);
        tap(ports, "parport2");
        Dialog parport2 = latestDialog();
        tap(parport2, "file");
        enter("p.txt");
        ok(parport2);
        ok(ports);
        assertTrue(config().contains("parport2: enabled=1, file=p.txt\n"));
        ports = open(null, 999175);
        assertTrue(checked(ports, 0) && !checked(ports, 1) && checked(ports, 2));
        tap(ports, "ENABLED");
        ok(ports);
        // Tapping the ENABLED entry turns the parallel plugin off, which is written as parallel=0
        // in plugin_ctrl. The next dialog then lists only that one entry.
        assertTrue(config().contains("plugin_ctrl: serial=1, parallel=0\n"));
        assertEquals(1, open(null, 999175).getListView().getCount());
    }

    @Test
    public void usbPortsGetADiskImageAndAHostDirectory() throws Exception {
        AlertDialog ports = open("plugin_ctrl: usb_uhci=1\n", 999176);
        // The image file and the directory must exist in the working directory for the browse
        // lists to offer them.
        File dir = new File(lbochs.getWorkingDir());
        new File(dir, "share").mkdir();
        new File(dir, "u.img").createNewFile();
        tap(ports, "usb_uhci");
        AlertDialog usb = (AlertDialog) latestDialog();

        tap(usb, "port1");
        pick("USB Disk");
        Dialog hdd = latestDialog();
        click(R.id.btnSelect);
        pick("u.img");
        press(hdd, R.id.btnGeometry);
        Dialog geometry = latestDialog();
        tap(geometry, "cylinders");
        enter("20");
        tap(geometry, "heads");
        enter("16");
        ok(geometry);
        // With only cylinders and heads set, OK is refused with a geometry error. After spt is
        // added too, the disk dialog closes.
        assertEquals("Wrong disk geometry", press(hdd, R.id.btnOk));
        press(hdd, R.id.btnGeometry);
        geometry = latestDialog();
        tap(geometry, "spt");
        enter("63");
        ok(geometry);
        press(hdd, R.id.btnOk);
        assertFalse(hdd.isShowing());

        tap(usb, "port2");
        pick("USB Shared");
        Dialog vvfat = latestDialog();
        click(R.id.btnDirSelect);
        pick("share/");
        button(POS);
        EditText size = vvfat.findViewById(R.id.editSize);
        size.setText("100M");
        // The shared-folder size is checked against the range given in the error: 100M is refused
        // and 1G is taken.
        assertEquals("Size must be >=128M and <=128G", press(vvfat, R.id.btnOk));
        size.setText("1G");
        press(vvfat, R.id.btnOk);
        assertFalse(vvfat.isShowing());
        ok(usb);
        ok(ports);
        // Both ports and their options go into one usb_uhci line. The config text is passed as the
        // assertion message so that a failure shows the whole file.
        assertTrue(config(), config().contains("usb_uhci: enabled=1, port1=disk:u.img, port2=disk:vvfat:share,"
                + " options1=\"cylinders=20,heads=16,spt=63\", options2=size:1G\n"));

        ports = open(null, 999176);
        assertTrue(checked(ports, 1));
        tap(ports, "usb_uhci");
        tap(ports, "usb_uhci");
        usb = (AlertDialog) latestDialog();
        tap(usb, "port1: disk:u.img");
        pick("USB Disk");
        hdd = latestDialog();
        // Reopening a port restores what it saved: the flat radio button for the disk and the 1G
        // size for the shared folder.
        assertTrue(((RadioButton) hdd.findViewById(R.id.radioFlat)).isChecked());
        // typed names, not browsed ones, are saved
        new File(dir, "v.img").createNewFile();
        ((EditText) hdd.findViewById(R.id.editName)).setText("v.img");
        press(hdd, R.id.btnOk);
        tap(usb, "port2: disk:vvfat:share");
        pick("USB Shared");
        vvfat = latestDialog();
        assertEquals("1G", ((EditText) vvfat.findViewById(R.id.editSize)).getText().toString());
        new File(dir, "share2").mkdir();
        ((EditText) vvfat.findViewById(R.id.editDir)).setText("share2");
        press(vvfat, R.id.btnOk);
        ok(usb);
        ok(ports);
        assertTrue(config(), config().contains("port1=disk:v.img, port2=disk:vvfat:share2,"));
    }
}
