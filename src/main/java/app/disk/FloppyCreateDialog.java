/*
 * Creates a blank floppy image by running bximage in create mode. The dialog starts with the name
 * "floppy.fd" and the 1.44M size selected. OK rejects an empty name, a directory or an existing
 * file, then starts bximage with the size chosen through getFloppyType. The listener returns false
 * on every path.
 */
package app.disk;

import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import java.io.File;

import sdlapp.core.ConfigDialog;
import lb.myapp.lbochs.Lbochs;
import lb.myapp.lbochs.R;

public class FloppyCreateDialog {

    public Lbochs lbochs;

    public FloppyCreateDialog(Lbochs lbochs) {
        this.lbochs = lbochs;

        // Only the OK button is registered with the dialog.
        int[] itemIds = new int[] { R.id.config_ok };
        final ConfigDialog dialog = new ConfigDialog(lbochs, R.layout.config_disk_create_floppy,
                "创建软盘", lbochs.getResources().getDrawable(R.drawable.icon_disk_floppy_256), itemIds) {
            @Override
            public void initViews() {
                // initialize values
                ((EditText)findViewById(R.id.config_disk_floppy_path)).setText("floppy.fd");
                ((RadioButton)findViewById(R.id.config_disk_floppy_floppy144)).setChecked(true);
            }
        };
        dialog.open(new ConfigDialog.ButtonListener() {
            @Override
            public boolean onButtonClick(int buttonId) {
                switch (buttonId) {

                    case R.id.config_ok:
                        String path = ((EditText)dialog.findViewById(R.id.config_disk_floppy_path)).getText().toString();
                        if (path.length() == 0) {
                            FloppyCreateDialog.this.lbochs.hmessage.showError("Path name is empty");
                            return false;
                        }
                        // The name is resolved against the working directory, so "floppy.fd" is
                        // created there.
                        path = FloppyCreateDialog.this.lbochs.resolveWorkingPath(path);
                        File f = new File(path);
                        // A directory is refused without an error message.
                        if (f.isDirectory()) {
                            return false;
                        }
                        if (f.exists()) {
                            FloppyCreateDialog.this.lbochs.hmessage.showError("File already exists:\n" + path);
                            return false;
                        }
                        // The 1.44M button is checked in initViews, so a size is preselected.
                        int id = ((RadioGroup)dialog.findViewById(R.id.config_disk_floppy_options)).getCheckedRadioButtonId();

                        // start bximage to create file
                        FloppyCreateDialog.this.lbochs.runCommand(new String[]{
                                "bximage",
                                "-mode=create",
                                "-fd=" + getFloppyType(id),
                                "-q",
                                path
                        }, "创建软盘\uD83D\uDCBE", "请稍候……");
                        break;

                    default:
                        return false;
                }
                // Returns false even after bximage has been started.
                return false;
            }
        });
    }

    /**
     * Maps a size button to the text passed as bximage's -fd option; any other id gives null.
     */
    private String getFloppyType(int buttonId) {
        String type = null;
        switch (buttonId) {
            case R.id.config_disk_floppy_floppy144:
                type = "1.44M";
                break;

            case R.id.config_disk_floppy_floppy288:
                type = "2.88M";
                break;

            case R.id.config_disk_floppy_floppy720:
                type = "720k";
                break;
        }
        return type;
    }
}
