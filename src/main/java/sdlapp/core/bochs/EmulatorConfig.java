package sdlapp.core.bochs;

import java.util.LinkedHashMap;
import java.util.Map;

import lb.myapp.lbochs.Lbochs;

// SKELETON: issue 3 gives it its behaviour
public class EmulatorConfig {
    public final Lbochs activity;
    public final String path;
    public final BxrcParser parser;

    public EmulatorConfig(Lbochs activity, String path) {
        this.activity = activity;
        this.path = path;
        this.parser = new BxrcParser(path);
    }

    public void reportError(String message) {
        activity.hmessage.showError(message);
    }

    public String getClockSync() { return "realtime & rtcsync"; }
    public void setClockSync(String mode) { }
    public String formatStartTime(String time0) { return time0; }
    public void setStartTime(String time) { }
    public boolean getFlag(String name) { return false; }
    public void setFlag(String name, boolean value) { }
    public String[] getCpuModels(String type) { return new String[0]; }
    public String getCpuModel() { return null; }
    public String getDefaultCpuModel(String type) { return null; }
    public void setCpu(String type, String model) { }
    public String getCpuModelInfo(String model) { return null; }
    public boolean isMultiCore(String info) { return false; }
    public String listBioses(LinkedHashMap<String, String> bioses, boolean vga) { return null; }
    public String getBiosName() { return ""; }
    public void setBios(String path) { }
    public void setVgaBios(String path) { }
    public void setMouseType(String label) { }
    public String getVgaType() { return "VGA Simple"; }
    public boolean isVgaPci(String type) { return false; }
    public void setVgaPci(String type, boolean pci) { }
    public boolean isVoodooEnabled() { return false; }
    public void setVoodooEnabled(boolean enabled) { }
    public String getVoodooValue(String name, String defaultValue) { return defaultValue; }
    public String getSoundCard() { return "NONE"; }
    public void setSoundCard(String card) { }
    public void setSb16DmaDynamic(boolean enabled) { }
    public void setSpeakerEnabled(boolean enabled) { }
    public int getQuantum() { return 16; }
    public boolean isPluginEnabled(String name, boolean defaultValue) { return defaultValue; }
    public void setPluginEnabled(String name, boolean enabled) { }
    public Map<String, String> getSectionCopy(String section) { return null; }
    public String getNetCard() { return "NONE"; }
    public void setNetCard(String card) { }
    public void setHostNetwork(String card, boolean enabled) { }
    public boolean isNetworkSupported() { return false; }
    public boolean isPciEnabled() { return false; }
    public Lbochs.ThreadMode getGuiThreadMode() { return Lbochs.ThreadMode.ST; }
    public void setGuiThreadMode(Lbochs.ThreadMode mode) { }
    public String formatValue(int value) { return "" + value; }
    public boolean hasFloppy() { return false; }
    public boolean hasCdrom() { return false; }
    public boolean hasHardDisk() { return false; }
    public boolean hasSecondHardDisk() { return false; }
    public boolean hasSharedDisk() { return false; }
    public boolean getFloppyImage(StringBuffer path) { return false; }
    public boolean getCdromImage(StringBuffer path) { return false; }
    public boolean getHardDiskImage(StringBuffer path, StringBuffer mode, StringBuffer geometry) { return false; }
    public boolean getSecondHardDiskImage(StringBuffer path, StringBuffer mode, StringBuffer geometry) { return false; }
    public boolean getSharedDiskPath(StringBuffer path, StringBuffer size) { return false; }
    public void setFloppy(String type, String path, boolean inserted, boolean readOnly) { }
    public void setCdrom(String path, boolean inserted) { }
    public void setHardDisk(String path, String mode, String geometry, boolean present) { }
    public void setSecondHardDisk(String path, String mode, String geometry, boolean present) { }
    public void setSharedDisk(String path, String size, boolean present) { }
}
