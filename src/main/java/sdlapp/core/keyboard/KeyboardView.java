package sdlapp.core.keyboard;

import android.view.View;
import android.widget.LinearLayout;

import sdlapp.core.BaseActivity;

// SKELETON: issue 7 gives it its behaviour
public class KeyboardView {
    public final BaseActivity activity;
    public final LinearLayout layout;
    public boolean relativeMouse;
    public boolean capsLock;
    public boolean numLock;
    public boolean scrollLock;

    public KeyboardView(BaseActivity activity) {
        this.activity = activity;
        layout = new LinearLayout(activity);
        layout.setVisibility(View.GONE);
    }

    public void show() {
        layout.setVisibility(View.VISIBLE);
    }

    public void hide() {
        layout.setVisibility(View.GONE);
    }

    public void updateLayout() {
    }
}
