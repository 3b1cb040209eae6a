package sdlapp.core.bochs;

import android.graphics.Color;

import java.io.File;

import lb.myapp.lbochs.Lbochs;
import sdlapp.core.FileBrowser;

/** Makes the picked .bxrc the config of the next start (config.cfg names it). */
public class ConfigChangeListener implements FileBrowser.OnFileSelected {
    private final Lbochs lbochs;

    public ConfigChangeListener(Lbochs lbochs) {
        this.lbochs = lbochs;
    }

    @Override
    public void onFileSelected(File file) {
        lbochs.saveConfigFile(file.getAbsolutePath());
        lbochs.hmessage.showToast("Config " + file.getName() + " will be used on next app start.", true, Color.YELLOW, Color.BLACK);
    }
}
