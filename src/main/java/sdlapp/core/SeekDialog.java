/*
 * Shows a SeekBar whose progress runs from 0, offset by min. Progress p stands for min + p, so min
 * 10, max 50 and value 20 give a bar max of 40 at progress 10.
 */
package sdlapp.core;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * A slider over min..max starting at value. Each move hands the new value to onValueChanged at
 * once; OK closes.
 */
public abstract class SeekDialog extends AlertDialog.Builder {
    public SeekDialog(Context context, final int min, int max, int value) {
        super(context);
        final TextView label = new TextView(getContext());
        SeekBar seekBar = new SeekBar(getContext());
        seekBar.setMax(max - min);
        seekBar.setProgress(value - min);
        // The label is read back from the bar, so a value the bar clamps shows as the end it was
        // clamped to.
        label.setText("" + (min + seekBar.getProgress()));
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                label.setText("" + (min + progress));
                // fromUser is not checked, so every progress change is reported.
                onValueChanged(min + progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(label);
        layout.addView(seekBar);
        setView(layout);
        // OK only closes the dialog. Values were already handed on while moving, so closing undoes
        // none of them.
        setPositiveButton(android.R.string.ok, null);
    }

    /** The value the slider was moved to (min..max). */
    public abstract void onValueChanged(int progress);
}
