package lb.myapp.lbochs;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import sdlapp.core.CheckboxDialog;

// SKELETON: issue 6 gives it its behaviour
public class ParallelPortDialog extends CheckboxDialog {
    public ParallelPortDialog(Context context, Lbochs lbochs, HashMap<String, Boolean> portsCfg,
                              HashMap<String, Map<String, String>> ports) {
        super(context);
    }

    @Override
    public void onAccept(Map<String, Boolean> options) {
    }

    @Override
    public void onChanged(String optionName, boolean enabled) {
    }
}
