package sdlapp.core.bochs;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import lb.myapp.lbochs.Lbochs;
import sdlapp.core.ConfigEditor;

/**
 * The emulator's config file (.bxrc) as the menus see it: each get/set pair reads and writes one
 * setting in the emulator's own option names through the parser. Errors are shown through the
 * activity; a missing section reads as the emulator's default.
 */
public class EmulatorConfig {
    /** The prefix of the list entry that lets the user pick a BIOS file. */
    public static final String CUSTOM = "\u81ea\u5b9a\u4e49";
    /** The form of clock: time0 that the start date/time menu shows and takes back. */
    public static final String TIME_FORMAT = "EEE MMM dd kk:mm:ss yyyy";

    static final String[] VGA_TYPES = {"VGA Simple", "Cirrus", "VESA VBE", "Voodoo Banshee"};
    static final String[] VGA_EXTENSIONS = {"none", "cirrus", "vbe", "voodoo"};
    static final String[] VGA_PCI_DEVICES = {"pcivga", "cirrus", "pcivga", "voodoo"};
    static final String[] MOUSE_LABELS = {"PS/2", "PS/2 Wheel", "Serial", "Serial Wheel", "Serial Msys"};
    static final String[] MOUSE_TYPES = {"ps2", "imps2", "serial", "serial_wheel", "serial_msys"};
    static final String[] ATA_DEVICES = {"ata0-master", "ata0-slave", "ata1-master", "ata1-slave",
            "ata2-master", "ata2-slave", "ata3-master", "ata3-slave"};

    /** The CPU types of Lbochs (one core library each) and the models their cores run. */
    static final String[] CPU_TYPES = {"386", "486", "586", "686", "64\u4f4d"};
    static final String[] DEFAULT_CPU_MODELS = {null, null, "pentium", "p3_katmai", "core2_penryn_t9600"};
    /** name, first CPU type that runs it, cores */
    static final String[][] CPU_MODELS = {
            {"pentium", "586", "1"},
            {"pentium_mmx", "586", "1"},
            {"amd_k6_2_chomper", "586", "1"},
            {"p2_klamath", "686", "1"},
            {"p3_katmai", "686", "1"},
            {"p4_willamette", "686", "1"},
            {"core_duo_t2400_yonah", "686", "2"},
            {"atom_n270", "686", "1"},
            {"p4_prescott_celeron_336", "64\u4f4d", "1"},
            {"athlon64_clawhammer", "64\u4f4d", "1"},
            {"athlon64_venice", "64\u4f4d", "1"},
            {"turion64_tyler", "64\u4f4d", "2"},
            {"phenom_8650_toliman", "64\u4f4d", "3"},
            {"core2_penryn_t9600", "64\u4f4d", "2"},
            {"corei5_lynnfield_750", "64\u4f4d", "4"},
            {"corei5_arrandale_m520", "64\u4f4d", "2"},
            {"corei7_sandy_bridge_2600k", "64\u4f4d", "4"},
            {"zambezi", "64\u4f4d", "4"},
            {"trinity_apu", "64\u4f4d", "4"},
            {"ryzen", "64\u4f4d", "8"},
            {"corei7_ivy_bridge_3770k", "64\u4f4d", "4"},
            {"corei7_haswell_4770", "64\u4f4d", "4"},
            {"broadwell_ult", "64\u4f4d", "2"},
    };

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

    /** A change to the file; its errors are reported. */
    interface Change {
        void run() throws IOException;
    }

    void change(Change change) {
        try {
            change.run();
        } catch (Exception e) {
            reportError(e.getMessage());
        }
    }

    /** The section's values, null when the file lacks it. */
    Map<String, String> section(String section) {
        try {
            return parser.getSection(section);
        } catch (ConfigEditor.NotFoundException e) {
            return null;
        } catch (IOException e) {
            reportError(e.getMessage());
            return null;
        }
    }

    /** A value, null when the file lacks it. */
    String value(String section, String name) {
        Map<String, String> values = section(section);
        return values != null ? values.get(name) : null;
    }

