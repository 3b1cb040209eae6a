package sdlapp.core;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.Window;

/**
 * A dialog showing a layout, built in the constructor so that findViewById works before open.
 * open() lets the subclass fill the views (initViews) and passes the clicks of the listed views
 * to a ButtonListener; the dialog closes when that returns true.
 */
public class ConfigDialog extends Dialog {
    public interface ButtonListener {
        /** Returns true when the dialog is done and closes. */
        boolean onButtonClick(int buttonId);
    }

    private final int[] buttonIds;

    public ConfigDialog(Activity activity, int layoutID, String title, Drawable icon, int[] buttonIds) {
        super(activity);
        this.buttonIds = buttonIds;
        requestWindowFeature(Window.FEATURE_LEFT_ICON);
        setTitle(title);
        setContentView(layoutID);
        setFeatureDrawable(Window.FEATURE_LEFT_ICON, icon);
    }

    /** Fills the views; called by open before the dialog is shown. */
    public void initViews() {
    }

    public void open(final ButtonListener listener) {
        initViews();
        for (final int id : buttonIds) {
            findViewById(id).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener.onButtonClick(id))
                        dismiss();
                }
            });
        }
        show();
    }
}
