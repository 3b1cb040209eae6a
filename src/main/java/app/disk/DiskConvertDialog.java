/*
 * Converts an existing disk image into another format by running bximage in convert mode. The
 * constructor first resolves the paths of the two configured hard disk images so the file picker
 * can refuse a disk that is in use. The format buttons rewrite the destination name's extension.
 * Browse fills in the source path and proposes a destination name. OK checks that the source
 * exists, that the destination does not, and that a format is selected, then starts bximage with
 * the matching image mode. The listener returns false on every path.
 */
package app.disk;

import android.widget.EditText;
import android.widget.RadioGroup;

import java.io.File;

import sdlapp.core.ConfigDialog;
import sdlapp.core.FileBrowser;
import lb.myapp.lbochs.Lbochs;
import lb.myapp.lbochs.R;

public class DiskConvertDialog {

    public Lbochs lbochs;
    /**
     * Absolute paths of the mounted primary and secondary images; each stays null when no such
     * image is configured.
     */
    public String primaryDiskPath;
    public String secondaryDiskPath;

    public DiskConvertDialog(Lbochs lbochs) {
        this.lbochs = lbochs;

        // getHardDiskImage fills the buffer as an output argument; a path is taken only when the
        // call returns true and the buffer is non-empty.
        StringBuffer buf = new StringBuffer();
        if (lbochs.emulatorConfig.getHardDiskImage(buf, null, null) && buf.length() > 0) {
            primaryDiskPath = lbochs.resolveWorkingPath(buf.toString());
        }
        // A fresh buffer keeps the second lookup from appending to the first disk's path.
        buf = new StringBuffer();
        if (lbochs.emulatorConfig.getSecondHardDiskImage(buf, null, null) && buf.length() > 0) {
            secondaryDiskPath = lbochs.resolveWorkingPath(buf.toString());
        }

        final ConfigDialog dialog = new ConfigDialog(lbochs, R.layout.config_disk_convert,
                "转换硬盘", lbochs.getResources().getDrawable(R.drawable.icon_disk_convert_256),
                new int[] { R.id.config_disk_image, R.id.config_disk_growing,
                        R.id.config_disk_vmware4, R.id.config_disk_vpc,
                        R.id.config_disk_convert_browse, R.id.config_ok }) {
            @Override
            public void initViews() {
                // nothing required currently
            }
        };
        dialog.open(new ConfigDialog.ButtonListener() {
            @Override
            public boolean onButtonClick(int buttonId) {
                switch (buttonId) {
                    case R.id.config_disk_image:
                    case R.id.config_disk_growing:
                    case R.id.config_disk_vmware4:
                    case R.id.config_disk_vpc:
                        // A format button swaps the destination's extension, e.g. "new_disk.hd"
                        // with the VMware button becomes "new_disk.vmdk".
                        EditText et = dialog.findViewById(R.id.config_disk_convert_dest_path);
                        String destPath = et.getText().toString();
                        String newName = getNewNameByType(buttonId, destPath);
                        et.setText(newName);
                        return false;
                    case R.id.config_disk_convert_browse:
                        // Browsing always starts in the working directory, not at the last picked
                        // file.
                        FileBrowser fb = new FileBrowser(lbochs, new File(lbochs.getWorkingDir()));
                        fb.fileIcon = lbochs.getResources().getDrawable(R.drawable.icon_disk_convert_256);
                        fb.setExtensions(new String[]{".hd", ".img", ".grw", ".vmdk", ".vdi", ".vhd"});
                        fb.listener = new FileBrowser.OnFileSelected() {
                            @Override
                            public void onFileSelected(File file) {
                                String sourcePath = file.getAbsolutePath();
                                // Compared as absolute paths against the resolved mounted images;
                                // a null field never equals a path, so a missing disk blocks
                                // nothing.
                                if (sourcePath.equals(primaryDiskPath) || sourcePath.equals(secondaryDiskPath)) {
                                    lbochs.hmessage.showError("Sorry, disk is mounted:\n" + sourcePath);
                                } else {
                                    ((EditText) dialog.findViewById(R.id.config_disk_convert_source_path)).
                                            setText(lbochs.makeRelativePath(sourcePath));
                                    // auto-generate a new name by adding the prefix "new_"
                                    String autoName = "new_" + file.getName();
                                    ((EditText) dialog.findViewById(R.id.config_disk_convert_dest_path)).
                                            setText(autoName);
                                }
                            }
                        };
                        fb.open();
                        break;
                    case R.id.config_ok:
                        // The source text may be relative (it is shown that way), so it is
                        // resolved before the existence test below.
                        String sourcePath = ((EditText) dialog.findViewById(R.id.config_disk_convert_source_path)).getText().toString();
                        if (sourcePath.length() == 0) {
                            lbochs.hmessage.showError("Source path name is empty");
                            return false;
                        }
                        String destName = ((EditText) dialog.findViewById(R.id.config_disk_convert_dest_path)).getText().toString();
                        if (destName.length() == 0) {
                            lbochs.hmessage.showError("Destination name is empty");
                            return false;
                        }
                        sourcePath = lbochs.resolveWorkingPath(sourcePath);
                        File f = new File(sourcePath);
                        // A directory counts as a missing source.
                        if (f.isDirectory() || !f.exists()) {
                            lbochs.hmessage.showError("Source file does not exist:\n" + sourcePath);
                            return false;
                        }
                        destName = lbochs.resolveWorkingPath(destName);
                        f = new File(destName);
                        // An existing destination is refused so the conversion never overwrites a
                        // file.
                        if (f.isDirectory() || f.exists()) {
                            lbochs.hmessage.showError("Destination file is invalid or already exists:\n" + destName);
                            return false;
                        }
                        // getCheckedRadioButtonId yields -1 when no format is chosen; any other id
                        // is turned into an image mode by getImgMode.
                        int id = ((RadioGroup) dialog.findViewById(R.id.config_disk_options)).getCheckedRadioButtonId();
                        if (id == -1) {
                            lbochs.hmessage.showError("Disk format not specified");
                            return false;
                        }
                        // start bximage to do this work now
                        lbochs.runCommand(new String[]{
                                "bximage",
                                "-mode=convert",
                                "-imgmode=" + getImgMode(id),
                                "-q",
                                sourcePath,
                                destName
                        }, "转换终止", "转换正在进行。。。\n（可能很长）");
                        break;
                }
                // Every button, including a started conversion, returns false.
                return false;
            }
        });
    }

