/*
 * Handles a floppy image picked in the file browser: it stores the file's absolute path in the
 * shared FloppyConfig, shows the relative form in the dialog and checks a media size button based
 * on the file length. Above 1536 KiB (1,572,864 bytes) selects 2.88M, above 800 KiB (819,200
 * bytes) selects 1.44M, and anything smaller selects 720k; a 1,474,560-byte image therefore gets
 * 1.44M.
 */
package app.disk;

import android.widget.EditText;
import android.widget.RadioButton;

import java.io.File;

import sdlapp.core.FileBrowser;
import lb.myapp.lbochs.R;

public class FloppyFileListener implements FileBrowser.OnFileSelected {

    public final FloppyClickListener listener;

    public FloppyFileListener(FloppyClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onFileSelected(File file) {
        // Updating floppyPath makes the next browse start at this file.
        listener.config.floppyPath = file.getAbsolutePath();
        ((EditText)listener.dialog.findViewById(R.id.config_disk_floppy_path)).
                setText(listener.config.lbochs.
                        makeRelativePath(listener.config.floppyPath));
        // auto-recognize floppy type by file size.
        if (file.length() > 1536 * 1024) {
            ((RadioButton)listener.dialog.findViewById(listener.config.
                    floppyTypeToButtonId(13))).setChecked(true);
        } else if (file.length() > 800 * 1024) {
            ((RadioButton)listener.dialog.findViewById(listener.config.
                    floppyTypeToButtonId(12))).setChecked(true);
        } else {
            ((RadioButton)listener.dialog.findViewById(listener.config.
                    floppyTypeToButtonId(14))).setChecked(true);
        }
    }
}
