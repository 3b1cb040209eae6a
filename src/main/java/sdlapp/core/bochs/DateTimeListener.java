package sdlapp.core.bochs;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;

import lb.myapp.lbochs.Lbochs;
import sdlapp.core.DateTimePicker;

/** Stores the date and time picked as the emulator's start time, written in the given format. */
public class DateTimeListener extends DateTimePicker {
    private final Lbochs lbochs;
    private final SimpleDateFormat format;

    public DateTimeListener(Context context, Lbochs lbochs, SimpleDateFormat format) {
        super(context);
        this.lbochs = lbochs;
        this.format = format;
    }

    @Override
    public void onDateTimeSet(Date date) {
        lbochs.emulatorConfig.setStartTime(format.format(date));
        lbochs.configChanged = true;
    }
}
