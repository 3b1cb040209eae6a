/*
 * Builds the keypad's buttons into one LinearLayout that is added once over the activity's content
 * and stays hidden until show. The layout is rebuilt only when the orientation or the full-keypad
 * choice differs from the pair recorded at the last build. Each rebuild first lets go of held
 * modifiers, since their buttons are about to be thrown away. Each button carries its Android
 * keycode as its tag, and press reads it back. The held list tracks modifiers that are down, and
 * the lockKeys list names the buttons whose marks follow the three lock flags.
 */
package sdlapp.core.keyboard;

import static android.view.KeyEvent.*;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import org.libsdl.app.SDLActivity;

import java.util.ArrayList;
import java.util.List;

import sdlapp.core.BaseActivity;
import sdlapp.core.Preferences;

/**
 * The PC keypad: rows of key buttons over the bottom of SDL's screen. In portrait the rows are
 * stacked; in landscape the keys are lower and the full keypad's block (navigation and numeric
 * keys, shown when the "fullKeypad" preference is on) stands to the right of the main block
 * instead of below it. A tap sends the key down and up through SDL's key entry; Shift, Ctrl, Alt
 * and Win stay held until the next key is tapped (or are tapped again). The lock keys are marked
 * from capsLock, numLock and scrollLock each time the keypad is shown, and when tapped.
 */
public class KeyboardView {
    public final BaseActivity activity;
    public final LinearLayout layout;
    public boolean relativeMouse;
    /**
     * Lock states as the keypad tracks them: each flips when its key is tapped here, and the marks
     * are redrawn from them on show, on each rebuild and after each tap.
     */
    public boolean capsLock;
    public boolean numLock;
    public boolean scrollLock;

    static final int KEY_COLOR = 0xFF424242, MARKED_COLOR = 0xFF2E7D32;

    /**
     * Rows run parallel to MAIN_CODES: the label at [r][k] is drawn on the key that sends the code
     * at [r][k], so the two Shift, Alt and Ctrl keys differ only by their codes. block walks the
     * label rows, so a code row shorter than its label row throws.
     */
    static final String[][] MAIN_LABELS = {
        {"Esc", "F1", "F2", "F3", "F4", "F5", "F6", "F7", "F8", "F9", "F10", "F11", "F12"},
        {"`", "1", "2", "3", "4", "5", "6", "7", "8", "9", "0", "-", "=", "Bksp"},
        {"Tab", "Q", "W", "E", "R", "T", "Y", "U", "I", "O", "P", "[", "]", "\\"},
        {"Caps", "A", "S", "D", "F", "G", "H", "J", "K", "L", ";", "'", "Enter"},
        {"Shift", "Z", "X", "C", "V", "B", "N", "M", ",", ".", "/", "Shift"},
        {"Ctrl", "Win", "Alt", "Space", "Alt", "Ctrl", "\u2190", "\u2191", "\u2193", "\u2192"},
    };
    static final int[][] MAIN_CODES = {
        {KEYCODE_ESCAPE, KEYCODE_F1, KEYCODE_F2, KEYCODE_F3, KEYCODE_F4, KEYCODE_F5, KEYCODE_F6,
            KEYCODE_F7, KEYCODE_F8, KEYCODE_F9, KEYCODE_F10, KEYCODE_F11, KEYCODE_F12},
        {KEYCODE_GRAVE, KEYCODE_1, KEYCODE_2, KEYCODE_3, KEYCODE_4, KEYCODE_5, KEYCODE_6, KEYCODE_7,
            KEYCODE_8, KEYCODE_9, KEYCODE_0, KEYCODE_MINUS, KEYCODE_EQUALS, KEYCODE_DEL},
        {KEYCODE_TAB, KEYCODE_Q, KEYCODE_W, KEYCODE_E, KEYCODE_R, KEYCODE_T, KEYCODE_Y, KEYCODE_U,
            KEYCODE_I, KEYCODE_O, KEYCODE_P, KEYCODE_LEFT_BRACKET, KEYCODE_RIGHT_BRACKET, KEYCODE_BACKSLASH},
        {KEYCODE_CAPS_LOCK, KEYCODE_A, KEYCODE_S, KEYCODE_D, KEYCODE_F, KEYCODE_G, KEYCODE_H, KEYCODE_J,
            KEYCODE_K, KEYCODE_L, KEYCODE_SEMICOLON, KEYCODE_APOSTROPHE, KEYCODE_ENTER},
        {KEYCODE_SHIFT_LEFT, KEYCODE_Z, KEYCODE_X, KEYCODE_C, KEYCODE_V, KEYCODE_B, KEYCODE_N, KEYCODE_M,
            KEYCODE_COMMA, KEYCODE_PERIOD, KEYCODE_SLASH, KEYCODE_SHIFT_RIGHT},
        {KEYCODE_CTRL_LEFT, KEYCODE_META_LEFT, KEYCODE_ALT_LEFT, KEYCODE_SPACE, KEYCODE_ALT_RIGHT,
            KEYCODE_CTRL_RIGHT, KEYCODE_DPAD_LEFT, KEYCODE_DPAD_UP, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_RIGHT},
    };
    /**
     * Paired with FULL_CODES the same way; the last row has six keys against four in the others,
     * so its keys come out narrower.
     */
    static final String[][] FULL_LABELS = {
        {"PrtSc", "ScrLk", "Pause", "NumLk"},
        {"Ins", "Home", "PgUp", "/"},
        {"Del", "End", "PgDn", "*"},
        {"7", "8", "9", "-"},
        {"4", "5", "6", "+"},
        {"1", "2", "3", "0", ".", "Enter"},
    };
    static final int[][] FULL_CODES = {
        {KEYCODE_SYSRQ, KEYCODE_SCROLL_LOCK, KEYCODE_BREAK, KEYCODE_NUM_LOCK},
        {KEYCODE_INSERT, KEYCODE_MOVE_HOME, KEYCODE_PAGE_UP, KEYCODE_NUMPAD_DIVIDE},
        {KEYCODE_FORWARD_DEL, KEYCODE_MOVE_END, KEYCODE_PAGE_DOWN, KEYCODE_NUMPAD_MULTIPLY},
        {KEYCODE_NUMPAD_7, KEYCODE_NUMPAD_8, KEYCODE_NUMPAD_9, KEYCODE_NUMPAD_SUBTRACT},
        {KEYCODE_NUMPAD_4, KEYCODE_NUMPAD_5, KEYCODE_NUMPAD_6, KEYCODE_NUMPAD_ADD},
        {KEYCODE_NUMPAD_1, KEYCODE_NUMPAD_2, KEYCODE_NUMPAD_3, KEYCODE_NUMPAD_0, KEYCODE_NUMPAD_DOT,
            KEYCODE_NUMPAD_ENTER},
    };

