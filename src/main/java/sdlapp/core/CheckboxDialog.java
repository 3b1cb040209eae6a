package sdlapp.core;

import android.app.AlertDialog;
import android.content.Context;

import java.util.Map;

// SKELETON: issue 4 gives it its behaviour
public abstract class CheckboxDialog extends AlertDialog.Builder {
    public CheckboxDialog(Context context) {
        super(context);
    }

    public abstract void onAccept(Map<String, Boolean> options);

    public abstract void onChanged(String optionName, boolean enabled);

    public void setOptions(Map<String, Boolean> options) {
    }
}
