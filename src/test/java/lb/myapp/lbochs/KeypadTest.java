/*
 * Tests the on-screen PC keypad of Lbochs: when it is shown or hidden (menu toggle, Back key,
 * landscape relayout, picture-in-picture, the qwerty option), how its buttons send key codes into
 * SDLActivity.receivedKeys, and how the Caps, NumLk and ScrLk buttons mirror the lock flags in
 * JavaInterfaceLbochs. The helpers look up buttons by their label among the views that are shown,
 * and send Back key events the way a device would.
 */
package lb.myapp.lbochs;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.PictureInPictureParams;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.libsdl.app.SDLActivity;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Arrays;

/** The PC keypad, its options and the keyboard options of the settings menu. */
@RunWith(RobolectricTestRunner.class)
public class KeypadTest {
    /**
     * The lock flags and received keys are static and outlive a test, so clearing them before each
     * test keeps one test's keys and locks from reaching the next.
     */
    @Before
    public void reset() {
        JavaInterfaceLbochs.capsLock = JavaInterfaceLbochs.numLock = JavaInterfaceLbochs.scrollLock = false;
        SDLActivity.receivedKeys.clear();
    }

    /** The shown key button with this label. */
    static Button key(Lbochs lbochs, String label) {
        Button found = find(lbochs.getWindow().getDecorView(), label);
        assertNotNull("no key " + label, found);
        return found;
    }

    /**
     * Depth-first search of the view tree that returns the first match. A button counts only while
     * it is shown, so keys in a hidden part of the keypad give null, as the NumLk check before the
     * full keypad expects.
     */
    static Button find(View view, String label) {
        if (view instanceof Button && view.isShown() && label.equals(((Button) view).getText().toString()))
            return (Button) view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button found = find(((ViewGroup) view).getChildAt(i), label);
                if (found != null)
                    return found;
            }
        return null;
    }

    /**
     * Down and up events share one time. With longPress, an extra down with repeat count 1 and
     * FLAG_LONG_PRESS sits between them, and the test expects this to open the option menu rather
     * than toggle the keypad.
     */
    static void back(Lbochs lbochs, boolean longPress) {
        long now = SystemClock.uptimeMillis();
        lbochs.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 0));
        if (longPress)
            lbochs.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 1, 0, -1, 0,
                    KeyEvent.FLAG_LONG_PRESS));
        lbochs.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK, 0));
        TestApp.idle();
    }

    /**
     * Moves the main looper clock on by 100 ms so that delayed work, posted after a configuration
     * or window change, runs before the assertions.
     */
    static void later() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    @Test
    public void keypadShownToggledRelaidOutAndHidden() throws Exception {
        ActivityController<Lbochs> controller = TestApp.start(null, 3072);
        Lbochs lbochs = controller.get();
        LinearLayout pad = lbochs.keyboardView.layout;
        assertTrue(pad.isShown());
        TestApp.menu(lbochs, 999001);
        assertFalse(pad.isShown());
        TestApp.menu(lbochs, 999001);
        assertTrue(pad.isShown());

        // The landscape qualifier plus the configuration change make the keypad lay itself out
        // again, this time horizontally.
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange(RuntimeEnvironment.getApplication().getResources().getConfiguration());
        later();
        assertEquals(LinearLayout.HORIZONTAL, pad.getOrientation());
        assertTrue(pad.isShown());

        TestApp.menu(lbochs, 999100, 999164, 999106);
        // After these menu taps, each short Back press toggles the keypad, first off and then on
        // again.
        back(lbochs, false);
        assertFalse(pad.isShown());
        back(lbochs, false);
        assertTrue(pad.isShown());
        back(lbochs, true);
        assertTrue(lbochs.optionMenu.visible);
        assertTrue(pad.isShown());
        lbochs.optionMenu.close();

        lbochs.enterPictureInPictureMode(new PictureInPictureParams.Builder().build());
        lbochs.onPictureInPictureModeChanged(true, lbochs.getResources().getConfiguration());
        assertFalse(pad.isShown());
        // The shadow still reports picture-in-picture after enterPictureInPictureMode, so the
        // field is cleared by reflection before the multi-window change tells the activity that
        // the mode has ended.
        ReflectionHelpers.setField(shadowOf(lbochs), "isInPictureInPictureMode", false);
        lbochs.onMultiWindowModeChanged(false);
        later();
        assertTrue(pad.isShown());

        TestApp.menu(lbochs, 999100, 999164, 999104);
        assertFalse(pad.isShown());
        // The option is stored in the settings properties as the string "false", not only in
        // memory.
        assertEquals("false", lbochs.db.properties.getProperty("useQwerty"));
    }

    @Test
    public void keysReachTheEmulatorAndLockKeysShowItsState() throws Exception {
        // Set before the start so the Caps button starts out activated. Clicking Caps later clears
        // both the flag and the button state.
        JavaInterfaceLbochs.capsLock = true;
        Lbochs lbochs = TestApp.start();
        Button caps = key(lbochs, "Caps");
        assertTrue(caps.isActivated());
        key(lbochs, "Shift").performClick();
        key(lbochs, "A").performClick();
        caps.performClick();
        // Each click adds one key code, in click order: left shift, A, then caps lock.
        assertEquals(Arrays.asList(KeyEvent.KEYCODE_SHIFT_LEFT, KeyEvent.KEYCODE_A, KeyEvent.KEYCODE_CAPS_LOCK),
                SDLActivity.receivedKeys);
        assertFalse(JavaInterfaceLbochs.capsLock);
        assertFalse(caps.isActivated());
        assertNull(find(lbochs.getWindow().getDecorView(), "NumLk"));

        TestApp.menu(lbochs, 999100, 999164, 999105);
        assertTrue(JavaInterfaceLbochs.defaultKeypad);
        assertEquals("true", lbochs.db.properties.getProperty("fullKeypad"));
        JavaInterfaceLbochs.numLock = true;
        // Turning the keypad off and on rebuilds it as the full keypad, which shows NumLk and
        // ScrLk and reads the numLock flag set just before.
        TestApp.menu(lbochs, 999001);
        TestApp.menu(lbochs, 999001);
        assertTrue(key(lbochs, "NumLk").isActivated());
        assertFalse(key(lbochs, "ScrLk").isActivated());
    }
}
