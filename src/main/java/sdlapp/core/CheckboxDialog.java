package sdlapp.core;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Named on/off options as a list of checkboxes. Each tap toggles its option and calls
 * onChanged; OK hands all options to onAccept.
 */
public abstract class CheckboxDialog extends AlertDialog.Builder {
    private final Map<String, Boolean> options = new LinkedHashMap<>();

    public CheckboxDialog(Context context) {
        super(context);
        setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                onAccept(options);
            }
        });
        setNegativeButton(android.R.string.cancel, null);
    }

    /** All options with their states, on OK. */
    public abstract void onAccept(Map<String, Boolean> options);

    /** An option toggled by a tap. */
    public abstract void onChanged(String optionName, boolean enabled);

    /** The options in list order with their initial states. */
    public void setOptions(Map<String, Boolean> options) {
        this.options.clear();
        this.options.putAll(options);
        final String[] names = this.options.keySet().toArray(new String[0]);
        boolean[] checked = new boolean[names.length];
        for (int i = 0; i < names.length; i++)
            checked[i] = this.options.get(names[i]);
        setMultiChoiceItems(names, checked, new DialogInterface.OnMultiChoiceClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                CheckboxDialog.this.options.put(names[which], isChecked);
                onChanged(names[which], isChecked);
            }
        });
    }
}
