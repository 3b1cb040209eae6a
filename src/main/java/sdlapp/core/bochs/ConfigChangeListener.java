package sdlapp.core.bochs;

import java.io.File;

import lb.myapp.lbochs.Lbochs;
import sdlapp.core.FileBrowser;

// SKELETON: issue 4 gives it its behaviour
public class ConfigChangeListener implements FileBrowser.OnFileSelected {
    public ConfigChangeListener(Lbochs lbochs) {
    }

    @Override
    public void onFileSelected(File file) {
    }
}
