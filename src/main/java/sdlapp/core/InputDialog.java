package sdlapp.core;

import android.app.AlertDialog;
import android.content.Context;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;

/**
 * A text field with OK and cancel. OK runs validate(text): an error text is shown on the field
 * and the dialog stays open; null closes it and hands the text to onAccept.
 */
public abstract class InputDialog extends AlertDialog.Builder {
    private final EditText editText;
    private boolean numeric;
    private boolean signed;
    private boolean ranged;
    private int min;
    private int max;

    public InputDialog(Context context, String text) {
        super(context);
        editText = new EditText(getContext());
        editText.setSingleLine();
        editText.setText(text);
        setView(editText);
        setPositiveButton(android.R.string.ok, null);
        setNegativeButton(android.R.string.cancel, null);
    }

    /** The accepted text. */
    public abstract void onAccept(String text);

    /**
     * Returns the error text for the input, or null when it is accepted. By default a numeric
     * field (setOptions) or a field with a range (setRange) takes only a whole number, within the
     * range if one is set; anything else is accepted.
     */
    public String validate(String text) {
        if (!numeric && !ranged)
            return null;
        int value;
        try {
            value = Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return "Not a number: " + text;
        }
        if (ranged && (value < min || value > max))
            return "Out of range " + min + ".." + max + ": " + value;
        if (numeric && !signed && value < 0)
            return "Not a positive number: " + value;
        return null;
    }

    /**
     * numeric: the field is for a whole number (number keyboard, validate refuses other text);
     * signed: with numeric, a minus sign is allowed. (false, false) is free text.
     */
    public void setOptions(boolean numeric, boolean signed) {
        this.numeric = numeric;
        this.signed = signed;
        if (numeric)
            editText.setInputType(InputType.TYPE_CLASS_NUMBER | (signed ? InputType.TYPE_NUMBER_FLAG_SIGNED : 0));
        else
            editText.setInputType(InputType.TYPE_CLASS_TEXT);
    }

    /** Makes the default validate refuse non-numbers and numbers outside min..max. */
    public void setRange(int min, int max) {
        this.ranged = true;
        this.min = min;
        this.max = max;
    }

    @Override
    public AlertDialog show() {
        final AlertDialog dialog = super.show();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String text = editText.getText().toString();
                String error = validate(text);
                if (error != null) {
                    editText.setError(error);
                    return;
                }
                dialog.dismiss();
                onAccept(text);
            }
        });
        return dialog;
    }
}
