/*
 * Drives the device dialogs the way a user would: each test starts the app with TestApp.start,
 * opens a menu path, types into an EditText and taps buttons. It then checks the result in one of
 * four places: the native parameters read through JavaInterfaceLbochs, the config file on disk,
 * the text of the newest error dialog, or the image file produced. fill is the shared entry point,
 * and message reads whichever AlertDialog came last, so each check must follow the action that
 * raised it. Image jobs run as a background command, so their files are read only after
 * waitCommand returns.
 */
package lb.myapp.lbochs;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.RadioButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/**
 * The device jobs (disks, CD-ROM, shared directory, new and converted images) run as a user
 * does, through the menu and the dialogs.
 */
@RunWith(RobolectricTestRunner.class)
public class DiskDialogsTest {
    /**
     * Set in start() and set again inside a test that restarts the app to reload an edited config.
     */
    Lbochs lbochs;
    File dir;

    @Before
    public void start() throws Exception {
        lbochs = TestApp.start();
        // Images are copied into and created under this directory, and relative names typed into
        // the dialogs resolve against it.
        dir = new File(lbochs.workingDir);
    }

    String config() throws Exception {
        // Reread on every call, so each assertion sees what the last dialog saved.
        return Files.readString(new File(lbochs.configPath).toPath());
    }

    /** Opens a Devices item (hard disks in their submenu), types the text, taps the buttons. */
    Dialog fill(int item, int field, String text, int... taps) {
        // Items 999109, 999110 and 999113 sit directly under 999107; every other item is reached
        // one level deeper, through 999108.
        if (item == 999109 || item == 999110 || item == 999113)
            TestApp.menu(lbochs, 999100, 999107, item);
        else
            TestApp.menu(lbochs, 999100, 999107, 999108, item);
        Dialog dialog = TestApp.latestDialog();
        ((EditText) dialog.findViewById(field)).setText(text);
        // Taps run in the given order, so OK must come last. Radio buttons are set with
        // setChecked; every other id is clicked.
        for (int id : taps)
            if (dialog.findViewById(id) instanceof RadioButton)
                ((RadioButton) dialog.findViewById(id)).setChecked(true);
            else
                dialog.findViewById(id).performClick();
        // Runs the main looper so that work posted by the taps, such as closing the dialog or
        // showing an error, is done before the caller checks.
        TestApp.idle();
        return dialog;
    }

    static String message() {
        // Throws ClassCastException if the newest dialog is not an AlertDialog, so call it only
        // after an action that shows one.
        return shadowOf((AlertDialog) TestApp.latestDialog()).getMessage().toString();
    }

    File copy(String from, String to) throws Exception {
        File file = new File(dir, to);
        // Without copy options, Files.copy throws FileAlreadyExistsException when the target
        // already exists.
        Files.copy(new File(dir, from).toPath(), file.toPath());
        return file;
    }

    /** Waits for the CommandThread: its result closes the busy dialog. */
    void waitCommand() throws Exception {
        // Polls at most 400 times at 50 ms, about 20 seconds, idling the looper each round so the
        // command's result can be delivered; the assertion fails if the busy dialog is still up.
        for (int i = 0; i < 400 && lbochs.taskDialog.isShowing(); i++) {
            Thread.sleep(50);
            TestApp.idle();
        }
        assertFalse(lbochs.taskDialog.isShowing());
    }

    @Test
    public void floppyInsertsAndEjects() throws Exception {
        copy("fdisk.img", "b.img");
        fill(999109, R.id.config_disk_floppy_path, "b.img",
                R.id.config_disk_floppy_inserted, R.id.config_disk_floppy_floppy720, R.id.config_ok);
        assertEquals("b.img", JavaInterfaceLbochs.getParamString("floppy.0.path"));
        assertEquals(14, JavaInterfaceLbochs.getParamEnum("floppy.0.type"));
        assertEquals(1, JavaInterfaceLbochs.getParamEnum("floppy.0.status"));
        // (?s) lets .* cross lines, while [^\n]* keeps the path and the inserted status on the
        // same floppya line.
        assertTrue(config(), config().matches("(?s).*floppya: [^\n]*b\\.img[^\n]*inserted.*"));

        fill(999109, R.id.config_disk_floppy_path, "b.img",
                R.id.config_disk_floppy_ejected, R.id.config_ok);
        assertEquals(0, JavaInterfaceLbochs.getParamEnum("floppy.0.status"));
        assertFalse(config(), config().matches("(?s).*floppya: [^\n]*inserted.*"));

        // a 1.2M floppy has no size button: none is checked, and OK asks for one
        Files.writeString(new File(lbochs.configPath).toPath(), config().replace("type=720k", "type=1_2"));
        // Restarting loads the edited config, so the dialog opens with the 1_2 type.
        lbochs = TestApp.start();
        fill(999109, R.id.config_disk_floppy_path, "b.img", R.id.config_ok);
        assertEquals("Floppy type not specified", message());
    }

