package sdlapp.core.bochs;

import java.io.File;

import lb.myapp.ValidityItf;
import lb.myapp.lbochs.JavaInterfaceLbochs;
import lb.myapp.lbochs.Lbochs;
import sdlapp.core.FileBrowser;

/**
 * The file the user located for an external launch's missing vMedia becomes the CD-ROM image,
 * as Lbochs.onInit makes a vMedia that exists: in the config, in the running emulator, and
 * with the launch's media checks (vMediaChecks) handed to the validity module.
 */
public class VMediaFileListener implements FileBrowser.OnFileSelected {
    private final Lbochs lbochs;
    /** The media name the launch asked for. */
    private final String vMedia;

    public VMediaFileListener(Lbochs lbochs, String vMedia) {
        this.lbochs = lbochs;
        this.vMedia = vMedia;
    }

    @Override
    public void onFileSelected(File file) {
        String path = lbochs.makeRelativePath(file.getAbsolutePath());
        lbochs.emulatorConfig.setCdrom(path, true);
        String cdrom = JavaInterfaceLbochs.getFirstCdrom();
        if (cdrom != null) {
            JavaInterfaceLbochs.setParamString(cdrom + ".path", path);
            JavaInterfaceLbochs.setParamEnum(cdrom + ".status", 1);
            JavaInterfaceLbochs.updateRuntimeOptions();
        }
        String checks = lbochs.getIntent().getStringExtra("vMediaChecks");
        if (checks != null) {
            String[] parts = checks.split(",");
            ValidityItf.setMI(path, Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), parts[2]);
            ValidityItf.checkM();
        }
    }
}