    /** Sets a value; a missing section gets its own line at the end. */
    void put(String section, String name, String value) throws IOException {
        try {
            parser.setValue(section, name, value, null);
        } catch (ConfigEditor.NotFoundException e) {
            parser.setEntry(section, name + "=" + BxrcParser.quote(value), null);
        }
    }

    /** One of Lbochs.clockSyncModes: clock: sync=, plus " & rtcsync" when rtc_sync=1. */
    public String getClockSync() {
        Map<String, String> clock = section("clock");
        if (clock == null)
            return null;
        String sync = clock.get("sync") != null ? clock.get("sync") : "none";
        return sync + ("1".equals(clock.get("rtc_sync")) ? " & rtcsync" : "");
    }

    public void setClockSync(final String mode) {
        change(new Change() {
            @Override
            public void run() throws IOException {
                String[] parts = mode.split(" & ");
                put("clock", "sync", parts[0]);
                parser.setValue("clock", "rtc_sync", parts.length > 1 ? "1" : "0", "sync");
            }
        });
    }

    /** clock: time0 (local, utc or seconds since 1970) as shown: seconds in TIME_FORMAT. */
    public String formatStartTime(String time0) {
        if (!time0.matches("\\d+"))
            return time0;
        return new SimpleDateFormat(TIME_FORMAT, Locale.US).format(new Date(Long.parseLong(time0) * 1000));
    }

    /** Sets clock: time0 from "local", "utc" or a time in TIME_FORMAT (stored in seconds). */
    public void setStartTime(final String time) {
        change(new Change() {
            @Override
            public void run() throws IOException {
                String time0 = time;
                if (!time.equals("local") && !time.equals("utc")) {
                    try {
                        time0 = "" + new SimpleDateFormat(TIME_FORMAT, Locale.US).parse(time).getTime() / 1000;
                    } catch (ParseException e) {
                        throw new IOException(e.getMessage());
                    }
                }
                put("clock", "time0", time0);
            }
        });
    }

    List<String> displayOptions() {
        String options = value("display_library", "options");
        List<String> list = new ArrayList<>();
        if (options != null)
            for (String option : options.split("[,\\s]+"))
                if (option.length() > 0)
                    list.add(option);
        return list;
    }

    /** Whether the flag is among display_library: options=. */
    public boolean getFlag(String name) {
        return displayOptions().contains(name);
    }

    public void setFlag(final String name, final boolean value) {
        change(new Change() {
            @Override
            public void run() throws IOException {
                List<String> options = displayOptions();
                options.remove(name);
                if (value)
                    options.add(name);
                if (options.isEmpty())
                    parser.removeValue("display_library", "options");
                else
                    parser.setValue("display_library", "options", String.join(", ", options), null);
            }
        });
    }

    /** The GUI thread mode is the display_library option "guithread" (MT when set). */
    public Lbochs.ThreadMode getGuiThreadMode() {
        return getFlag("guithread") ? Lbochs.ThreadMode.MT : Lbochs.ThreadMode.ST;
    }

    public void setGuiThreadMode(Lbochs.ThreadMode mode) {
        setFlag("guithread", mode == Lbochs.ThreadMode.MT);
    }

    /** The models the core of the CPU type runs (none for 386 and 486). */
    public String[] getCpuModels(String type) {
        int level = Arrays.asList(CPU_TYPES).indexOf(type);
        List<String> models = new ArrayList<>();
        for (String[] model : CPU_MODELS)
            if (level >= 0 && Arrays.asList(CPU_TYPES).indexOf(model[1]) <= level)
                models.add(model[0]);
        return models.toArray(new String[0]);
    }

    public String getCpuModel() {
        return value("cpu", "model");
    }

    /** The model set for a CPU type, null when the type has no models. */
    public String getDefaultCpuModel(String type) {
        int level = Arrays.asList(CPU_TYPES).indexOf(type);
        return level >= 0 ? DEFAULT_CPU_MODELS[level] : null;
    }

