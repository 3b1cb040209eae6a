package lb.myapp.lbochs;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.IBinder;

// SKELETON: issue 8 gives it its behaviour
public class ActivityKeepAlive extends Service {
    public static void setContent(Context context, Bitmap icon, int smallIcon, String title, String text) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
