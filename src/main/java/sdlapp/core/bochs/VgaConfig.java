package sdlapp.core.bochs;

import sdlapp.core.ConfigEditor;

/**
 * Switches the VGA card: vga: extension= none (VGA Simple), cirrus, vbe (VESA VBE) or voodoo
 * (Voodoo Banshee). Its BIOS, PCI slot and the Voodoo entry are set by the caller.
 */
public class VgaConfig extends ConfigEditor {
    public final EmulatorConfig config;
    public final String cardName;

    public VgaConfig(EmulatorConfig config, String cardName) {
        this.config = config;
        this.cardName = cardName;
    }

    @Override
    public void apply() throws Exception {
        config.put("vga", "extension", EmulatorConfig.vgaExtension(cardName));
    }
}