    /** Sets cpu: model= (removed when null, as for the types without models). */
    public void setCpu(String type, final String model) {
        change(new Change() {
            @Override
            public void run() throws IOException {
                if (model == null)
                    parser.removeValue("cpu", "model");
                else
                    put("cpu", "model", model);
            }
        });
    }

    /** The model's number of cores, 0 for a model not listed. */
    public int getCpuModelInfo(String model) {
        for (String[] entry : CPU_MODELS)
            if (entry[0].equals(model))
                return Integer.parseInt(entry[2]);
        return 0;
    }

    public boolean isMultiCore(int cores) {
        return cores > 1;
    }

    /** cpu: quantum=, 16 when not set. */
    public int getQuantum() {
        try {
            return Integer.parseInt(value("cpu", "quantum"));
        } catch (NumberFormatException e) {
            return 16;
        }
    }

    /**
     * Fills bioses with label -> path of the BIOS files installed in the private files dir
     * (system BIOS or, with vga, VGA BIOS) and a custom entry; returns the label of the file in
     * romimage/vgaromimage (a file not installed is the custom entry, labelled with its path).
     */
    public String listBioses(LinkedHashMap<String, String> bioses, boolean vga) {
        String dir = activity.getFilesDir().getAbsolutePath() + "/";
        if (vga) {
            bioses.put("SVGA VESA VBE", dir + "VGABIOS-lgpl-latest");
            bioses.put("SVGA CIRRUS", dir + "VGABIOS-lgpl-latest-cirrus");
            bioses.put("SVGA CIRRUS SEABIOS", dir + "vgabios-cirrus.bin-1.13.0");
        } else {
            bioses.put("BOCHS BIOS", dir + "BIOS-bochs-latest");
            bioses.put("SEABIOS 1.13.0", dir + "bios.bin-1.13.0");
        }
        String current = value(vga ? "vgaromimage" : "romimage", "file");
        String label = null;
        for (Map.Entry<String, String> entry : bioses.entrySet())
            if (current != null && new File(current).getName().equals(new File(entry.getValue()).getName()))
                label = entry.getKey();
        if (current != null && label == null) {
            label = CUSTOM + " (" + current + ")";
            bioses.put(label, current);
        } else {
            bioses.put(CUSTOM + " (...)", null);
        }
        return label;
    }

    /** The label of the system BIOS in use, "" when none is set. */
    public String getBiosName() {
        String label = listBioses(new LinkedHashMap<String, String>(), false);
        return label != null ? label : "";
    }

    public void setBios(final String path) {
        change(new Change() {
            @Override
            public void run() throws IOException {
                put("romimage", "file", path);
            }
        });
    }

    public void setVgaBios(final String path) {
        change(new Change() {
            @Override
            public void run() throws IOException {
                put("vgaromimage", "file", path);
            }
        });
    }

    /** plugin_ctrl: name=1 or 0; defaultValue when not set. */
    public boolean isPluginEnabled(String name, boolean defaultValue) {
        String value = value("plugin_ctrl", name);
        return value != null ? value.equals("1") : defaultValue;
    }

    /** Sets plugin_ctrl: name=1; switching off writes 0 where the plugin is named. */
    public void setPluginEnabled(final String name, final boolean enabled) {
        change(new Change() {
            @Override
            public void run() throws IOException {
                plugin(name, enabled);
            }
        });
    }

    void plugin(String name, boolean enabled) throws IOException {
        if (enabled)
            put("plugin_ctrl", name, "1");
        else if (value("plugin_ctrl", name) != null)
            parser.setValue("plugin_ctrl", name, "0", null);
    }

    /** A copy of the section's values, null when the file lacks it. */
    public Map<String, String> getSectionCopy(String section) {
        Map<String, String> values = section(section);
        return values != null ? new LinkedHashMap<>(values) : null;
    }

    public boolean isPciEnabled() {
        return "1".equals(value("pci", "enabled"));
    }

    /** The pci: slotN that holds the device, or null. */
    String pciSlot(String device) {
        Map<String, String> pci = section("pci");
        if (pci != null)
            for (Map.Entry<String, String> entry : pci.entrySet())
                if (entry.getKey().startsWith("slot") && device.equals(entry.getValue()))
                    return entry.getKey();
        return null;
    }

