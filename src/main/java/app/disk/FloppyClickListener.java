/*
 * Handles the floppy dialog's buttons for the FloppyConfig that opened it, sharing that config's
 * activity and floppyPath. OK validates the status, path and media type, writes the four floppy.0
 * parameters, applies them with updateRuntimeOptions, records the drive in emulatorConfig and
 * refreshes the menus. Browse opens a file browser for floppy image extensions and passes the
 * chosen file to a FloppyFileListener built around this listener. Clear empties the path field.
 */
package app.disk;

import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;

import java.io.File;

import sdlapp.core.ConfigDialog;
import sdlapp.core.FileBrowser;
import lb.myapp.lbochs.JavaInterfaceLbochs;
import lb.myapp.lbochs.R;

public class FloppyClickListener implements ConfigDialog.ButtonListener {

    public final FloppyConfig config;
    public final ConfigDialog dialog;

    public FloppyClickListener(FloppyConfig config, ConfigDialog dialog) {
        this.config = config;
        this.dialog = dialog;
    }

    @Override
    public boolean onButtonClick(int buttonId) {
        switch (buttonId) {

            case R.id.config_ok:
                String path = ((EditText) dialog.findViewById(R.id.config_disk_floppy_path)).getText().toString();
                // buttonIdToFloppyType also maps the ejected and inserted buttons, giving 0 or 1
                // here, or -1 when neither is checked.
                int insertedStatus = config.buttonIdToFloppyType(((RadioGroup) dialog.findViewById(R.id.config_disk_floppy_status)).getCheckedRadioButtonId());
                // The path is checked only for an inserted disk; an ejected drive is saved with
                // any path, even an empty one.
                if (insertedStatus == 1) {
                    // check path
                    if (path.length() > 0) {
                        // A relative path is resolved against the working directory before testing
                        // that it exists.
                        path = config.lbochs.resolveWorkingPath(path);
                        File f = new File(path);
                        if (!f.exists()) {
                            config.lbochs.hmessage.showError("File does not exist:\n" + path);
                            return false;
                        }
                    }
                    if (path.length() == 0) {
                        config.lbochs.hmessage.showError("文件名无效");
                        return false;
                    }
                }
                // A media type must be chosen even when the drive is marked ejected.
                int optionId = ((RadioGroup) dialog.findViewById(R.id.config_disk_floppy_options)).getCheckedRadioButtonId();
                if (optionId == -1) {
                    config.lbochs.hmessage.showError("Floppy type not specified");
                    return false;
                }
                // Gives 12, 13 or 14 for the three size buttons.
                int floppyType = config.buttonIdToFloppyType(optionId);
                // update config param
                JavaInterfaceLbochs.setParamString("floppy.0.path", config.lbochs.makeRelativePath(path));
                JavaInterfaceLbochs.setParamEnum("floppy.0.type", floppyType);
                // The read-only flag is read once and used both for the parameter and for
                // setFloppy.
                boolean readOnly = ((CheckBox) dialog.findViewById(R.id.config_disk_floppy_readonly)).isChecked();
                JavaInterfaceLbochs.setParamBool("floppy.0.readonly", readOnly);
                // All four params are written before updateRuntimeOptions and setFloppy are
                // called.
                JavaInterfaceLbochs.setParamEnum("floppy.0.status", insertedStatus);
                JavaInterfaceLbochs.updateRuntimeOptions();
                // Turns the enum value into the name setFloppy takes, e.g. 13 gives "2_88".
                // "1_44" is kept for any other value.
                String type = "1_44";
                switch (floppyType) {
                    case 12:
                        type = "1_44";
                        break;
                    case 13:
                        type = "2_88";
                        break;
                    case 14:
                        type = "720k";
                        break;
                }
                config.lbochs.emulatorConfig.setFloppy(type,
                        config.lbochs.makeRelativePath(path),
                        (insertedStatus == 1),
                        readOnly);
                // update GUI
                config.lbochs.resetMenu();
                // resetMenu runs first; then the device-menu flag is set and the option menu is
                // reopened.
                config.lbochs.showDeviceMenu = true;
                config.lbochs.optionMenu.reopen(true);
                return true;

            case R.id.config_disk_floppy_browse:
                // The browser opens at config.floppyPath, which FloppyFileListener updates after
                // each pick.
                FileBrowser fb = new FileBrowser(config.lbochs, new File(config.lbochs.resolveWorkingPath(config.floppyPath)));
                fb.fileIcon = config.lbochs.getResources().getDrawable(R.drawable.icon_disk_floppy_256);
                fb.setExtensions(new String[]{".ima", ".vfd", ".img", ".fd"});
                fb.listener = new FloppyFileListener(this);
                fb.open();
                break;

            case R.id.config_disk_floppy_clear:
                ((EditText) dialog.findViewById(R.id.config_disk_floppy_path)).setText("");
                // Only the text field is cleared; config.floppyPath keeps its value, so browse
                // still starts from the old file.
                return false;
        }
        return false;
    }
}
