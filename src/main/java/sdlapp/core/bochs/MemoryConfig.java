package sdlapp.core.bochs;

import sdlapp.core.ConfigEditor;

// SKELETON: issue 3 gives it its behaviour
public class MemoryConfig extends ConfigEditor {
    public MemoryConfig(EmulatorConfig config, String megabytes) {
    }

    @Override
    public void apply() throws Exception {
    }
}
