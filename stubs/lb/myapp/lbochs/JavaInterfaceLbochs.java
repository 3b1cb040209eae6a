/*
 * Stand-in for the emulator core's JNI interface (the native library lbochs<cpu>). It keeps a
 * parameter tree filled from the config that the native main was started with and changed by
 * setParam*, answers the activity through SDL commands (101 started, 110 state saved, 111/112
 * restore begun/done) and keeps toggles, lock keys and the mixer volume as state.
 */
package lb.myapp.lbochs;

import org.libsdl.app.SDLActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

public class JavaInterfaceLbochs {
    public static final Map<String, Object> params = new LinkedHashMap<>();
    public static String configPath;
    public static String restoredFrom;
    public static boolean statusBarShown = true, ipsShown = true, ipsPercShown;
    public static boolean defaultKeypad, capsLock, numLock, scrollLock;
    public static int mixerVolume = 128, userKeysSent, runtimeUpdates, hardResets, softResets;

    /** The native main: reads the config, reports start (and restore with -r). */
    public static void runMain(String[] args) {
        restoredFrom = null;
        for (int i = 0; i + 1 < args.length; i++) {
            if (args[i].equals("-f"))
                configPath = args[i + 1];
            else if (args[i].equals("-r"))
                restoredFrom = args[i + 1];
        }
        synchronized (params) {
            loadParams(configPath);
        }
        SDLActivity.sendCommand(101, null);
        if (restoredFrom != null) {
            SDLActivity.sendCommand(111, null);
            SDLActivity.sendCommand(112, null);
        }
    }

