package lb.myapp.lbochs;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.libsdl.app.SDLActivity;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class KeepAliveTest {
    ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
    ShadowNotificationManager notifications = shadowOf((NotificationManager)
            RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE));

    /** Runs the service that the activity started and returns the notification it shows. */
    ServiceController<ActivityKeepAlive> runService(Intent started) {
        assertEquals(ActivityKeepAlive.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildService(ActivityKeepAlive.class, started).create().startCommand(0, 1);
    }

    @Test
    public void stopShowsPausedNotificationAndStartRemovesIt() throws Exception {
        ActivityController<Lbochs> controller = TestApp.start(null, 3072);
        Lbochs lbochs = controller.get();
        controller.stop();
        assertEquals(SDLActivity.NativeState.PAUSED, SDLActivity.mCurrentNativeState);
        ServiceController<ActivityKeepAlive> service = runService(app.getNextStartedService());
        Notification shown = notifications.getNotification(ActivityKeepAlive.NOTIFICATION_ID);
        assertEquals(lbochs.appName, shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("System paused", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        controller.start();
        assertEquals(ActivityKeepAlive.class.getName(), app.getNextStoppedService().getComponent().getClassName());
        service.destroy();
        assertEquals(0, notifications.size());
        assertEquals(SDLActivity.NativeState.RESUMED, SDLActivity.mCurrentNativeState);
        assertFalse(lbochs.keepAliveRunning);
    }

    @Test
    public void stopWhileSavingKeepsRunningWithRunningText() throws Exception {
        ActivityController<Lbochs> controller = TestApp.start(null, 3072);
        Lbochs lbochs = controller.get();
        TestApp.menu(lbochs, 999121);
        // the save's answer (110) is still queued when the activity stops
        lbochs.optionMenu.select(lbochs.optionMenu.findItem(999122));
        controller.stop();
        assertEquals(SDLActivity.NativeState.RESUMED, SDLActivity.mCurrentNativeState);
        runService(app.getNextStartedService());
        Notification shown = notifications.getNotification(ActivityKeepAlive.NOTIFICATION_ID);
        assertEquals("\u7cfb\u7edf\u6b63\u5728\u8fd0\u884c", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        TestApp.idle();
        assertNull(lbochs.busyDialog);
    }

    @Test
    public void notificationOptionOffStopsWithoutKeepAlive() throws Exception {
        ActivityController<Lbochs> controller = TestApp.start(null, 3072);
        Lbochs lbochs = controller.get();
        TestApp.menu(lbochs, 999100, 999164, 999165, 999133);
        assertFalse(lbochs.useNotification);
        assertEquals("false", lbochs.db.properties.getProperty("useNotification"));
        controller.stop();
        assertNull(app.getNextStartedService());
        assertEquals(SDLActivity.NativeState.PAUSED, SDLActivity.mCurrentNativeState);

        Lbochs again = TestApp.start();
        assertFalse(again.useNotification);
    }
}
