/*
 * Shows the activity's toasts and its warning, error and fatal dialogs, and each dialog goes
 * through show, which builds a titled message with one OK button. The constructor stores itself in
 * the static instance, so code without the activity at hand, such as Preferences, can reach the
 * last helper made.
 */
package sdlapp.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Toasts and message dialogs of the activity. Toast colours are text and background colours;
 * -1 for both keeps the system's look.
 */
public class MessageHelper {
    /**
     * Set by each constructor call and null until one has run.
     */
    public static MessageHelper instance;
    public final Activity activity;

    public MessageHelper(Activity activity) {
        this.activity = activity;
        instance = this;
    }

    public void showToast(String text, boolean longDuration, int textColor, int backgroundColor) {
        Toast toast = Toast.makeText(activity, text, longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        View view = toast.getView();
        // The toast may have no view, and then nothing is recoloured. When only one of the colours
        // is -1, both colours are still applied, and -1 is used as a real colour value.
        if (view != null && !(textColor == -1 && backgroundColor == -1)) {
            view.setBackground(new ColorDrawable(backgroundColor));
            TextView message = view.findViewById(android.R.id.message);
            if (message != null)
                message.setTextColor(textColor);
        }
        toast.show();
    }

    public void showWarning(String text, DialogInterface.OnClickListener onOk) {
        show("Warning", text, onOk);
    }

    public void showError(String text) {
        show("Error", text, null);
    }

    /** An error the app can't go on from: closing the message ends the activity. */
    public void showFatal(String text) {
        AlertDialog dialog = show("Fatal error", text, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                activity.finish();
            }
        });
        // Without this, Back would close the dialog without running the OK listener, and the
        // activity would keep running.
        dialog.setCancelable(false);
    }

    /**
     * Returns the shown dialog so that callers can change it, as showFatal does. A null onOk just
     * closes it.
     */
    AlertDialog show(String title, String text, DialogInterface.OnClickListener onOk) {
        return new AlertDialog.Builder(activity).setTitle(title).setMessage(text)
                .setPositiveButton(android.R.string.ok, onOk).show();
    }
}
