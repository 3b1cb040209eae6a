package sdlapp.core;

import android.app.AlertDialog;
import android.content.Context;

// SKELETON: issue 4 gives it its behaviour
public abstract class ChoiceDialog extends AlertDialog.Builder {
    public String[] items;
    public String selected;

    public ChoiceDialog(Context context) {
        super(context);
    }

    public abstract void onSelected(String item);
}
