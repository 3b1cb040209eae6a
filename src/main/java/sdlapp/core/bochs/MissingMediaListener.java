package sdlapp.core.bochs;

import android.content.DialogInterface;

import lb.myapp.lbochs.Lbochs;

// SKELETON: issue 4 gives it its behaviour
public class MissingMediaListener implements DialogInterface.OnCancelListener {
    public MissingMediaListener(Lbochs lbochs) {
    }

    @Override
    public void onCancel(DialogInterface dialog) {
    }
}
