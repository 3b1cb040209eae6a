package sdlapp.core.bochs;

import android.content.DialogInterface;

import lb.myapp.lbochs.Lbochs;

/** Ends an external launch whose media the user did not locate. */
public class MissingMediaListener implements DialogInterface.OnCancelListener {
    private final Lbochs lbochs;

    public MissingMediaListener(Lbochs lbochs) {
        this.lbochs = lbochs;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        lbochs.hmessage.showFatal("Media not found: " + lbochs.getIntent().getStringExtra("vMedia"));
    }
}
