package sdlapp.core;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.util.Arrays;

/**
 * A single-choice list; tapping an entry closes the dialog and hands its value to onSelected.
 */
public abstract class ListDialog extends AlertDialog.Builder {
    public ListDialog(Context context) {
        super(context);
    }

    /** The value of the tapped entry. */
    public abstract void onSelected(String item);

    /** Entries labelled by their values; selected (may be null) is checked. */
    public void setItems(String[] items, String selected) {
        setItemsWithLabels(items, null, selected);
    }

    /** Entries showing labels (the values themselves when null); selected is a value. */
    public void setItemsWithLabels(final String[] items, String[] labels, String selected) {
        setSingleChoiceItems(labels != null ? labels : items, Arrays.asList(items).indexOf(selected),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        onSelected(items[which]);
                    }
                });
    }
}
