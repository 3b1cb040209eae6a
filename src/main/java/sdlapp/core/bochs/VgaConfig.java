package sdlapp.core.bochs;

import sdlapp.core.ConfigEditor;

// SKELETON: issue 3 gives it its behaviour
public class VgaConfig extends ConfigEditor {
    public VgaConfig(EmulatorConfig config, String cardName) {
    }

    @Override
    public void apply() throws Exception {
    }
}
