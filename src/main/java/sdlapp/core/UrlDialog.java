package sdlapp.core;

import android.app.Activity;

import java.net.URL;

// SKELETON: issue 4 gives it its behaviour
public class UrlDialog {
    public UrlDialog(Activity activity, String title, URL url) {
    }

    public void show() {
    }
}
