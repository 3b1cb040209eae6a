package sdlapp.core;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.net.URL;

/**
 * Opens a web page in a browser of the system, offered under the title (the chooser also tells
 * the user when no browser is installed).
 */
public class UrlDialog {
    private final Activity activity;
    private final String title;
    private final URL url;

    public UrlDialog(Activity activity, String title, URL url) {
        this.activity = activity;
        this.title = title;
        this.url = url;
    }

    public void show() {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(url.toString()));
        activity.startActivity(Intent.createChooser(view, title));
    }
}
