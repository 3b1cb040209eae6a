/*
 * Opens, as soon as it is constructed, a dialog in which the user edits the shared disk's host
 * directory, so no further call is needed. The field starts with the config's current path shown
 * relative. The folder button lets a FileBrowser pick a directory, the clear button empties the
 * field, and OK reads whatever text the field then holds. An empty field writes a disabled shared
 * disk. Any other text must resolve to an existing directory before it is stored relative and the
 * option menu is reopened on the HDD menu.
 */
package sdlapp.core.bochs;

import android.view.View;
import android.widget.EditText;

import java.io.File;

import lb.myapp.lbochs.Lbochs;
import lb.myapp.lbochs.R;
import sdlapp.core.ConfigDialog;
import sdlapp.core.FileBrowser;

/**
 * Edits the host directory of the shared disk on the layout of the USB shared disk dialog; its
 * size stays as set in the config. An empty name disables the shared disk.
 */
public class SharedDiskConfig {
    public Lbochs lbochs;
    /**
     * The starting folder for the browser and the last directory picked there; text typed into the
     * field does not change it.
     */
    public String directoryPath;

    public SharedDiskConfig(Lbochs lbochs) {
        this.lbochs = lbochs;

        // The config fills this buffer with the current shared-disk path, read once when the
        // dialog is made.
        StringBuffer path = new StringBuffer();
        lbochs.emulatorConfig.getSharedDiskPath(path, null);
        directoryPath = path.toString();

        final ConfigDialog dialog = new ConfigDialog(lbochs, R.layout.m176, "共享磁盘（主机目录）",
                lbochs.getResources().getDrawable(R.drawable.folder48),
                new int[]{R.id.btnOk, R.id.btnDirSelect, R.id.btnDirClear}) {
            @Override
            public void initViews() {
                // Hides the layout's extra, size and geometry controls, leaving only the directory
                // field and its buttons.
                findViewById(R.id.layoutExtra).setVisibility(View.GONE);
                findViewById(R.id.editSize).setVisibility(View.GONE);
                findViewById(R.id.btnGeometry).setVisibility(View.GONE);
                ((EditText) findViewById(R.id.editDir)).setText(SharedDiskConfig.this.lbochs.makeRelativePath(directoryPath));
            }
        };
        dialog.open(new ConfigDialog.ButtonListener() {
            @Override
            public boolean onButtonClick(int buttonId) {
                Lbochs lbochs = SharedDiskConfig.this.lbochs;
                switch (buttonId) {
                    case R.id.btnOk:
                        String path = ((EditText) dialog.findViewById(R.id.editDir)).getText().toString();
                        boolean present = path.length() > 0;
                        if (present) {
                            // The field may hold a relative path, so it is resolved against the
                            // working directory for the checks and made relative again when
                            // stored.
                            path = lbochs.resolveWorkingPath(path);
                            File file = new File(path);
                            if (!file.exists()) {
                                lbochs.hmessage.showError("Directory does not exist:\n" + path);
                                // A failed check returns false with the config untouched; the only
                                // true return comes after a write.
                                return false;
                            }
                            if (!file.isDirectory()) {
                                lbochs.hmessage.showError("Not a directory:\n" + path);
                                return false;
                            }
                            lbochs.emulatorConfig.setSharedDisk(lbochs.makeRelativePath(path), null, true);
                        } else {
                            lbochs.emulatorConfig.setSharedDisk(null, null, false);
                        }
                        // After either write the change is flagged and the menu rebuilt, then
                        // reopened with the HDD menu requested.
                        lbochs.configChanged = true;
                        lbochs.resetMenu();
                        lbochs.showHddMenu = true;
                        lbochs.optionMenu.reopen(true);
                        return true;

                    case R.id.btnDirSelect:
                        // The browser opens at the resolved directoryPath and is set to choose
                        // directories rather than files.
                        FileBrowser fb = new FileBrowser(lbochs, new File(lbochs.resolveWorkingPath(directoryPath)));
                        fb.selectDirectory = true;
                        fb.listener = new FileBrowser.OnFileSelected() {
                            @Override
                            public void onFileSelected(File file) {
                                directoryPath = file.getAbsolutePath();
                                ((EditText) dialog.findViewById(R.id.editDir)).setText(SharedDiskConfig.this.lbochs.makeRelativePath(directoryPath));
                            }
                        };
                        fb.open();
                        // The field changes only once a directory is picked, and OK must still be
                        // pressed to store it.
                        return false;

                    case R.id.btnDirClear:
                        ((EditText) dialog.findViewById(R.id.editDir)).setText("");
                        return false;
                }
                return false;
            }
        });
    }
}