    @Test
    public void cdromInsertsAndEjectsAndRefusesAMissingFile() throws Exception {
        // The existence check uses the working directory joined to the typed name, as the expected
        // message shows.
        Dialog dialog = fill(999110, R.id.config_cdrom_path, "none.iso",
                R.id.config_cdrom_iso, R.id.config_ok);
        assertEquals("File does not exist:\n" + lbochs.workingDir + "none.iso", message());
        // The refusal leaves the dialog open, so the path is corrected in place and OK is pressed
        // again.
        assertTrue(dialog.isShowing());

        copy("cdisk.iso", "d.iso");
        ((EditText) dialog.findViewById(R.id.config_cdrom_path)).setText("d.iso");
        dialog.findViewById(R.id.config_ok).performClick();
        TestApp.idle();
        assertFalse(dialog.isShowing());
        assertEquals("d.iso", JavaInterfaceLbochs.getParamString("ata.1.master.path"));
        assertEquals(1, JavaInterfaceLbochs.getParamEnum("ata.1.master.status"));
        assertTrue(config(), config().matches("(?s).*ata1-master: [^\n]*d\\.iso[^\n]*inserted.*"));

        fill(999110, R.id.config_cdrom_path, "", R.id.config_cdrom_no, R.id.config_ok);
        assertEquals(0, JavaInterfaceLbochs.getParamEnum("ata.1.master.status"));
        assertFalse(config(), config().matches("(?s).*ata1-master: [^\n]*inserted.*"));
    }

    @Test
    public void hardDisksAndSharedDiskChangeTheConfig() throws Exception {
        copy("hdisk.vmdk", "e.vmdk");
        fill(999111, R.id.editName, "e.vmdk", R.id.radioVmware4, R.id.btnOk);
        assertTrue(config(), config().matches("(?s).*ata0-master: [^\n]*e\\.vmdk[^\n]*vmware4.*"));
        assertTrue(lbochs.configChanged);

        copy("hdisk.vmdk", "f.img");
        // Appending a flat-mode slave with geometry gives the next dialog an existing entry to
        // rewrite.
        Files.writeString(new File(lbochs.configPath).toPath(),
                config() + "ata0-slave: type=disk, mode=flat, cylinders=20, heads=16, spt=63\n");
        fill(999112, R.id.editName, "f.img", R.id.radioVpc, R.id.btnOk);
        // the geometry goes with the flat mode
        assertTrue(config(), config().matches("(?s).*ata0-slave: type=disk, path=f\\.img, mode=vpc(\n.*)?"));

        // an empty name detaches the image; the drive stays
        fill(999111, R.id.editName, "", R.id.btnOk);
        // The mode stays vmware4 while the path key is gone.
        assertTrue(config(), config().matches("(?s).*ata0-master: type=disk, mode=vmware4\n.*"));

        new File(dir, "share").mkdir();
        fill(999116, R.id.editDir, "share", R.id.btnOk);
        assertTrue(config(), config().matches("(?s).*ata1-slave: [^\n]*share[^\n]*vvfat.*"));
    }

    @Test
    public void createFloppyAndHardDiskMakeImages() throws Exception {
        fill(999113, R.id.config_disk_floppy_path, "new.fd", R.id.config_ok);
        waitCommand();
        // The length is final only after waitCommand has seen the busy dialog close.
        assertEquals(1474560, new File(dir, "new.fd").length());

        fill(999114, R.id.config_disk_create_hard_disk_size, "8", R.id.config_ok);
        waitCommand();
        // The command's own output, ending with its exit status, is shown in an AlertDialog rather
        // than a toast.
        assertTrue(message().matches("Hard disk image size out of range(?s).*\nExit status 1"));

        fill(999114, R.id.config_disk_create_hard_disk_size, "10", R.id.config_ok);
        waitCommand();
        assertEquals("Hard Disk created", ShadowToast.getTextOfLatestToast());
        // Success is judged by the header text at the start of the image file.
        assertTrue(new String(Files.readAllBytes(new File(dir, "disk.hd").toPath())).startsWith("Bochs Virtual HD Image"));
    }

    @Test
    public void convertMakesACopyAndRefusesMountedEmptyOrExisting() throws Exception {
        // A zero-filled file of 1 << 20 bytes, 1 MiB, gives a source image that no drive uses.
        Files.write(new File(dir, "src.img").toPath(), new byte[1 << 20]);
        Dialog dialog = fill(999115, R.id.config_disk_convert_dest_path, "",
                R.id.config_disk_convert_browse);
        TestApp.pick("hdisk.vmdk");
        // hdisk.vmdk is the image the start config attaches, so the picker refuses to convert it.
        assertEquals("Sorry, disk is mounted:\n" + lbochs.workingDir + "hdisk.vmdk", message());

        dialog.findViewById(R.id.config_disk_convert_browse).performClick();
        TestApp.idle();
        TestApp.pick("src.img");
        ((EditText) dialog.findViewById(R.id.config_disk_convert_dest_path)).setText("");
        // OK now hits the empty-name check, because the destination was cleared after the pick.
        dialog.findViewById(R.id.config_ok).performClick();
        TestApp.idle();
        assertEquals("Destination name is empty", message());

        ((EditText) dialog.findViewById(R.id.config_disk_convert_dest_path)).setText("src.img");
        dialog.findViewById(R.id.config_ok).performClick();
        TestApp.idle();
        // Naming the source itself is refused as an existing file, reported with its full path.
        assertEquals("Destination file is invalid or already exists:\n" + lbochs.workingDir + "src.img", message());

        ((EditText) dialog.findViewById(R.id.config_disk_convert_dest_path)).setText("new_src.img");
        dialog.findViewById(R.id.config_disk_growing).performClick();
        dialog.findViewById(R.id.config_ok).performClick();
        TestApp.idle();
        waitCommand();
        // Typing new_src.img yields new_src.hd: the job writes the image under the .hd extension.
        assertTrue(new String(Files.readAllBytes(new File(dir, "new_src.hd").toPath())).startsWith("Bochs Virtual HD Image"));
    }
}
