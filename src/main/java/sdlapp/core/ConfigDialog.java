package sdlapp.core;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.Drawable;

// SKELETON: issue 4 gives it its behaviour
public class ConfigDialog extends Dialog {
    public interface ButtonListener {
        boolean onButtonClick(int buttonId);
    }

    public ConfigDialog(Activity activity, int layoutID, String title, Drawable icon, int[] buttonIds) {
        super(activity);
    }

    public void initViews() {
    }

    public void open(ButtonListener listener) {
    }
}
