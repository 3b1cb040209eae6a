package sdlapp.core;

import android.app.AlertDialog;
import android.content.Context;

// SKELETON: issue 4 gives it its behaviour
public abstract class InputDialog extends AlertDialog.Builder {
    public InputDialog(Context context, String text) {
        super(context);
    }

    public abstract void onAccept(String text);

    public String validate(String text) {
        return null;
    }

    public void setOptions(boolean numeric, boolean signed) {
    }

    public void setRange(int min, int max) {
    }
}
