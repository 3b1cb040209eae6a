package lb.myapp.lbochs;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.IBinder;

/**
 * The service that runs while Lbochs is stopped: it shows the notification set by setContent
 * (running or paused) as long as it runs.
 */
public class ActivityKeepAlive extends Service {
    static final int NOTIFICATION_ID = 1;
    static final String CHANNEL_ID = "keepAlive";

    static Bitmap largeIcon;
    static int icon;
    static String title;
    static String text;

    /** Keeps what the notification shows when the service starts next. */
    public static void setContent(Context context, Bitmap largeIcon, int smallIcon, String title, String text) {
        ActivityKeepAlive.largeIcon = largeIcon;
        ActivityKeepAlive.icon = smallIcon;
        ActivityKeepAlive.title = title;
        ActivityKeepAlive.text = text;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    getApplicationInfo().loadLabel(getPackageManager()), NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(this, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(this);
        }
        builder.setSmallIcon(icon)
                .setLargeIcon(largeIcon)
                .setContentTitle(title)
                .setContentText(text)
                .setOngoing(true);
        manager.notify(NOTIFICATION_ID, builder.build());
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancel(NOTIFICATION_ID);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
