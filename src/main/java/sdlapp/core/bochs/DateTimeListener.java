package sdlapp.core.bochs;

import android.content.Context;

import java.text.SimpleDateFormat;

import lb.myapp.lbochs.Lbochs;
import sdlapp.core.DateTimePicker;

// SKELETON: issue 4 gives it its behaviour
public class DateTimeListener extends DateTimePicker {
    public DateTimeListener(Context context, Lbochs lbochs, SimpleDateFormat format) {
        super(context);
    }
}
