package sdlapp.core.keyboard;

/** Shows the keypad when run, once a new layout is in place. */
public class KeyboardShowTask implements Runnable {
    public final KeyboardView keyboardView;

    public KeyboardShowTask(KeyboardView keyboardView) {
        this.keyboardView = keyboardView;
    }

    @Override
    public void run() {
        keyboardView.show();
    }
}
