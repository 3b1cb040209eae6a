/*
 * Shows a dialog for the first configured CD-ROM drive, prefilled with its image path and status,
 * and writes the edited values back into the emulator's parameters. The constructor reads the
 * drive name, path and status once, builds the dialog, and passes it a button listener that
 * handles OK, browse and clear. OK validates, writes the path and status parameters, applies them
 * with updateRuntimeOptions, records them in emulatorConfig and then refreshes the menus. Browse
 * opens a file browser limited to .iso files, and the chosen file becomes the new cdromPath. If no
 * CD-ROM is configured, only an error message is shown.
 */
package app.disk;

import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import java.io.File;

import sdlapp.core.ConfigDialog;
import sdlapp.core.FileBrowser;
import lb.myapp.lbochs.JavaInterfaceLbochs;
import lb.myapp.lbochs.Lbochs;
import lb.myapp.lbochs.R;

/**
 * Holds the owning activity and the drive's name and path; cdromPath is shared by initViews, the
 * browse start point and the file-selected callback.
 */
public class CdromConfig {

    public Lbochs lbochs;
    public String cdromName;
    public String cdromPath;

    public CdromConfig(Lbochs lbochs) {
        this.lbochs = lbochs;

        // A null name means no drive exists, so the else branch only reports an error and no
        // dialog is built.
        cdromName = JavaInterfaceLbochs.getFirstCdrom();
        if (cdromName != null) {
            // Parameter keys are formed by appending a suffix to the drive name, so the same name
            // prefix addresses both path and status.
            cdromPath = JavaInterfaceLbochs.getParamString(cdromName + ".path");
            // Path and status are read once here and captured by initViews.
            final int status = JavaInterfaceLbochs.getParamEnum(cdromName + ".status");
            final ConfigDialog dialog = new ConfigDialog(lbochs, R.layout.config_cdrom,
                    "CD ROM", lbochs.getResources().getDrawable(R.drawable.icon_cdrom_256),
                    new int[]{ R.id.config_ok, R.id.config_cdrom_browse, R.id.config_cdrom_clear }) {
                @Override
                public void initViews() {
                    ((EditText) findViewById(R.id.config_cdrom_path)).setText(CdromConfig.this.lbochs.makeRelativePath(cdromPath));
                    // Only status 0 and 1 are mapped to a radio button; id stays -1 for any other
                    // value.
                    int id = -1;
                    switch (status) {
                        case 0:
                            id = R.id.config_cdrom_no;
                            break;
                        case 1:
                            id = R.id.config_cdrom_iso;
                            break;
                    }
                    ((RadioButton) findViewById(id)).setChecked(true);
                }
            };
            dialog.open(new ConfigDialog.ButtonListener() {
                @Override
                public boolean onButtonClick(int buttonId) {
                    switch (buttonId) {
                        case R.id.config_ok:
                            String path = ((EditText) dialog.findViewById(R.id.config_cdrom_path)).getText().toString();
                            // getCdromStatus gives 1 for the inserted button, 0 for ejected and -1
                            // when nothing is checked; only 1 triggers the path checks below.
                            int insertedStatus = getCdromStatus(((RadioGroup) dialog.findViewById(R.id.config_cdrom_status)).getCheckedRadioButtonId());
                            // Path checks apply only when the disc is marked inserted; an ejected
                            // status is saved with whatever path is in the field, even an empty
                            // one.
                            if (insertedStatus == 1) {
                                // check path
                                if (path.length() > 0) {
                                    // The typed path may be relative, so it is resolved against
                                    // the working directory before the existence test; it is made
                                    // relative again when stored.
                                    path = CdromConfig.this.lbochs.resolveWorkingPath(path);
                                    File f = new File(path);
                                    if (!f.exists()) {
                                        CdromConfig.this.lbochs.hmessage.showError("File does not exist:\n" + path);
                                        return false;
                                    }
                                }
                                // Reached with a non-empty path only after the existence check
                                // passed, so this rejects just the empty field.
                                if (path.length() == 0) {
                                    CdromConfig.this.lbochs.hmessage.showError("文件名无效");
                                    return false;
                                }
                            }
                            // update config param
                            JavaInterfaceLbochs.setParamString(cdromName + ".path",
                                    CdromConfig.this.lbochs.makeRelativePath(path));
                            // The path and status are set first so that updateRuntimeOptions
                            // applies both together.
                            JavaInterfaceLbochs.setParamEnum(cdromName + ".status", insertedStatus);
                            JavaInterfaceLbochs.updateRuntimeOptions();
                            // emulatorConfig gets the same relative path, plus true only when the
                            // status is 1.
                            CdromConfig.this.lbochs.emulatorConfig.setCdrom(
                                    CdromConfig.this.lbochs.makeRelativePath(path),
                                    (insertedStatus == 1));
                            // update GUI
                            CdromConfig.this.lbochs.resetMenu();
                            // resetMenu runs first; then the device-menu flag is set and the
                            // option menu is reopened.
                            CdromConfig.this.lbochs.showDeviceMenu = true;
                            CdromConfig.this.lbochs.optionMenu.reopen(true);
                            return true;

                        case R.id.config_cdrom_browse:
                            // The browser starts at cdromPath resolved against the working
                            // directory, which is either the stored parameter or the last file
                            // picked here.
                            FileBrowser fb = new FileBrowser(CdromConfig.this.lbochs,
                                    new File(CdromConfig.this.lbochs.resolveWorkingPath(cdromPath)));
                            fb.fileIcon = CdromConfig.this.lbochs.getResources().getDrawable(R.drawable.icon_cdrom_256);
                            fb.setExtensions(new String[]{".iso"});
                            fb.listener = new FileBrowser.OnFileSelected() {
                                @Override
                                public void onFileSelected(File file) {
                                    // Storing the absolute path lets a later browse start from
                                    // this file; the text field shows the relative form.
                                    cdromPath = file.getAbsolutePath();
                                    ((EditText) dialog.findViewById(R.id.config_cdrom_path)).
                                            setText(CdromConfig.this.lbochs.makeRelativePath(cdromPath));
                                }
                            };
                            fb.open();
                            // Falls through to the final return false.
                            break;

                        case R.id.config_cdrom_clear:
                            ((EditText) dialog.findViewById(R.id.config_cdrom_path)).setText("");
                            return false;
                    }
                    return false;
                }
            });
        } else {
            lbochs.hmessage.showError("No CDROM configured");
        }
    }

    // 0 = ejected, 1 = inserted, -1 = nothing selected
    private int getCdromStatus(int buttonId) {
        switch (buttonId) {
            case R.id.config_cdrom_no:
                return 0;
            case R.id.config_cdrom_iso:
                return 1;
            default:
                return -1;
        }
    }
}