    /** Puts the device in the first free PCI slot, or takes it out. */
    void pciDevice(String device, boolean plugged) throws IOException {
        String slot = pciSlot(device);
        if (!plugged) {
            if (slot != null)
                parser.removeValue("pci", slot);
            return;
        }
        if (slot != null)
            return;
        Map<String, String> pci = parser.getSection("pci");
        for (int i = 1; i <= 5; i++)
            if (pci.get("slot" + i) == null) {
                parser.setValue("pci", "slot" + i, device, null);
                return;
            }
        throw new IOException("No free PCI slot for " + device);
    }

    /** The card of vga: extension= (none, cirrus, vbe, voodoo; vbe when not set). */
    public String getVgaType() {
        String extension = value("vga", "extension");
        int index = Arrays.asList(VGA_EXTENSIONS).indexOf(extension != null ? extension : "vbe");
        return index >= 0 ? VGA_TYPES[index] : VGA_TYPES[0];
    }

    /** vga: extension= for a card name. */
    static String vgaExtension(String type) {
        int index = Arrays.asList(VGA_TYPES).indexOf(type);
        if (index < 0)
            throw new IllegalArgumentException("Unknown VGA card " + type);
        return VGA_EXTENSIONS[index];
    }

    /** Whether the card sits in a PCI slot (pcivga, cirrus or voodoo). */
    public boolean isVgaPci(String type) {
        int index = Arrays.asList(VGA_TYPES).indexOf(type);
        return index >= 0 && isPciEnabled() && pciSlot(VGA_PCI_DEVICES[index]) != null;
    }

    /** Puts the card in a PCI slot or takes the VGA out of its slot (ISA card). */
    public void setVgaPci(final String type, final boolean pci) {
        change(new Change() {
            @Override
            public void run() throws IOException {
                int index = Arrays.asList(VGA_TYPES).indexOf(type);
                pciDevice("pcivga", false);
                pciDevice("cirrus", false);
                if (pci)
                    pciDevice(VGA_PCI_DEVICES[index], true);
            }
        });
    }

    /** voodoo: enabled=1. */
    public boolean isVoodooEnabled() {
        return "1".equals(value("voodoo", "enabled"));
    }

    /** The Voodoo 3D card: plugin_ctrl voodoo, voodoo: enabled= (model voodoo1 when new) and its PCI slot. */
    public void setVoodooEnabled(final boolean enabled) {
        change(new Change() {
            @Override
            public void run() throws IOException {
                Map<String, String> voodoo = section("voodoo");
                if (enabled) {
                    plugin("voodoo", true);
                    if (voodoo == null)
                        parser.setEntry("voodoo", "enabled=1, model=voodoo1", "pci");
                    else {
                        parser.setValue("voodoo", "enabled", "1", null);
                        if (voodoo.get("model") == null || voodoo.get("model").equals("banshee"))
                            parser.setValue("voodoo", "model", "voodoo1", "enabled");
                    }
                    pciDevice("voodoo", true);
                } else {
                    plugin("voodoo", false);
                    if (voodoo != null)
                        parser.setValue("voodoo", "enabled", "0", null);
                    pciDevice("voodoo", false);
                }
            }
        });
    }

    public String getVoodooValue(String name, String defaultValue) {
        String value = value("voodoo", name);
        return value != null ? value : defaultValue;
    }

    /** NONE, "Sound Blaster 16" (plugin sb16) or "AudioPCI ES1370" (plugin es1370). */
    public String getSoundCard() {
        if (isPluginEnabled("es1370", false))
            return "AudioPCI ES1370";
        if (isPluginEnabled("sb16", false))
            return "Sound Blaster 16";
        return "NONE";
    }

    public void setSoundCard(final String card) {
        change(new Change() {
            @Override
            public void run() throws IOException {
                boolean es1370 = card.equals("AudioPCI ES1370");
                plugin("sb16", card.equals("Sound Blaster 16"));
                plugin("es1370", es1370);
                pciDevice("es1370", es1370);
            }
        });
    }

