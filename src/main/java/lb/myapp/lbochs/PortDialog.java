package lb.myapp.lbochs;

import android.content.Context;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import sdlapp.core.CheckboxDialog;
import sdlapp.core.InputDialog;
import sdlapp.core.MapEditDialog;
import sdlapp.core.bochs.EmulatorConfig;

/**
 * The ports of one plugin as a checkbox dialog: "ENABLED" switches the plugin, one box a port.
 * Switching a port on opens its settings; OK writes the plugin and each port section back, the
 * port's flag under the key the Lbochs.show...Ports methods read it from.
 */
abstract class PortDialog extends CheckboxDialog {
    static final String ENABLED_KEY = "enabled";

    final Lbochs lbochs;
    final String plugin;
    final HashMap<String, Map<String, String>> ports;

    PortDialog(Context context, Lbochs lbochs, String plugin, HashMap<String, Map<String, String>> ports) {
        super(context);
        this.lbochs = lbochs;
        this.plugin = plugin;
        this.ports = ports;
    }

    @Override
    public void onChanged(String optionName, boolean enabled) {
        final Map<String, String> port = ports.get(optionName);
        if (!enabled || port == null)
            return;
        final String portName = optionName;
        final LinkedHashMap<String, String> values = new LinkedHashMap<>(port);
        MapEditDialog dialog = new MapEditDialog(getContext()) {
            @Override
            public void onClose() {
                port.putAll(values);
            }

            @Override
            public void onEdit(final String name, String value) {
                InputDialog input = new InputDialog(getContext(), value) {
                    @Override
                    public void onAccept(String text) {
                        updateValue(name, text);
                    }
                };
                input.setTitle(portName);
                input.setMessage(name);
                input.show();
            }
        };
        dialog.setValues(values);
        dialog.setTitle(portName);
        dialog.show();
    }

    @Override
    public void onAccept(Map<String, Boolean> options) {
        EmulatorConfig config = lbochs.emulatorConfig;
        config.setPluginEnabled(plugin, options.get("ENABLED"));
        try {
            // A port that is off and has no section yet gets none.
            for (String name : ports.keySet())
                if (options.get(name) || config.parser.getEntry(name) != null)
                    config.parser.setEntry(name, sectionLine(options.get(name), ports.get(name)), null);
        } catch (Exception e) {
            config.reportError(e.getMessage());
        }
        lbochs.configChanged = true;
    }

    /**
     * The section value: the enabled flag, then each setting that has a value, in quotes when it
     * holds blanks, commas or "#" (as the parser reads it).
     */
    static String sectionLine(boolean enabled, Map<String, String> settings) {
        StringBuilder line = new StringBuilder(ENABLED_KEY + "=" + (enabled ? "1" : "0"));
        for (Map.Entry<String, String> setting : settings.entrySet()) {
            String value = setting.getValue();
            if (value != null && value.length() > 0)
                line.append(", ").append(setting.getKey()).append('=')
                        .append(value.matches(".*[\\s,#].*") ? "\"" + value + "\"" : value);
        }
        return line.toString();
    }
}
