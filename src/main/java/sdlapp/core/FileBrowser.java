package sdlapp.core;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;

import java.io.File;

// SKELETON: issue 4 gives it its behaviour
public class FileBrowser {
    public interface OnFileSelected {
        void onFileSelected(File file);
    }

    public static Drawable folderIcon;
    public Drawable titleIcon;
    public Drawable fileIcon;
    public OnFileSelected listener;
    public DialogInterface.OnCancelListener cancelListener;
    public boolean selectDirectory;
    public boolean allowDirectories;
    public String targetName;

    public FileBrowser(Activity activity, File start) {
    }

    public void setExtensions(String[] extensions) {
    }

    public String relativePath(File file) {
        return file.getPath();
    }

    public void open() {
    }
}