    static void loadParams(String path) {
        params.clear();
        params.put("floppy.0.path", "");
        params.put("floppy.0.type", 10);
        params.put("floppy.0.readonly", false);
        params.put("floppy.0.status", 0);
        params.put("keyboard_mouse.keyboard.serial_delay", 250);
        params.put("keyboard_mouse.keyboard.paste_delay", 100000);
        params.put("keyboard_mouse.keyboard.user_shortcut", "");
        params.put("display.vga_update_frequency", 5);
        params.put("sound.sb16.dmatimer", 1000000);
        params.put("sound.sb16.dmadyn", false);
        if (path == null)
            return;
        try (BufferedReader reader = new BufferedReader(new FileReader(path))) {
            String line;
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                int colon = line.indexOf(':');
                if (line.startsWith("#") || colon < 0)
                    continue;
                String section = line.substring(0, colon).trim();
                Map<String, String> values = new LinkedHashMap<>();
                for (String part : line.substring(colon + 1).split(",")) {
                    int eq = part.indexOf('=');
                    if (eq > 0)
                        values.put(part.substring(0, eq).trim(), part.substring(eq + 1).trim().replace("\"", ""));
                }
                apply(section, values);
            }
        } catch (IOException e) {
            // a missing config leaves the defaults
        }
    }

    static void apply(String section, Map<String, String> v) {
        if (section.equals("floppya")) {
            put("floppy.0.path", v.get("image"));
            if (v.containsKey("type"))
                params.put("floppy.0.type", 10 + Arrays.asList("none", "1_2", "1_44", "2_88", "720k", "360k",
                        "160k", "180k", "320k", "auto").indexOf(v.get("type")));
            else if (v.containsKey("image"))
                params.put("floppy.0.type", 12);
            params.put("floppy.0.status", "inserted".equals(v.get("status")) ? 1 : 0);
            params.put("floppy.0.readonly", "1".equals(v.get("write_protected")));
        } else if (section.matches("ata[0-3]-(master|slave)")) {
            String name = "ata." + section.charAt(3) + "." + section.substring(5);
            put(name + ".type", v.get("type"));
            put(name + ".path", v.get("path"));
            params.put(name + ".status", "inserted".equals(v.get("status")) ? 1 : 0);
        } else if (section.equals("keyboard")) {
            num("keyboard_mouse.keyboard.serial_delay", v.get("serial_delay"));
            num("keyboard_mouse.keyboard.paste_delay", v.get("paste_delay"));
            put("keyboard_mouse.keyboard.user_shortcut", v.get("user_shortcut"));
        } else if (section.equals("vga")) {
            num("display.vga_update_frequency", v.get("update_freq"));
        } else if (section.equals("sb16")) {
            String timer = v.get("dmatimer");
            if (timer != null)
                params.put("sound.sb16.dmatimer", timer.endsWith("K")
                        ? Integer.parseInt(timer.substring(0, timer.length() - 1)) * 1000 : Integer.parseInt(timer));
            if (v.containsKey("dmadyn"))
                params.put("sound.sb16.dmadyn", "1".equals(v.get("dmadyn")));
        }
    }

    static void put(String name, String value) {
        if (value != null)
            params.put(name, value);
    }

    static void num(String name, String value) {
        if (value != null)
            params.put(name, Integer.parseInt(value));
    }

    public static String getFirstCdrom() {
        synchronized (params) {
            for (int i = 0; i < 4; i++)
                for (String dev : new String[] {"master", "slave"}) {
                    String name = "ata." + i + "." + dev;
                    if ("cdrom".equals(params.get(name + ".type")))
                        return name;
                }
        }
        return null;
    }

    public static int getParamNum(String name) {
        Object v = params.get(name);
        return v instanceof Integer ? (Integer) v : 0;
    }

    public static void setParamNum(String name, int value) {
        params.put(name, value);
    }

    public static int getParamEnum(String name) {
        return getParamNum(name);
    }

    public static void setParamEnum(String name, int value) {
        params.put(name, value);
    }

    public static String getParamString(String name) {
        Object v = params.get(name);
        return v == null ? null : v.toString();
    }

    public static void setParamString(String name, String value) {
        params.put(name, value);
    }

    public static boolean getParamBool(String name) {
        return Boolean.TRUE.equals(params.get(name));
    }

    public static void setParamBool(String name, boolean value) {
        params.put(name, value);
    }

    public static void updateRuntimeOptions() {
        runtimeUpdates++;
    }

    public static void sendUserKey() {
        userKeysSent++;
    }

    /** Writes the simulation state into the directory and reports command 110. */
    public static void saveSimState(String path) {
        File dir = new File(path);
        dir.mkdirs();
        try (FileWriter writer = new FileWriter(new File(dir, "params"))) {
            synchronized (params) {
                for (Map.Entry<String, Object> e : params.entrySet())
                    writer.write(e.getKey() + "=" + e.getValue() + "\n");
            }
            writer.write("config=" + configPath + "\n");
        } catch (IOException e) {
            // the activity closes its busy dialog on 110 in any case
        }
        SDLActivity.sendCommand(110, null);
    }

    public static void reset(boolean hard) {
        if (hard)
            hardResets++;
        else
            softResets++;
    }

    public static void toggleScreen() {
        statusBarShown = !statusBarShown;
    }

    public static void toggleShowIps() {
        ipsShown = !ipsShown;
    }

    public static void toggleShowIpsPerc() {
        ipsPercShown = !ipsPercShown;
    }

    public static void setDefaultKeypad(boolean full) {
        defaultKeypad = full;
    }

    public static void setSdlMixerVolume(int volume) {
        mixerVolume = volume;
    }

    /** Key entry from SDL: the lock keys toggle the guest's lock state. */
    public static void keyEvent(int keycode, boolean down) {
        if (!down)
            return;
        if (keycode == 115)
            capsLock = !capsLock;
        else if (keycode == 143)
            numLock = !numLock;
        else if (keycode == 116)
            scrollLock = !scrollLock;
    }

    public static boolean getCapsLock() {
        return capsLock;
    }

    public static boolean getNumLock() {
        return numLock;
    }

    public static boolean getScrollLock() {
        return scrollLock;
    }

    public static void handlePause(boolean keepRunning) {
        if (!keepRunning)
            SDLActivity.mCurrentNativeState = SDLActivity.NativeState.PAUSED;
    }

    public static void handleResume() {
        SDLActivity.mCurrentNativeState = SDLActivity.NativeState.RESUMED;
    }

    /** The core is built with its GUI thread option. */
    public static boolean mtEnabled() {
        return true;
    }
}
