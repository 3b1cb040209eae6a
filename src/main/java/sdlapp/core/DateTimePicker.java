package sdlapp.core;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.widget.DatePicker;
import android.widget.TimePicker;

import java.util.Calendar;
import java.util.Date;

/**
 * Asks a date and then a time: show a DatePickerDialog with this as its listener, starting at
 * year/month/day (today); once the date is set a TimePickerDialog follows, and the chosen
 * moment goes to onDateTimeSet.
 */
public abstract class DateTimePicker implements DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener {
    public Context context;
    public int year;
    public int month;
    public int day;
    private final Calendar calendar = Calendar.getInstance();

    public DateTimePicker(Context context) {
        this.context = context;
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);
    }

    /** The date and time the user chose (seconds 0). */
    public abstract void onDateTimeSet(Date date);

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
        new TimePickerDialog(context, this, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true).show();
    }

    @Override
    public void onTimeSet(TimePicker view, int hour, int minute) {
        calendar.set(year, month, day, hour, minute, 0);
        onDateTimeSet(calendar.getTime());
    }
}
