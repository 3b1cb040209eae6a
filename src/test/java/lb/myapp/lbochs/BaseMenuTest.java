/*
 * Starts Lbochs under Robolectric through TestApp and walks the option menu by item ids. It checks
 * the static state those items change in JavaInterfaceLbochs and SDLActivityExtItf, the window
 * flags and the stored properties. Starting again shows what was kept from one start to the next.
 */
package lb.myapp.lbochs;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.libsdl.app.SDLActivity;
import org.robolectric.RobolectricTestRunner;

import lb.myapp.SDLActivityExtItf;

/** BaseActivity's own menu items, and the screen options of the settings menu. */
@RunWith(RobolectricTestRunner.class)
public class BaseMenuTest {
    /**
     * These statics outlive a test and an activity, so each test begins with the status bar and
     * IPS shown, the IPS percentage hidden and no recorded keys.
     */
    @Before
    public void reset() {
        JavaInterfaceLbochs.statusBarShown = JavaInterfaceLbochs.ipsShown = true;
        JavaInterfaceLbochs.ipsPercShown = false;
        SDLActivity.receivedKeys.clear();
    }

    @Test
    public void baseItemsDoWhatTheirNamesSay() throws Exception {
        Lbochs lbochs = TestApp.start();
        // A first start fits with type 3, and item 999007 is not in the menu yet.
        assertEquals(3, lbochs.fittingType);
        assertNull(TestApp.menu(lbochs).findItem(999007));
        // The menu opened for the lookup is closed before items are chosen.
        lbochs.optionMenu.close();

        TestApp.menu(lbochs, 999002);
        assertTrue(lbochs.relativeMouse);
        assertTrue(lbochs.keyboardView.relativeMouse);
        TestApp.menu(lbochs, 999003);
        assertEquals(1.25f, SDLActivityExtItf.zoomX, 0f);
        TestApp.menu(lbochs, 999004);
        assertEquals(1f, SDLActivityExtItf.zoomY, 0f);
        // A two-id path chooses a submenu item: fitting type 1, after which zoomX reads 0.
        TestApp.menu(lbochs, 999005, 999011);
        assertEquals(1, lbochs.fittingType);
        assertEquals(0f, SDLActivityExtItf.zoomX, 0f);

        // The same item pauses the native state and then resumes it.
        TestApp.menu(lbochs, 999006);
        assertEquals(SDLActivity.NativeState.PAUSED, SDLActivity.mCurrentNativeState);
        TestApp.menu(lbochs, 999006);
        assertEquals(SDLActivity.NativeState.RESUMED, SDLActivity.mCurrentNativeState);

        // One item switches the window's fullscreen flag and the status bar together, and a second
        // use switches them back.
        TestApp.menu(lbochs, 999008);
        assertNotEquals(0, lbochs.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
        assertFalse(JavaInterfaceLbochs.statusBarShown);
        TestApp.menu(lbochs, 999008);
        assertEquals(0, lbochs.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
        assertTrue(JavaInterfaceLbochs.statusBarShown);

        // without the PC keypad: the system keyboard and the touch buttons
        TestApp.menu(lbochs, 999100, 999164, 999104);
        TestApp.menu(lbochs, 999001);
        // 999001 then brings up the system keyboard while the keypad layout stays hidden.
        assertTrue(shadowOf(lbochs.getSystemService(InputMethodManager.class)).isSoftInputVisible());
        assertFalse(lbochs.keyboardView.layout.isShown());
        TestApp.menu(lbochs, 999007);
        KeypadTest.key(lbochs, "Tab").performClick();
        // 61 is KeyEvent.KEYCODE_TAB, so the Tab button found by KeypadTest.key reached SDL.
        assertTrue(SDLActivity.receivedKeys.contains(61));

        // A fresh start reads back the fitting type chosen above as 1.
        assertEquals(1, TestApp.start().fittingType);
    }

    @Test
    public void screenOptionsKeptForTheNextStart() throws Exception {
        Lbochs lbochs = TestApp.start();
        TestApp.menu(lbochs, 999100, 999164, 999106);
        assertTrue(lbochs.fastKeyboardLandscape);
        TestApp.menu(lbochs, 999100, 999164, 999172);
        assertFalse(SDLActivityExtItf.screenAR43);
        TestApp.menu(lbochs, 999100, 999164, 999165, 999101);
        assertFalse(JavaInterfaceLbochs.statusBarShown);
        TestApp.menu(lbochs, 999100, 999164, 999165, 999102);
        assertFalse(JavaInterfaceLbochs.ipsShown);
        TestApp.menu(lbochs, 999100, 999164, 999165, 999103);
        assertTrue(JavaInterfaceLbochs.ipsPercShown);

        // reset puts the statics back to their defaults, so what the second start shows comes from
        // the stored options.
        reset();
        Lbochs again = TestApp.start();
        assertTrue(again.fastKeyboardLandscape);
        assertFalse(SDLActivityExtItf.screenAR43);
        assertFalse(JavaInterfaceLbochs.statusBarShown);
        assertFalse(JavaInterfaceLbochs.ipsShown);
        // The IPS-percentage item shows as checked after the restart.
        assertTrue(TestApp.menu(again, 999100, 999164, 999165).findItem(999103).checked);
        again.optionMenu.close();
        TestApp.menu(again, 999100, 999164, 999172);
        assertTrue(SDLActivityExtItf.screenAR43);
        // Switching the aspect option back leaves no fixAr43 property stored.
        assertNull(again.db.properties.getProperty("fixAr43"));
    }
}
