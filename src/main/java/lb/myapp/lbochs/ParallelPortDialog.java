package lb.myapp.lbochs;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/** The parallel ports; see PortDialog. */
public class ParallelPortDialog extends PortDialog {
    public ParallelPortDialog(Context context, Lbochs lbochs, HashMap<String, Boolean> portsCfg,
                              HashMap<String, Map<String, String>> ports) {
        super(context, lbochs, "parallel", ports);
    }
}
