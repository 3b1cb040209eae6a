package sdlapp.core;

import android.app.DatePickerDialog;
import android.content.Context;
import android.widget.DatePicker;

// SKELETON: issue 4 gives it its behaviour
public abstract class DateTimePicker implements DatePickerDialog.OnDateSetListener {
    public Context context;
    public int year;
    public int month;
    public int day;

    public DateTimePicker(Context context) {
        this.context = context;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
    }
}
