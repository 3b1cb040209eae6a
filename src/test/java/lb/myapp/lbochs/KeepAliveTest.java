/*
 * Checks what happens when the Lbochs activity goes to the background. A normal stop pauses the
 * native state and starts the ActivityKeepAlive service, and the tests read back the notification
 * text that service shows. Starting the activity again stops that service and resumes the native
 * state. A stop made while a menu answer is still queued keeps the native state resumed and shows
 * another text. With the notification option turned off, a stop starts no service at all.
 */
package lb.myapp.lbochs;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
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

@RunWith(RobolectricTestRunner.class)
public class KeepAliveTest {
    /**
     * The shadow records each service started and stopped, so the tests can take them in order
     * with getNextStartedService and getNextStoppedService.
     */
    ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
    NotificationManager notifications = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);

    /** Runs the service the activity started; returns the text of the notification it shows. */
    String runService(Intent started) {
        // Building the service from the started intent and calling startCommand runs the code that
        // posts the notification, which is then fetched by its fixed id. Title and text are joined
        // as "title: text" so that a test compares one string.
        assertEquals(ActivityKeepAlive.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(ActivityKeepAlive.class, started).create().startCommand(0, 1);
        Notification shown = shadowOf(notifications).getNotification(ActivityKeepAlive.NOTIFICATION_ID);
        return shown.extras.getCharSequence(Notification.EXTRA_TITLE) + ": " + shown.extras.getCharSequence(Notification.EXTRA_TEXT);
    }

    @Test
    public void stopShowsPausedNotificationAndStartRemovesIt() throws Exception {
        ActivityController<Lbochs> controller = TestApp.start(null, 3072);
        controller.stop();
        assertEquals(SDLActivity.NativeState.PAUSED, SDLActivity.mCurrentNativeState);
        Intent started = app.getNextStartedService();
        assertEquals(controller.get().appName + ": System paused", runService(started));

        controller.start();
        assertEquals(started.getComponent(), app.getNextStoppedService().getComponent());
        // A fresh service instance is created and destroyed here, and the test then expects no
        // notification to be left.
        Robolectric.buildService(ActivityKeepAlive.class).create().destroy();
        assertEquals(0, shadowOf(notifications).size());
        assertEquals(SDLActivity.NativeState.RESUMED, SDLActivity.mCurrentNativeState);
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
        // The expected text differs from the paused case because the native state stayed resumed
        // through the stop.
        assertTrue(runService(app.getNextStartedService()).endsWith(": \u7cfb\u7edf\u6b63\u5728\u8fd0\u884c"));
    }

    @Test
    public void notificationOptionOffStopsWithoutKeepAlive() throws Exception {
        ActivityController<Lbochs> controller = TestApp.start(null, 3072);
        TestApp.menu(controller.get(), 999100, 999164, 999165, 999133);
        assertFalse(controller.get().useNotification);
        controller.stop();
        assertNull(app.getNextStartedService());
        assertEquals(SDLActivity.NativeState.PAUSED, SDLActivity.mCurrentNativeState);
        // The first check sees the option off in memory; this one starts Lbochs again to see that
        // the setting was kept for the next launch.
        assertFalse(TestApp.start().useNotification);
    }
}
