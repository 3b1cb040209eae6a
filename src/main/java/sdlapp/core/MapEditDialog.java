package sdlapp.core;

import android.app.AlertDialog;
import android.content.Context;

import java.util.LinkedHashMap;

// SKELETON: issue 4 gives it its behaviour
public abstract class MapEditDialog extends AlertDialog.Builder {
    public MapEditDialog(Context context) {
        super(context);
    }

    public abstract void onClose();

    public abstract void onEdit(String name, String value);

    public void setValues(LinkedHashMap<String, String> values) {
    }

    public void updateValue(String name, String value) {
    }

    public void refresh() {
    }
}