    /**
     * Modifier buttons now down in SDL, in the order they were tapped.
     */
    private final List<Button> held = new ArrayList<>();
    /**
     * Buttons for Caps, Num and Scroll Lock in the current layout, added by key as block makes
     * them.
     */
    private final List<Button> lockKeys = new ArrayList<>();
    // the layout built last: orientation and keypad
    private boolean builtLandscape, builtFull;

    public KeyboardView(BaseActivity activity) {
        this.activity = activity;
        layout = new LinearLayout(activity);
        layout.setVisibility(View.GONE);
        activity.addContentView(layout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        // The first build happens here, so show rebuilds only after a later change.
        updateLayout();
    }

    /** Shows the keypad, laid out again first if the orientation or the keypad chosen changed. */
    public void show() {
        boolean landscape = !activity.isPortrait();
        // Rebuilds when either part of the built layout no longer matches, e.g. after the device
        // turns or the fullKeypad preference is switched.
        if (landscape != builtLandscape || builtFull != fullKeypadChosen())
            updateLayout();
        markLockKeys();
        layout.setVisibility(View.VISIBLE);
    }

    public void hide() {
        layout.setVisibility(View.GONE);
    }

    /** Lays the keys out again for the current orientation and keypad. */
    public void updateLayout() {
        builtLandscape = !activity.isPortrait();
        builtFull = fullKeypadChosen();
        // Held modifiers are released before their buttons are removed; otherwise SDL would keep
        // them down with no button left to let them go.
        releaseHeldKeys();
        layout.removeAllViews();
        // The old lock buttons are dropped; key adds the new ones as block creates them.
        lockKeys.clear();
        layout.setOrientation(builtLandscape ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
        // Weights 5 and 2 give the main block 5/7 of the landscape width and the full block 2/7.
        // In portrait blockParams ignores the weight, and both blocks take the full width,
        // stacked.
        layout.addView(block(MAIN_LABELS, MAIN_CODES), blockParams(5));
        if (builtFull)
            layout.addView(block(FULL_LABELS, FULL_CODES), blockParams(2));
        // New buttons are made unmarked, so the lock marks are put back at once.
        markLockKeys();
    }

    boolean fullKeypadChosen() {
        Preferences db = activity.db;
        // Preferences are loaded on first need; a missing fullKeypad property parses as false.
        if (db.properties == null)
            db.load();
        // The full keypad needs both the activity's support flag and the preference to be true.
        return activity.fullKeypadSupported && Boolean.parseBoolean(db.properties.getProperty("fullKeypad"));
    }

    private LinearLayout.LayoutParams blockParams(float weight) {
        // A width of 0 with a weight lets the horizontal layout share out its width by weight
        // alone.
        if (builtLandscape)
            return new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, weight);
        return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private LinearLayout block(String[][] labels, int[][] codes) {
        float density = activity.getResources().getDisplayMetrics().density;
        // Keys are 30 dp high in landscape and 40 dp in portrait; at density 2.0 that is 60 or 80
        // pixels, with a 2-pixel margin.
        int keyHeight = (int) ((builtLandscape ? 30 : 40) * density);
        int margin = (int) density;
        LinearLayout block = new LinearLayout(activity);
        block.setOrientation(LinearLayout.VERTICAL);
        for (int r = 0; r < labels.length; r++) {
            LinearLayout row = new LinearLayout(activity);
            for (int k = 0; k < labels[r].length; k++) {
                // Each key's width comes from its weight. The bottom main row weighs 1+1+1+4+1+1
                // plus four arrows at 1, which is 13, so Space gets 4/13 of the row less the
                // margins.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, keyHeight, weight(labels[r][k]));
                params.setMargins(margin, margin, margin, margin);
                row.addView(key(labels[r][k], codes[r][k]), params);
            }
            block.addView(row);
        }
        return block;
    }

    private static float weight(String label) {
        // Keys are matched by label, so both Shift keys get 2 and the numeric Enter gets 1.5 like
        // the main Enter.
        switch (label) {
            case "Space":
                return 4f;
            case "Shift":
                return 2f;
            case "Caps":
            case "Enter":
            case "Bksp":
            case "Tab":
                return 1.5f;
            default:
                return 1f;
        }
    }

    private Button key(String label, int code) {
        Button button = new Button(activity);
        button.setText(label);
        button.setAllCaps(false);
        button.setTextSize(12);
        button.setTextColor(Color.WHITE);
        button.setPadding(0, 0, 0, 0);
        // Minimums are zeroed on both the TextView and the View, so a key can shrink to the size
        // its weight and keyHeight give it.
        button.setMinWidth(0);
        button.setMinimumWidth(0);
        button.setMinHeight(0);
        button.setMinimumHeight(0);
        // The keycode rides on the tag; press and releaseHeldKeys read it back as an Integer.
        button.setTag(code);
        mark(button, false);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                press((Button) view);
            }
        });
        if (code == KEYCODE_CAPS_LOCK || code == KEYCODE_NUM_LOCK || code == KEYCODE_SCROLL_LOCK)
            lockKeys.add(button);
        return button;
    }

    /** A tapped key: a modifier is held or let go; any other key goes down and up, then the held modifiers are let go. */
    void press(Button button) {
        int code = (Integer) button.getTag();
        // KeyEvent.isModifierKey is true for Shift, Ctrl, Alt and Meta but not for the lock keys,
        // which take the tap path below.
        if (isModifierKey(code)) {
            // A second tap on a held modifier lets it go instead of pressing it again.
            if (held.remove(button)) {
                SDLActivity.onNativeKeyUp(code);
                mark(button, false);
            } else {
                SDLActivity.onNativeKeyDown(code);
                held.add(button);
                mark(button, true);
            }
            return;
        }
        // A plain key goes down and straight up. With Ctrl held, tapping C sends Ctrl down, C
        // down, C up, then Ctrl up from releaseHeldKeys.
        SDLActivity.onNativeKeyDown(code);
        SDLActivity.onNativeKeyUp(code);
        // Only the tapped lock key's flag flips, and then every lock button is redrawn from the
        // flags.
        if (code == KEYCODE_CAPS_LOCK)
            capsLock = !capsLock;
        else if (code == KEYCODE_NUM_LOCK)
            numLock = !numLock;
        else if (code == KEYCODE_SCROLL_LOCK)
            scrollLock = !scrollLock;
        markLockKeys();
        releaseHeldKeys();
    }

    private void releaseHeldKeys() {
        for (Button button : held) {
            SDLActivity.onNativeKeyUp((Integer) button.getTag());
            mark(button, false);
        }
        // Cleared after the loop, because removing items inside the for-each would throw
        // ConcurrentModificationException.
        held.clear();
    }

    private void markLockKeys() {
        for (Button button : lockKeys) {
            int code = (Integer) button.getTag();
            // Any lock button that is neither Caps nor Num Lock follows scrollLock; key adds only
            // those three codes.
            mark(button, code == KEYCODE_CAPS_LOCK ? capsLock : code == KEYCODE_NUM_LOCK ? numLock : scrollLock);
        }
    }

    /** A marked key (lock on, modifier held) is activated and has its own background. */
    private static void mark(Button button, boolean on) {
        button.setActivated(on);
        // The activated state and the background change together, so a marked key always shows
        // MARKED_COLOR.
        button.setBackgroundColor(on ? MARKED_COLOR : KEY_COLOR);
    }
}
