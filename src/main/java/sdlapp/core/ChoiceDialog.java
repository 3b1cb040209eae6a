package sdlapp.core;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.util.Arrays;

/**
 * A single choice among items, the entry equal to selected checked; tapping an entry closes
 * the dialog and hands it to onSelected. items and selected are read when the dialog is built.
 */
public abstract class ChoiceDialog extends AlertDialog.Builder {
    public String[] items;
    public String selected;

    public ChoiceDialog(Context context) {
        super(context);
    }

    /** The tapped entry. */
    public abstract void onSelected(String item);

    @Override
    public AlertDialog create() {
        setSingleChoiceItems(items, Arrays.asList(items).indexOf(selected), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                onSelected(items[which]);
            }
        });
        return super.create();
    }
}
