package sdlapp.core.bochs;

import android.graphics.Bitmap;

import lb.myapp.lbochs.Lbochs;

// SKELETON: issue 8 gives it its behaviour
public class ShortcutTask implements Runnable {
    public ShortcutTask(Lbochs lbochs, String cpuType, String path, String name, Bitmap icon, String iconPath) {
    }

    @Override
    public void run() {
    }
}
