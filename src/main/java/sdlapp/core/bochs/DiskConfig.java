/*
 * Reads the first or second hard disk's image path and mode from the emulator config into a
 * dialog, then writes the edited values back when OK is pressed. Select opens a file browser that
 * fills the name field, and Clear empties it. OK checks that a named file exists and has a format,
 * stores it as a relative path, marks the config changed and reopens the menu on the hard disk
 * entries. The two static methods translate between mode names and radio buttons in both
 * directions.
 */
package sdlapp.core.bochs;

import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;

import java.io.File;

import lb.myapp.lbochs.Lbochs;
import lb.myapp.lbochs.R;
import sdlapp.core.ConfigDialog;
import sdlapp.core.FileBrowser;

/**
 * Edits the image and mode of the hard disk (primary) or the second hard disk on the layout of
 * the USB disk dialog. An empty name detaches the image.
 */
public class DiskConfig {
    public Lbochs lbochs;
    public boolean primary;
    /**
     * Starts as the config's resolved image path, or empty when no disk is set, and is replaced by
     * each browser pick; it is the browser's starting file.
     */
    public String imagePath;

    public DiskConfig(Lbochs lbochs, boolean primary) {
        this.lbochs = lbochs;
        this.primary = primary;

        // The buffers are out parameters filled by the config getters. mode stays empty when the
        // config has no mode= and is final because initViews in the anonymous dialog reads it.
        StringBuffer path = new StringBuffer();
        final StringBuffer mode = new StringBuffer();
        if (primary)
            lbochs.emulatorConfig.getHardDiskImage(path, mode, null);
        else
            lbochs.emulatorConfig.getSecondHardDiskImage(path, mode, null);
        imagePath = path.toString();

        final ConfigDialog dialog = new ConfigDialog(lbochs, R.layout.m42, primary ? "硬盘" : "第二个硬盘",
                lbochs.getResources().getDrawable(R.drawable.icon_disk_convert_256),
                new int[]{R.id.btnOk, R.id.btnSelect, R.id.btnClear}) {
            @Override
            public void initViews() {
                // The shared layout's size and geometry controls do not apply to an existing disk.
                findViewById(R.id.radioSize).setVisibility(View.GONE);
                findViewById(R.id.btnGeometry).setVisibility(View.GONE);
                ((EditText) findViewById(R.id.editName)).setText(DiskConfig.this.lbochs.makeRelativePath(imagePath));
                ((RadioGroup) findViewById(R.id.radioGroup)).check(modeButtonId(mode.toString()));
            }
        };
        dialog.open(new ConfigDialog.ButtonListener() {
            @Override
            public boolean onButtonClick(int buttonId) {
                // Only OK, after a successful save, returns true; every other branch, including a
                // failed check, returns false.
                Lbochs lbochs = DiskConfig.this.lbochs;
                switch (buttonId) {
                    case R.id.btnOk:
                        String path = ((EditText) dialog.findViewById(R.id.editName)).getText().toString();
                        String newMode = modeName(((RadioGroup) dialog.findViewById(R.id.radioGroup)).getCheckedRadioButtonId());
                        // An empty name detaches the image: path and mode become null and present
                        // is false, so setDisk only drops path= and never reaches the geometry
                        // step.
                        boolean present = path.length() > 0;
                        if (present) {
                            path = lbochs.resolveWorkingPath(path);
                            if (!new File(path).exists()) {
                                lbochs.hmessage.showError("File does not exist:\n" + path);
                                return false;
                            }
                            if (newMode == null) {
                                lbochs.hmessage.showError("Disk format not specified");
                                return false;
                            }
                            // The existence check needs the resolved path, but the config receives
                            // the working-dir-relative form.
                            path = lbochs.makeRelativePath(path);
                        } else {
                            path = null;
                            newMode = null;
                        }
                        // a geometry set in the config is kept (null) for a flat image only ("" drops it)
                        String geo = "flat".equals(newMode) ? null : "";
                        if (DiskConfig.this.primary)
                            lbochs.emulatorConfig.setHardDisk(path, newMode, geo, present);
                        else
                            lbochs.emulatorConfig.setSecondHardDisk(path, newMode, geo, present);
                        lbochs.configChanged = true;
                        lbochs.resetMenu();
                        // Set before reopen so the reopened menu shows the hard disk entries.
                        lbochs.showHddMenu = true;
                        lbochs.optionMenu.reopen(true);
                        return true;

                    case R.id.btnSelect:
                        FileBrowser fb = new FileBrowser(lbochs, new File(lbochs.resolveWorkingPath(imagePath)));
                        fb.fileIcon = lbochs.getResources().getDrawable(R.drawable.icon_disk_convert_256);
                        fb.setExtensions(new String[]{".hd", ".img", ".grw", ".vmdk", ".vdi", ".vhd"});
                        fb.listener = new FileBrowser.OnFileSelected() {
                            @Override
                            public void onFileSelected(File file) {
                                // Only the text field is read on OK, so the user can still edit
                                // the picked name before saving.
                                imagePath = file.getAbsolutePath();
                                ((EditText) dialog.findViewById(R.id.editName)).setText(DiskConfig.this.lbochs.makeRelativePath(imagePath));
                            }
                        };
                        fb.open();
                        return false;

                    case R.id.btnClear:
                        ((EditText) dialog.findViewById(R.id.editName)).setText("");
                        return false;
                }
                return false;
            }
        });
    }

    /** flat, growing, vmware4, vbox or vpc to its button; -1 (none checked) for another mode. */
    public static int modeButtonId(String mode) {
        // A config without mode= arrives as "" and gives -1, leaving no radio button checked.
        switch (mode) {
            case "flat":
                return R.id.radioFlat;
            case "growing":
                return R.id.radioGrowing;
            case "vmware4":
                return R.id.radioVmware4;
            case "vbox":
                return R.id.radioVbox;
            case "vpc":
                return R.id.radioVpc;
            default:
                return -1;
        }
    }

    /** The reverse of modeButtonId; null when no button is checked. */
    public static String modeName(int buttonId) {
        // The null default is what makes OK reject a named image when no format is chosen.
        switch (buttonId) {
            case R.id.radioFlat:
                return "flat";
            case R.id.radioGrowing:
                return "growing";
            case R.id.radioVmware4:
                return "vmware4";
            case R.id.radioVbox:
                return "vbox";
            case R.id.radioVpc:
                return "vpc";
            default:
                return null;
        }
    }
}
