package lb.myapp.lbochs;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/** The serial ports; see PortDialog. */
public class SerialPortDialog extends PortDialog {
    public SerialPortDialog(Context context, Lbochs lbochs, HashMap<String, Boolean> portsCfg,
                              HashMap<String, Map<String, String>> ports) {
        super(context, lbochs, "serial", ports);
    }
}
