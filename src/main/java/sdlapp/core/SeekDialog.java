package sdlapp.core;

import android.app.AlertDialog;
import android.content.Context;

// SKELETON: issue 4 gives it its behaviour
public abstract class SeekDialog extends AlertDialog.Builder {
    public SeekDialog(Context context, int min, int max, int value) {
        super(context);
    }

    public abstract void onValueChanged(int progress);
}
