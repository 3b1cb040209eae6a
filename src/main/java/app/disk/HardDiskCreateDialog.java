/*
 * Creates a blank hard disk image by running bximage in create mode, with a size in megabytes and
 * an image format. The path starts as "disk.hd", and each format button replaces it with a fixed
 * default name for that format. OK checks the path, refuses a directory or an existing file,
 * requires a size that parses as an integer, then starts bximage with the chosen image mode. The
 * listener returns false on every path.
 */
package app.disk;

import android.widget.EditText;
import android.widget.RadioGroup;

import java.io.File;

import sdlapp.core.ConfigDialog;
import lb.myapp.lbochs.Lbochs;
import lb.myapp.lbochs.R;

public class HardDiskCreateDialog {

    public Lbochs lbochs;

    public HardDiskCreateDialog(Lbochs lbochs) {
        this.lbochs = lbochs;

        final ConfigDialog dialog = new ConfigDialog(lbochs, R.layout.config_disk_create_hard_disk, "创建硬盘",
                lbochs.getResources().getDrawable(R.drawable.icon_disk_convert_256),
                new int[]{
                        R.id.config_disk_image,
                        R.id.config_disk_growing,
                        R.id.config_disk_vmware4,
                        R.id.config_disk_vpc,
                        R.id.config_ok
                }) {
            @Override
            public void initViews() {
                ((EditText)findViewById(R.id.config_disk_create_hard_disk_path)).setText("disk.hd");
            }
        };
        dialog.open(new ConfigDialog.ButtonListener() {
            @Override
            public boolean onButtonClick(int buttonId) {
                String path;
                switch (buttonId) {
                    // Each format button replaces the whole field with a fixed name, discarding
                    // any name typed before; only the extension differs between formats.
                    case R.id.config_disk_image:
                        ((EditText) dialog.findViewById(R.id.config_disk_create_hard_disk_path)).setText("disk.img");
                        return false;
                    case R.id.config_disk_growing:
                        ((EditText) dialog.findViewById(R.id.config_disk_create_hard_disk_path)).setText("disk.hd");
                        return false;
                    case R.id.config_disk_vmware4:
                        ((EditText) dialog.findViewById(R.id.config_disk_create_hard_disk_path)).setText("disk.vmdk");
                        return false;
                    case R.id.config_disk_vpc:
                        ((EditText) dialog.findViewById(R.id.config_disk_create_hard_disk_path)).setText("disk.vhd");
                        return false;
                    case R.id.config_ok:
                        path = ((EditText) dialog.findViewById(R.id.config_disk_create_hard_disk_path)).getText().toString();
                        if (path.length() == 0) {
                            HardDiskCreateDialog.this.lbochs.hmessage.showError("Path name is empty");
                            return false;
                        }
                        // The name is resolved against the working directory before the directory
                        // and existence checks.
                        String imgPath = HardDiskCreateDialog.this.lbochs.resolveWorkingPath(path);
                        File f = new File(imgPath);
                        // A directory is refused without an error message.
                        if (f.isDirectory()) {
                            return false;
                        }
                        if (f.exists()) {
                            HardDiskCreateDialog.this.lbochs.hmessage.showError("File already exists:\n" + imgPath);
                            return false;
                        }
                        String size = ((EditText) dialog.findViewById(R.id.config_disk_create_hard_disk_size)).getText().toString();
                        // The format id is read before the size checks; it is -1 when no format is
                        // checked, and getImgMode maps it.
                        int id = ((RadioGroup) dialog.findViewById(R.id.config_disk_options)).getCheckedRadioButtonId();
                        if (size.length() == 0) {
                            HardDiskCreateDialog.this.lbochs.hmessage.showError("No size specified");
                            return false;
                        }
                        try {
                            // The parse only validates; the original text is passed on, so "512"
                            // becomes "-hd=512M". Any text Integer.parseInt accepts passes,
                            // including a leading sign.
                            Integer.parseInt(size);
                        } catch (NumberFormatException e) {
                            HardDiskCreateDialog.this.lbochs.hmessage.showError("Value format error");
                            return false;
                        }
                        // start bximage to create file
                        HardDiskCreateDialog.this.lbochs.runCommand(new String[]{
                                "bximage",
                                "-mode=create",
                                "-hd=" + size + "M",
                                "-imgmode=" + getImgMode(id),
                                "-q",
                                imgPath
                        }, "Hard Disk created", "请稍候……");
                        break;
                }
                return false;
            }
        });
    }

    /**
     * Maps a format button to bximage's -imgmode value, the same mapping DiskConvertDialog uses;
     * any other id gives null.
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