    /** sb16: dmadyn=1 or 0. */
    public void setSb16DmaDynamic(final boolean enabled) {
        change(new Change() {
            @Override
            public void run() throws IOException {
                put("sb16", "dmadyn", enabled ? "1" : "0");
            }
        });
    }

    /** plugin_ctrl: speaker=. */
    public void setSpeakerEnabled(final boolean enabled) {
        change(new Change() {
            @Override
            public void run() throws IOException {
                put("plugin_ctrl", "speaker", enabled ? "1" : "0");
            }
        });
    }

    /** Every core carries the NE2000 and E1000 cards with slirp host networking. */
    public boolean isNetworkSupported() {
        return true;
    }

    /** NONE, "NE2000 ISA"/"NE2000 PCI" (plugin ne2k, PCI when in a slot) or "E1000 (PCI)". */
    public String getNetCard() {
        if (isPluginEnabled("e1000", false))
            return "E1000 (PCI)";
        if (isPluginEnabled("ne2k", false))
            return pciSlot("ne2k") != null ? "NE2000 PCI" : "NE2000 ISA";
        return "NONE";
    }

    public void setNetCard(final String card) {
        change(new Change() {
            @Override
            public void run() throws IOException {
                boolean e1000 = card.equals("E1000 (PCI)");
                plugin("ne2k", card.startsWith("NE2000"));
                plugin("e1000", e1000);
                pciDevice("ne2k", card.equals("NE2000 PCI"));
                pciDevice("e1000", e1000);
            }
        });
    }

    /** The card's ethmod: slirp (host network) or null (none). */
    public void setHostNetwork(final String card, final boolean enabled) {
        final String section = card.startsWith("NE2000") ? "ne2k" : card.equals("E1000 (PCI)") ? "e1000" : null;
        if (section == null)
            return;
        change(new Change() {
            @Override
            public void run() throws IOException {
                put(section, "ethmod", enabled ? "slirp" : "null");
            }
        });
    }

    /** mouse: type= for a label of the mouse type list. */
    public void setMouseType(final String label) {
        change(new Change() {
            @Override
            public void run() throws IOException {
                int index = Arrays.asList(MOUSE_LABELS).indexOf(label);
                if (index < 0)
                    throw new IOException("Unknown mouse type " + label);
                put("mouse", "type", MOUSE_TYPES[index]);
            }
        });
    }

    /** Numbers are written in plain decimal. */
    public String formatValue(int value) {
        return Integer.toString(value);
    }

    /**
     * The ATA device (ataN-master/slave) that is the n-th of its kind: "disk" (not vvfat),
     * "cdrom", or "vvfat" (the shared host directory); null when there is none.
     */
    String ataDevice(String kind, int n) {
        for (String device : ATA_DEVICES) {
            Map<String, String> values = section(device);
            if (values == null)
                continue;
            boolean vvfat = "vvfat".equals(values.get("mode"));
            String type = vvfat && "disk".equals(values.get("type")) ? "vvfat" : values.get("type");
            if (kind.equals(type) && n-- == 0)
                return device;
        }
        return null;
    }

    /** A path of the config as the emulator opens it: relative ones from the working dir. */
    String resolve(String path) {
        return activity.workingDir != null ? activity.resolveWorkingPath(path) : path;
    }

    public boolean hasFloppy() {
        return section("floppya") != null;
    }

    public boolean hasCdrom() {
        return ataDevice("cdrom", 0) != null;
    }

    public boolean hasHardDisk() {
        return ataDevice("disk", 0) != null;
    }

    public boolean hasSecondHardDisk() {
        return ataDevice("disk", 1) != null;
    }

    public boolean hasSharedDisk() {
        return ataDevice("vvfat", 0) != null;
    }

    /**
     * Whether the section names a file under key (and, with inserted, has status=inserted); the
     * file, resolved, is appended to path when given.
     */
    boolean image(String section, String key, boolean inserted, StringBuffer path) {
        Map<String, String> values = section != null ? section(section) : null;
        String file = values != null ? values.get(key) : null;
        if (file == null || file.length() == 0)
            return false;
        if (path != null)
            path.append(resolve(file));
        return !inserted || "inserted".equals(values.get("status"));
    }

