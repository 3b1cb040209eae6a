/*
 * Opens the floppy drive dialog for drive 0, prefilled with its path, media type, read-only flag
 * and status read from the emulator's parameters. Button handling is delegated to a
 * FloppyClickListener that receives this config and the dialog, and the file picker later writes
 * back into floppyPath. The two mapping methods translate between parameter values and radio
 * button ids in both directions, and both the dialog setup and the click handling rely on them.
 */
package app.disk;

import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;

import sdlapp.core.ConfigDialog;
import lb.myapp.lbochs.JavaInterfaceLbochs;
import lb.myapp.lbochs.Lbochs;
import lb.myapp.lbochs.R;

public class FloppyConfig {

    public Lbochs lbochs;
    /**
     * Shared with FloppyClickListener and FloppyFileListener; it is the browse start point and is
     * replaced on each pick.
     */
    public String floppyPath;

    public FloppyConfig(Lbochs lbochs) {
        this.lbochs = lbochs;

        // All four params are read once and captured by initViews.
        floppyPath = JavaInterfaceLbochs.getParamString("floppy.0.path");
        final int type = JavaInterfaceLbochs.getParamEnum("floppy.0.type");
        final boolean readonly = JavaInterfaceLbochs.getParamBool("floppy.0.readonly");
        final int status = JavaInterfaceLbochs.getParamEnum("floppy.0.status");
        final ConfigDialog dialog = new ConfigDialog(lbochs, R.layout.config_disk_floppy,
                "软盘", lbochs.getResources().getDrawable(R.drawable.icon_disk_floppy_256),
                new int[]{R.id.config_ok, R.id.config_disk_floppy_browse, R.id.config_disk_floppy_clear}) {
            @Override
            public void initViews() {
                // initialize values
                ((EditText)findViewById(R.id.config_disk_floppy_path)).setText(FloppyConfig.this.lbochs.makeRelativePath(floppyPath));
                // types without a matching button (10 is none, 11 is 1.2M) check nothing
                int id;
                if (type != 10) {
                    id = floppyTypeToButtonId(type);
                    // Types other than 12, 13 and 14 give -1, so no size button is checked.
                    if (id != -1)
                        ((RadioButton) findViewById(id)).setChecked(true);
                }
                ((CheckBox) findViewById(R.id.config_disk_floppy_readonly)).setChecked(readonly);
                ((RadioButton) findViewById(floppyTypeToButtonId(status))).setChecked(true);
            }
        };
        // The listener keeps references to this config and the dialog for its later callbacks.
        dialog.open(new FloppyClickListener(this, dialog));
    }

    // maps both status values (0, 1) and floppy types (12, 13, 14) to their buttons
    public int floppyTypeToButtonId(int type) {
        // Any value outside 0, 1 and 12 to 14 gives -1.
        int id = -1;
        switch (type) {
            case 0:
                id = R.id.config_disk_floppy_ejected;
                break;
            case 1:
                id = R.id.config_disk_floppy_inserted;
                break;
            case 12:
                id = R.id.config_disk_floppy_floppy144;
                break;
            case 13:
                id = R.id.config_disk_floppy_floppy288;
                break;
            case 14:
                id = R.id.config_disk_floppy_floppy720;
                break;
        }
        return id;
    }

    /**
     * Inverse of floppyTypeToButtonId over the same five buttons; an id of -1 (nothing checked) or
     * any other id gives -1.
     */
    public int buttonIdToFloppyType(int buttonId) {
        int type = -1;
        switch (buttonId) {
            case R.id.config_disk_floppy_floppy144:
                type = 12;
                break;
            case R.id.config_disk_floppy_floppy288:
                type = 13;
                break;
            case R.id.config_disk_floppy_floppy720:
                type = 14;
                break;
            case R.id.config_disk_floppy_ejected:
                type = 0;
                break;
            case R.id.config_disk_floppy_inserted:
                type = 1;
                break;
        }
        return type;
    }
}
