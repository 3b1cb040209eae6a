package sdlapp.core.bochs;

import sdlapp.core.ConfigEditor;

/** Sets the guest RAM: memory: guest=megabytes (a config without the line gets one). */
public class MemoryConfig extends ConfigEditor {
    public final EmulatorConfig config;
    public final String megabytes;

    public MemoryConfig(EmulatorConfig config, String megabytes) {
        this.config = config;
        this.megabytes = megabytes;
    }

    @Override
    public void apply() throws Exception {
        config.put("memory", "guest", "" + Integer.parseInt(megabytes.trim()));
    }
}