    public boolean getFloppyImage(StringBuffer path) {
        return image("floppya", "image", true, path);
    }

    public boolean getCdromImage(StringBuffer path) {
        return image(ataDevice("cdrom", 0), "path", true, path);
    }

    public boolean getHardDiskImage(StringBuffer path, StringBuffer mode, StringBuffer geometry) {
        return disk(ataDevice("disk", 0), path, mode);
    }

    public boolean getSecondHardDiskImage(StringBuffer path, StringBuffer mode, StringBuffer geometry) {
        return disk(ataDevice("disk", 1), path, mode);
    }

    /** mode receives mode=, when set and given. */
    boolean disk(String device, StringBuffer path, StringBuffer mode) {
        if (device != null && mode != null && value(device, "mode") != null)
            mode.append(value(device, "mode"));
        return image(device, "path", false, path);
    }

    public boolean getSharedDiskPath(StringBuffer path, StringBuffer size) {
        return image(ataDevice("vvfat", 0), "path", false, path);
    }

    /**
     * floppya: type= (kept when null), image= (dropped when null), status=inserted/ejected and
     * write_protected=1 when read only. Nothing happens without a floppy drive.
     */
    public void setFloppy(final String type, final String path, final boolean inserted, final boolean readOnly) {
        if (!hasFloppy())
            return;
        change(new Change() {
            @Override
            public void run() throws IOException {
                if (type != null)
                    parser.setValue("floppya", "type", type, null);
                if (path != null)
                    parser.setValue("floppya", "image", path, "type");
                else
                    parser.removeValue("floppya", "image");
                parser.setValue("floppya", "status", inserted ? "inserted" : "ejected", "image");
                if (readOnly)
                    parser.setValue("floppya", "write_protected", "1", "status");
                else
                    parser.removeValue("floppya", "write_protected");
            }
        });
    }

    /** The CD-ROM's path= (dropped when null) and status=inserted/ejected. */
    public void setCdrom(final String path, final boolean inserted) {
        final String device = ataDevice("cdrom", 0);
        if (device == null)
            return;
        change(new Change() {
            @Override
            public void run() throws IOException {
                if (path != null)
                    parser.setValue(device, "path", path, "type");
                else
                    parser.removeValue(device, "path");
                parser.setValue(device, "status", inserted ? "inserted" : "ejected", "path");
            }
        });
    }

    public void setHardDisk(String path, String mode, String geometry, boolean present) {
        setDisk(ataDevice("disk", 0), path, mode, geometry, present);
    }

    public void setSecondHardDisk(String path, String mode, String geometry, boolean present) {
        setDisk(ataDevice("disk", 1), path, mode, geometry, present);
    }

    /**
     * Sets path=, mode= (kept when null) and drops the geometry when given "" (null keeps it);
     * not present (or no path) drops the image. The drive stays configured.
     */
    void setDisk(final String device, final String path, final String mode, final String geometry, final boolean present) {
        if (device == null)
            return;
        change(new Change() {
            @Override
            public void run() throws IOException {
                if (!present || path == null) {
                    parser.removeValue(device, "path");
                    return;
                }
                parser.setValue(device, "path", path, "type");
                if (mode != null)
                    parser.setValue(device, "mode", mode, "path");
                if (geometry != null)
                    for (String name : new String[] {"spt", "heads", "cylinders"})
                        parser.removeValue(device, name);
            }
        });
    }

    /**
     * The shared host directory (vvfat disk): path= (dropped when null or not present).
     */
    public void setSharedDisk(final String path, final String size, final boolean present) {
        final String device = ataDevice("vvfat", 0);
        if (device == null)
            return;
        change(new Change() {
            @Override
            public void run() throws IOException {
                if (!present || path == null) {
                    parser.removeValue(device, "path");
                    return;
                }
                parser.setValue(device, "path", path, "type");
            }
        });
    }
}