    /**
     * Replaces everything after the last dot with the format's extension, or appends one when
     * there is no dot: "disk" with the VPC button gives "disk.vhd", "a.b.img" with the growing
     * button gives "a.b.hd". An unknown button, null or empty name is returned unchanged.
     */
    private String getNewNameByType(int buttonId, String oldName) {
        String ext;
        switch (buttonId) {
            case R.id.config_disk_image:
                ext = "img";
                break;
            case R.id.config_disk_growing:
                ext = "hd";
                break;
            case R.id.config_disk_vmware4:
                ext = "vmdk";
                break;
            case R.id.config_disk_vpc:
                ext = "vhd";
                break;
            default:
                return oldName;
        }
        if (oldName == null || oldName.length() == 0) {
            return oldName;
        }
        int p = oldName.lastIndexOf(".");
        String baseName = (p == -1) ? oldName : oldName.substring(0, p);
        return baseName + "." + ext;
    }

    /**
     * Maps a format button to the value passed as bximage's -imgmode option; any other id gives
     * null.
     */
    private String getImgMode(int buttonId) {
        String mode = null;
        switch (buttonId) {
            case R.id.config_disk_image:
                mode = "flat";
                break;
            case R.id.config_disk_growing:
                mode = "growing";
                break;
            case R.id.config_disk_vmware4:
                mode = "vmware4";
                break;
            case R.id.config_disk_vpc:
                mode = "vpc";
                break;
        }
        return mode;
    }
}
