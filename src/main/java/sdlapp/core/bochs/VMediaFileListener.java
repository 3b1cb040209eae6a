package sdlapp.core.bochs;

import java.io.File;

import lb.myapp.lbochs.Lbochs;
import sdlapp.core.FileBrowser;

// SKELETON: issue 4 gives it its behaviour
public class VMediaFileListener implements FileBrowser.OnFileSelected {
    public VMediaFileListener(Lbochs lbochs, String vMedia) {
    }

    @Override
    public void onFileSelected(File file) {
    }
}
