package sdlapp.core;

import android.app.AlertDialog;
import android.content.Context;

// SKELETON: issue 4 gives it its behaviour
public abstract class ListDialog extends AlertDialog.Builder {
    public ListDialog(Context context) {
        super(context);
    }

    public abstract void onSelected(String item);

    public void setItems(String[] items, String selected) {
    }

    public void setItemsWithLabels(String[] items, String[] labels, String selected) {
    }
}
