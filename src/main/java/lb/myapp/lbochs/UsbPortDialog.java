package lb.myapp.lbochs;

import android.content.Context;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import app.disk.HddConfigDialog;
import app.disk.VvfatConfigDialog;
import sdlapp.core.CheckboxDialog;
import sdlapp.core.ChoiceDialog;
import sdlapp.core.MapEditDialog;
import sdlapp.core.bochs.EmulatorConfig;

/**
 * The USB ports as a checkbox dialog: "ENABLED" switches the usb_uhci plugin, "usb_uhci" the
 * controller. Switching the controller on lists its ports; a port is set to a disk image
 * (HddConfigDialog) or a host directory (VvfatConfigDialog). OK writes the plugin and the
 * usb_uhci section back.
 */
public class UsbPortDialog extends CheckboxDialog {
    static final String DISK = "USB Disk";
    static final String HOST_DIR = "USB Shared Disk (Host Dir.)";

    final Lbochs lbochs;
    final Map<String, String> section;
    final LinkedHashMap<String, String> ports;
    final HashMap<String, String> portOptions;

    public UsbPortDialog(Context context, Lbochs lbochs, HashMap<String, Boolean> portsCfg, Map<String, String> section,
                         HashMap<String, String> ports, HashMap<String, String> portOptions) {
        super(context);
        this.lbochs = lbochs;
        this.section = section;
        this.ports = new LinkedHashMap<>(ports);
        this.portOptions = portOptions;
    }

    @Override
    public void onChanged(String optionName, boolean enabled) {
        if (!enabled || !optionName.equals("usb_uhci"))
            return;
        final MapEditDialog dialog = new MapEditDialog(getContext()) {
            @Override
            public void onClose() {
            }

            @Override
            public void onEdit(final String name, String value) {
                final MapEditDialog portsDialog = this;
                ChoiceDialog choice = new ChoiceDialog(getContext()) {
                    @Override
                    public void onSelected(String item) {
                        String number = name.substring(4);
                        if (item.equals(DISK))
                            new HddConfigDialog(lbochs, ports, portOptions, number, portsDialog);
                        else
                            new VvfatConfigDialog(lbochs, ports, portOptions, number, portsDialog);
                    }
                };
                choice.items = new String[] { DISK, HOST_DIR };
                choice.setTitle(name);
                choice.show();
            }
        };
        dialog.setValues(ports);
        dialog.setTitle("usb_uhci");
        dialog.show();
    }

    @Override
    public void onAccept(Map<String, Boolean> options) {
        EmulatorConfig config = lbochs.emulatorConfig;
        config.setPluginEnabled("usb_uhci", options.get("ENABLED"));
        if (options.containsKey("usb_uhci")) {
            section.putAll(ports);
            section.putAll(portOptions);
            try {
                config.parser.setEntry("usb_uhci", PortDialog.sectionLine(options.get("usb_uhci"), section), null);
            } catch (Exception e) {
                config.reportError(e.getMessage());
            }
        }
        lbochs.configChanged = true;
    }
}
