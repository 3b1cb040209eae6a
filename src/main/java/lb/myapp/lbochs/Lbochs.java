/*
 * Runs an emulator inside an SDL activity: onCreate and onInit resolve the config file, working
 * directory and saved preferences, and getLibraries and getArguments give the base class the
 * native library and command line. handleCommand reacts to messages from the native side. A nested
 * option menu is driven by the show*Menu flags: onOptionSelected clears them via resetMenu, sets
 * one and keeps the menu open, and onPrepareOptions rebuilds the items for the flag that is set.
 * Config items edit emulatorConfig and set configChanged, while UI choices go to db. onStop and
 * onStart pause and resume the native side around a keep-alive notification service.
 */
package lb.myapp.lbochs;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ShortcutManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import sdlapp.core.AssetInstaller;
import sdlapp.core.BaseActivity;
import sdlapp.core.CheckboxDialog;
import sdlapp.core.ChoiceDialog;
import sdlapp.core.ConfigDialog;
import sdlapp.core.ConfigEditor;
import sdlapp.core.DateTimePicker;
import sdlapp.core.FileBrowser;
import sdlapp.core.InputDialog;
import sdlapp.core.ListDialog;
import sdlapp.core.MapEditDialog;
import sdlapp.core.MessageHelper;
import sdlapp.core.OptionMenu;
import sdlapp.core.SeekDialog;
import sdlapp.core.UrlDialog;
import app.disk.CdromConfig;
import sdlapp.core.bochs.ConfigChangeListener;
import sdlapp.core.bochs.DateTimeListener;
import sdlapp.core.bochs.DiskConfig;
import app.disk.DiskConvertDialog;
import sdlapp.core.bochs.EmulatorConfig;
import app.disk.FloppyConfig;
import app.disk.FloppyCreateDialog;
import app.disk.HardDiskCreateDialog;
import sdlapp.core.bochs.MemoryConfig;
import sdlapp.core.bochs.MissingMediaListener;
import sdlapp.core.bochs.SharedDiskConfig;
import sdlapp.core.bochs.ShortcutTask;
import sdlapp.core.bochs.VMediaFileListener;
import sdlapp.core.bochs.VgaConfig;
import sdlapp.core.keyboard.KeyboardShowTask;
import sdlapp.core.keyboard.KeyboardView;

import lb.myapp.JavaInterface;
import lb.myapp.SDLActivityExtItf;
import lb.myapp.ValidityItf;

import org.libsdl.app.SDLActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * launchedExternally and shortcutLaunch are read from intent extras in onCreate. They make
 * getCpuType, getConfigFilePath, getAppName, addCpuTypes and getSettingsFileName prefer intent
 * values, and they hide or narrow several menu choices. A recreated activity (non-null bundle)
 * clears both, so it falls back to stored settings.
 */
public class Lbochs extends BaseActivity {
    /**
     * Package version name read in onCreate, or "1.0" when the package lookup fails. It is passed
     * to AssetInstaller and shown in the about dialog title.
     */
    public String versionName;
    /**
     * Created in onCreate. onInstallAssets changes its targetDir, overwrite and renameOld between
     * install calls, and checkInstall, shouldResetSettings and onInit query its install state.
     */
    public AssetInstaller installer;
    public String appName;
    public ProgressDialog taskDialog;
    /**
     * Path of the active .bxrc file. It starts as the default path in onCreate and is replaced in
     * onInit by getConfigFilePath, falling back to defaultConfigPath when that file does not
     * exist.
     */
    public String configPath;
    public String configDir;
    /**
     * Directory that relative media paths and the saved state are built on. Callers concatenate
     * names directly onto it, so it is kept ending in "/": getConfigDir keeps the slash and the
     * working-directory item appends one.
     */
    public String workingDir;
    public String defaultConfigPath;
    /**
     * Set in onInit to workingDir plus appName. getArguments adds the restore arguments only when
     * this path exists, and the save item creates it as a directory before asking the native side
     * to save into it.
     */
    public String savedStatePath;
    public KeyboardView keyboardView;
    /**
     * Records whether the PC keyboard view was left showing, so updateKeyboard can bring it back
     * after a layout change.
     */
    public boolean keyboardVisible;
    public boolean fullKeypad;
    public boolean ipsAvailable;
    /**
     * Set by onInstallAssets when a config file already sat at the install target before the
     * config asset was installed with renameOld on. onInit then shows a toast.
     */
    public boolean oldConfigRenamed;
    /**
     * When on, a short Back press toggles the keyboard and a long press calls onBackPressed, in
     * landscape or whenever the PC keypad can't be shown; see the key handlers at the end.
     */
    public boolean fastKeyboardLandscape;
    /**
     * Set once handleCommand sees the start message. Until then, configuration changes don't touch
     * the keyboard, and onStop neither pauses the native side nor posts a notification.
     */
    public boolean emulationStarted;
    /**
     * Recreated before the save item, the restore message and runCommand. The save/restore
     * completion message posts its dismiss task to it, so one of those must have run first.
     */
    public Handler handler;
    /**
     * Non-null while a save or restore is in progress. onStop checks it to skip the notification
     * unless keepRunning is set, and the completion message dismisses and clears it.
     */
    public ProgressDialog busyDialog;
    /**
     * Cache filled on the first call to getNotificationIcon.
     */
    public Bitmap notificationIcon;
    /**
     * One-shot flag set just before an editor activity starts. onStop clears it and skips pausing,
     * and shouldPauseOnStop returns false while it is set.
     */
    public boolean launchingEditor;
    /**
     * True while the ActivityKeepAlive service started by onStop is running; onStart and onDestroy
     * stop it and clear the flag.
     */
    public boolean keepAliveRunning;
    /**
     * Device RAM in MiB from onCreate. It picks guest RAM on first setup and disables the disk
     * conversion item at 1024 or less.
     */
    public long totalMemMb;
    public EmulatorConfig emulatorConfig;
    public boolean shortcutLaunch;
    public boolean launchedExternally;
    /**
     * Result of JavaInterfaceLbochs.mtEnabled in onInit. It gates the GUI thread item and whether
     * threadMode is read from the config.
     */
    public boolean mtSupported;
    /**
     * Set together with needsDiskSetup by checkInstall on a first install or ABI change.
     * onInstallAssets uses this flag for the internal assets and the default config record, and
     * needsDiskSetup for disks, config and RAM sizing.
     */
    public boolean needsFirstRun = false;
    public boolean useQwerty = true;
    public boolean useQwertyWindow = true;
    public boolean showStatusBar = true;
    public boolean showIps = true;
    public boolean useNotification = true;
    /**
     * SDL mixer volume from 0 to 128 in steps of 16. The mixer item's slider position is
     * multiplied by 16, so position 5 gives 80 and the default 128 shows as 8. It is stored under
     * sdlMixerVolume, and 0 triggers a warning toast in onInit.
     */
    public int sdlMixerVolume = 128;
    /**
     * Fixed 4:3 screen aspect. The toggle stores the string "false" when off and passes null when
     * on, and onInit only reads a non-null stored value.
     */
    public boolean fixAr43 = true;
    public boolean needsDiskSetup = false;
    /**
     * Clock sync choices offered by the clock sync item. onInit also replaces any config value not
     * in this list with "realtime & rtcsync".
     */
    public String[] clockSyncModes = new String[] {"slowdown", "realtime", "realtime & rtcsync", "both", "both & rtcsync"};
    /**
     * Whether the launcher can pin shortcuts. It is only queried on Android O and later, so
     * earlier versions keep true. When false, the shortcut item is hidden.
     */
    public boolean canPinShortcut = true;
    /**
     * GUI thread mode in effect for this run, copied from the config in onInit only when
     * mtSupported. onDestroy uses it to resume a paused native side in MT mode. The GUI thread
     * item changes the config, not this field.
     */
    public ThreadMode threadMode = ThreadMode.ST;

    // which submenu is shown next time the option menu is prepared
    public boolean showMainMenu = false;
    public boolean showOptionsMenu = false;
    public boolean showMoreOptionsMenu = false;
    public boolean showDeviceMenu = false;
    public boolean showHddMenu = false;
    public boolean showDisplayMenu = false;
    public boolean showSoundMenu = false;
    public boolean showConfigMenu = false;
    public boolean showMoreConfigMenu = false;
    public boolean showManualConfigMenu = false;
    public boolean showHardwareMenu = false;
    public boolean showInputDevicesMenu = false;
    public boolean showRunMenu = false;
    public boolean showNetworkMenu = false;
    public boolean showCpuMenu = false;
    public boolean showBiosMenu = false;
    public boolean showPortsMenu = false;

    /**
     * Shortcut creation form. icon and iconPath hold a picked custom image; icon stays null while
     * a per-CPU default picture is shown. configPath starts as the activity's config path and
     * follows the path button's choice.
     */
    class ShortcutDialog extends ConfigDialog {
        public Bitmap icon;
        public String iconPath;
        public RadioGroup cpuGroup;
        public RadioButton cpu386Button;
        public RadioButton cpu486Button;
        public RadioButton cpu586Button;
        public RadioButton cpu686Button;
        public CheckBox cpu64Checkbox;
        public ImageButton iconButton;
        public String configPath;

        /**
         * Passes a resource icon and the clickable button ids to ConfigDialog, and copies the
         * activity's config path as the starting folder for the path and icon browsers.
         */
        ShortcutDialog(Activity activity, int layoutID, String title, int[] buttonIds) {
            super(activity, layoutID, title, Lbochs.this.getResources().getDrawable(2130968615), buttonIds);
            configPath = Lbochs.this.configPath;
        }

        /**
         * Called by ConfigDialog to fill the form. It shows the current config path and app name,
         * preselects 686, and frames each CPU choice with its own colored border on a black
         * background.
         */
        @Override
        public void initViews()
        {
            TextView pathText = findViewById(R.id.shortcutPathTextId);
            TextView nameText = findViewById(R.id.shortcutNameTextId);
            pathText.setText(Lbochs.this.configPath);
            nameText.setText(Lbochs.this.appName);
            cpu64Checkbox = findViewById(R.id.shortcutCPUCheckboxId);
            iconButton = findViewById(R.id.shortcutIconButtonId);
            cpuGroup = findViewById(R.id.shortcutCPUGroupId);
            cpuGroup.check(R.id.shortcutCPU686Id);
            cpu386Button = findViewById(R.id.shortcutCPU386Id);
            cpu486Button = findViewById(R.id.shortcutCPU486Id);
            cpu586Button = findViewById(R.id.shortcutCPU586Id);
            cpu686Button = findViewById(R.id.shortcutCPU686Id);

            // A new GradientDrawable is built for every button so each one keeps its own stroke
            // color.
            GradientDrawable shape;
            shape = new GradientDrawable();
            shape.setShape(GradientDrawable.RECTANGLE);
            shape.setColor(Color.BLACK);
            shape.setStroke(4, Color.YELLOW);
            cpu386Button.setBackground(shape);

            shape = new GradientDrawable();
            shape.setShape(GradientDrawable.RECTANGLE);
            shape.setColor(Color.BLACK);
            shape.setStroke(4, Color.CYAN);
            cpu486Button.setBackground(shape);

            shape = new GradientDrawable();
            shape.setShape(GradientDrawable.RECTANGLE);
            shape.setColor(Color.BLACK);
            shape.setStroke(4, Color.GREEN);
            cpu586Button.setBackground(shape);

            shape = new GradientDrawable();
            shape.setShape(GradientDrawable.RECTANGLE);
            shape.setColor(Color.BLACK);
            shape.setStroke(4, Color.BLUE);
            cpu686Button.setBackground(shape);

            shape = new GradientDrawable();
            shape.setShape(GradientDrawable.RECTANGLE);
            shape.setColor(Color.BLACK);
            shape.setStroke(4, Color.MAGENTA);
            cpu64Checkbox.setBackground(shape);
        }
    }

    /**
     * Keeps three things in step: the inherited relativeMouse flag, the SDL surface's pointer icon
     * recomputed from it, and the keyboard view's copy. keyboardView must exist, which happens in
     * onInit.
     */
    @Override
    public void setRelativeMouse(boolean enabled) {
        relativeMouse = enabled;
        SDLActivity.getSurface().setPointerIcon(getSDLPointerIcon());
        keyboardView.relativeMouse = enabled;
    }

    /**
     * When the PC keypad is not allowed (see canShowKeypad), the system soft keyboard is toggled
     * instead and keyboardVisible is left alone. Otherwise the view's current visibility decides
     * whether to hide or show it.
     */
    @Override
    public void toggleKeyboard() {
        if (!canShowKeypad()) {
            ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
            return;
        }
        if (keyboardView.layout.getVisibility() == View.VISIBLE) {
            keyboardView.hide();
            keyboardVisible = false;
        } else {
            showKeyboard();
            keyboardVisible = true;
        }
    }

    /**
     * Order matters. First-run assets go to the internal files directory, then targetDir is put
     * back to the external files directory before the default config path is recorded and the
     * remaining assets are installed there. The source archive is installed on every call; disks,
     * config and RAM sizing only when needsDiskSetup is set.
     */
    @Override
    public void onInstallAssets()
    {
        if (needsFirstRun) {
            String[] names = {"bios.zip", "bxrc.txt"};
            installer.targetDir = installer.context.getFilesDir().getAbsolutePath();
            for (int i = 0; i < names.length; i++) {
                installer.installAsset(names[i]);
            }
            installer.targetDir = installer.context.getExternalFilesDir(null).getAbsolutePath();
            saveConfigFile(defaultConfigPath);
        }

        installer.installAssets(new String[] {"bochs_src.tgz"});

        if (needsDiskSetup) {
            // install disks
            installer.installAssets(new String[] {"fdisk.img", "cdisk.iso"});

            // install HDD
            installer.overwrite = false;
            // overwrite is cleared before the hard disk images and stays cleared for the config
            // install that follows.
            installer.installAssets(new String[] {"hdisk.vmdk", "DISKFAT"});

            // install config file
            String configFilePath = installer.context.getExternalFilesDir(null).getAbsolutePath() + "/lbochs.bxrc";
            // oldConfigRenamed is sampled before the config asset is installed with renameOld set,
            // so it is true only when a config file was already at this path.
            if (installer.stripZip && configFilePath.endsWith(".zip"))
                configFilePath = configFilePath.substring(0, configFilePath.lastIndexOf(".zip"));
            oldConfigRenamed = (new File(configFilePath)).exists();
            installer.renameOld = true;
            installer.installAssets(new String[] {"lbochs.bxrc"});

            // Guest RAM follows device RAM with strict thresholds: 3072 MiB gives "256" and 1536
            // gives "128". Exactly 2048 falls to "128" and exactly 1024 falls to "64".
            String memValue;
            if (totalMemMb > 2048)
                memValue = "256";
            else
                if (totalMemMb > 1024)
                    memValue = "128";
                else
                    memValue = "64";
            // MemoryConfig writes the value into emulatorConfig. A failure is reported through
            // reportError and does not stop setup.
            ConfigEditor memoryConfig = new MemoryConfig(emulatorConfig, memValue);
            try {
                memoryConfig.apply();
            } catch (Exception e) {
                emulatorConfig.reportError(e.getMessage());
            }
        }
    }

    /**
     * Called when entering full screen. It toggles the native screen state only when the status
     * bar preference is on, mirroring onExitFullscreen.
     */
    @Override
    @TargetApi(Build.VERSION_CODES.O)
    public void onEnterFullscreen()
    {
        // toggle status bar visibility
        if (showStatusBar)
            JavaInterfaceLbochs.toggleScreen();
    }

    /**
     * Builds the about dialog body in this order: the host ABI, an expiry line only when
     * ValidityItf.getD() returns a non-empty string, fixed text, and for external launches the
     * caller's "about" extra on its own line.
     */
    public String getAboutText() {
        String expiry = ValidityItf.getD().length() > 0
                ? "\nBeta version expires on " + ValidityItf.getD() : "";
        String about = launchedExternally ? "\n" + getIntent().getStringExtra("about") : "";
        return "Host CPU type: " + ValidityItf.getCurrentABI() + expiry
                + "\n\u96c6\u6210\u591a\u79cd\u8f6f\u4ef6\n\u7cfb\u7edf\u73af\u5883\u4f18\u5316\n\u9ed8\u8ba4iso\u4e2d\u6709\u9a71\u52a8\u5b89\u88c5\u7a0b\u5e8f\u53ef\u4ee5\u7528\u4e8e\u5b89\u88c5\u7f51\u5361\u7b49\u9a71\u52a8\n\n\n\n"
                + about
                + "\n\n\u611f\u8c22\u4f7f\u7528\n\u4f5c\u8005:\u5f20\u4e09\n\u90ae\u7bb1:author@mail.example";
    }

    /**
     * Precedence: the intent's CPU extra for external or shortcut launches, then the stored "cpu"
     * preference, then "686". getLibraries appends the result to the native library name, so a new
     * type takes effect only when the library is next loaded.
     */
    public String getCpuType()
    {
        if (launchedExternally || shortcutLaunch)
        {
            String cpuType = getIntent().getStringExtra("CPU");
            if (cpuType != null)
                return cpuType;
        }

        // db.properties is loaded lazily on first access.
        if (db.properties == null)
            db.load();
        String result = db.properties.getProperty("cpu");
        if (result != null)
            return result;

        return "686";
    }

    /**
     * Precedence differs from getCpuType: a stored workingDir preference wins over the intent's
     * workingDirPath, which only counts for external launches. Otherwise the config file's
     * directory is used.
     */
    public String getWorkingDir()
    {
        if (db.properties == null)
            db.load();
        String result = db.properties.getProperty("workingDir");
        if (result != null)
            return result;

        if (launchedExternally)
        {
            result = getIntent().getStringExtra("workingDirPath");
            if (result != null)
                return result;
        }

        return getConfigDir();
    }

    /**
     * Opens the user guide page in a UrlDialog. A MalformedURLException is shown as a warning.
     */
    public void showUserGuide()
    {
        try {
            URL manualUrl = new URL("http://bochs.sourceforge.net/doc/docbook/user/index.html");
            new UrlDialog(this, "Bochs\u7528\u6237\u6307\u5357", manualUrl).show();
        } catch (MalformedURLException e) {
            hmessage.showWarning(e.getMessage(), null);
        }
    }

    /**
     * Collects parallel port settings for ParallelPortDialog. parPortsCfg holds the "ENABLED"
     * plugin switch plus one enabled flag per port, and parPorts holds each port's remaining keys.
     * Ports are only filled in when the plugin is enabled, so with it off the dialog gets just
     * "ENABLED". LinkedHashMaps keep the dialog order.
     */
    public void showParallelPorts()
    {
        boolean parOn = emulatorConfig.isPluginEnabled("parallel", false);

        HashMap<String, String> parDefault = new LinkedHashMap<>();
        parDefault.put("file", null);
        HashMap<String, Boolean> parPortsCfg = new LinkedHashMap<>();
        HashMap<String, Map<String, String>> parPorts = new LinkedHashMap<>();

        parPortsCfg.put("ENABLED", parOn);
        // For parport1 with enabled=1 and file=out.txt, this yields parPortsCfg parport1=true and
        // parPorts parport1={file=out.txt}. The "enabled" key is moved out of the port map into
        // the flag map.
        for (int i = 1; parOn && i <= 2; ++i) {
            Map<String, String> parMap;
            String parName;

            parName = "parport" + i;
            parMap = emulatorConfig.getSectionCopy(parName);
            if (parMap != null) {
                Boolean enabled;
                // Only the exact value "1" counts as enabled; a missing key gives false.
                enabled = "1".equals(parMap.get("enabled"));
                parMap.remove("enabled");
                // Ensures a "file" key exists even when it is unset, so the dialog always has that
                // field.
                if (parMap.get("file") == null)
                    parMap.put("file", null);
                parPortsCfg.put(parName, enabled);
            }
            else {
                parPortsCfg.put(parName, Boolean.FALSE);
                // A port with no section is shown disabled with a fresh copy of the defaults, so
                // no two ports share one map.
                parMap = new LinkedHashMap<>(parDefault);
            }
            parPorts.put(parName, parMap);
        }

        ParallelPortDialog dialog
                = new ParallelPortDialog(this, this, parPortsCfg, parPorts);
        dialog.setOptions(parPortsCfg);
        dialog.setTitle(appName + " - \u5e76\u884c\u7aef\u53e3");
        dialog.setIcon(2130968656);
        dialog.show();
    }

    /**
     * Same layout as showParallelPorts, but for com1 to com4, with "mode" and "dev" as the
     * guaranteed keys for each port.
     */
    public void showSerialPorts()
    {
        boolean serOn = emulatorConfig.isPluginEnabled("serial", false);

        HashMap<String, String> serDefault = new LinkedHashMap<>();
        serDefault.put("mode", null);
        serDefault.put("dev", null);
        HashMap<String, Boolean> serPortsCfg = new LinkedHashMap<>();
        HashMap<String, Map<String, String>> serPorts = new LinkedHashMap<>();

        serPortsCfg.put("ENABLED", serOn);
        for (int i = 1; serOn && i <= 4; ++i) {
            Map<String, String> serMap;
            String serName;

            serName = "com" + i;
            serMap = emulatorConfig.getSectionCopy(serName);
            if (serMap != null) {
                Boolean enabled;
                enabled = "1".equals(serMap.get("enabled"));
                serMap.remove("enabled");
                if (serMap.get("mode") == null)
                    serMap.put("mode", null);
                if (serMap.get("dev") == null)
                    serMap.put("dev", null);
                serPortsCfg.put(serName, enabled);
            }
            else {
                serPortsCfg.put(serName, Boolean.FALSE);
                serMap = new LinkedHashMap<>(serDefault);
            }
            serPorts.put(serName, serMap);
        }

        SerialPortDialog dialog
                = new SerialPortDialog(this, this, serPortsCfg, serPorts);
        dialog.setOptions(serPortsCfg);
        dialog.setTitle(appName + " - \u4e32\u884c\u7aef\u53e3");
        dialog.setIcon(2130968656);
        dialog.show();
    }

    /**
     * Dispatches a menu item. Submenu items clear the flags, set one, keep the menu open and
     * return true so onPrepareOptions rebuilds it. Setting items apply their change and return
     * false. Cases that break fall to the shared end, which also keeps the menu open. Config edits
     * set configChanged, UI preferences are written to db, and unknown ids go to the base class.
     */
    @Override
    public boolean onOptionSelected(final OptionMenu menu, OptionMenu.MenuItem item) {
        switch (item.id) {
            case 999100:
                resetMenu();
                showMainMenu = true;
                menu.keepOpen = true;
                return true;
            // The native screen state is toggled first. The item's checked state is then taken as
            // the new value and stored under "showSB".
            case 999101:
                JavaInterfaceLbochs.toggleScreen();
                showStatusBar = item.checked;
                db.put("showSB", Boolean.toString(showStatusBar));
                return false;
            case 999102:
                JavaInterfaceLbochs.toggleShowIps();
                showIps = item.checked;
                db.put("showIPS", Boolean.toString(showIps));
                return false;
            // The ipsperc flag is inverted in the config alongside the native toggle;
            // configChanged is not set for it.
            case 999103:
                JavaInterfaceLbochs.toggleShowIpsPerc();
                emulatorConfig.setFlag("ipsperc", !emulatorConfig.getFlag("ipsperc"));
                return false;
            // Windowed and full-screen modes keep separate preferences. Turning the keyboard off
            // hides the view and clears keyboardVisible, so updateKeyboard does not reopen it.
            case 999104:
                if (isWindowed()) {
                    useQwertyWindow = item.checked;
                    if (!useQwertyWindow) {
                        keyboardView.hide();
                        keyboardVisible = false;
                    }
                    db.put("useQwertyWindow", Boolean.toString(useQwertyWindow));
                }
                else {
                    useQwerty = item.checked;
                    hmessage.showToast("PC\u952e\u76d8" + (useQwerty ? "\u542f\u7528" : "disabled"), false, -1, -1);

                    if (!useQwerty) {
                        keyboardView.hide();
                        keyboardVisible = false;
                    }
                    db.put("useQwerty", Boolean.toString(useQwerty));
                }
                return false;
            // After the keypad style changes, the zoom factor is set to 0,0 and the screen is
            // repainted.
            case 999105:
                fullKeypad = !fullKeypad;
                JavaInterfaceLbochs.setDefaultKeypad(fullKeypad);
                db.put("fullKeypad", Boolean.toString(fullKeypad));
                SDLActivityExtItf.setZoomFactor(0.0F, 0.0F);
                SDLActivityExtItf.repaintScreen();
                return false;
            case 999106:
                fastKeyboardLandscape = !fastKeyboardLandscape;
                db.put("fastKeybLand", Boolean.toString(fastKeyboardLandscape));
                if (fastKeyboardLandscape) {
                    hmessage.showToast("\u957f\u6309\u8fd4\u56de\u952e\u6253\u5f00\u83dc\u5355", false, -1, -1);
                }
                return false;
            case 999107:
                resetMenu();
                showDeviceMenu = true;
                menu.keepOpen = true;
                return true;
            case 999108:
                resetMenu();
                showHddMenu = true;
                menu.keepOpen = true;
                return true;
            // These editors are only constructed here. No reference is kept, and the menu gets
            // false.
            case 999109:
                new FloppyConfig(this);
                return false;
            case 999110:
                new CdromConfig(this);
                return false;
            case 999111:
                new DiskConfig(this, true);
                return false;
            case 999112:
                new DiskConfig(this, false);
                return false;
            case 999113:
                new FloppyCreateDialog(this);
                return false;
            case 999114:
                new HardDiskCreateDialog(this);
                return false;
            case 999115:
                new DiskConvertDialog(this);
                return false;
            case 999116:
                new SharedDiskConfig(this);
                return false;
            case 999117:
                resetMenu();
                showConfigMenu = true;
                menu.keepOpen = true;
                return true;
            case 999118:
                resetMenu();
                showMoreConfigMenu = true;
                menu.keepOpen = true;
                return true;
            case 999119:
                resetMenu();
                showManualConfigMenu = true;
                menu.keepOpen = true;
                return true;
            // About title: the app string plus the version, " (Beta)" when ValidityItf.getD() is
            // non-empty, and the app name for external launches.
            case 999120: {
                String title = getResources().getString(2131296256) + " " + versionName;
                if (ValidityItf.getD().length() > 0)
                    title = title + " (Beta)";
                if (launchedExternally)
                    title = title + " - " + appName;
                new AlertDialog.Builder(this).setTitle(title).setIcon(2130968615).setMessage(getAboutText()).show();
                return false;
            }
            case 999121:
                resetMenu();
                showRunMenu = true;
                menu.keepOpen = true;
                return true;
            // Save state: keepRunning is set, a new handler and busy dialog are created, the
            // savedStatePath directory is made if absent, and the native side saves there. The
            // completion message in handleCommand dismisses busyDialog and clears keepRunning.
            case 999122: {
                setKeepRunning(true);
                handler = new Handler();
                busyDialog = ProgressDialog.show(this, appName, "\u4fdd\u5b58\u4e2d...");

                File savedStateFile = new File(savedStatePath);
                if (!savedStateFile.exists()) savedStateFile.mkdirs();
                JavaInterfaceLbochs.saveSimState(savedStatePath);
                resetMenu();
                menu.keepOpen = false;
                return true;
            }
            // Both reset items close the menu and differ only in the flag passed to
            // JavaInterfaceLbochs.reset.
            case 999123:
                resetMenu();
                menu.keepOpen = false;
                JavaInterfaceLbochs.reset(true);
                return true;
            case 999124:
                resetMenu();
                menu.keepOpen = false;
                JavaInterfaceLbochs.reset(false);
                return true;
            case 999125:
                resetMenu();
                menu.keepOpen = false;
                SDLActivityExtItf.takeScreenshot();
                return true;
            // Shows the cpu ips value in millions. An "M" suffix multiplies by 1000000, "K" by
            // 1000 and no suffix by 1, then the product is divided by 1000000. So "50M" gives 50,
            // "4000K" gives 4 and a bare "2000000" gives 2. A missing cpu section shows -1.
            case 999127: {
                int multiplier = 1000;
                int ips;

                try {
                    Map<String, String> cpuSection = emulatorConfig.parser.getSection("cpu");
                    String ipsValue = cpuSection.get("ips");
                    int suffix = ipsValue.indexOf("M");
                    if (suffix == -1) {
                        suffix = ipsValue.indexOf("K");
                        if (suffix == -1)
                            multiplier = 1;
                    } else {
                        multiplier = 1000000;
                    }
                    ips = Integer.parseInt(suffix != -1 ? ipsValue.substring(0, suffix) : ipsValue) * multiplier / 1000000;
                } catch (ConfigEditor.NotFoundException e) {
                    ips = -1;
                } catch (Exception e) {
                    emulatorConfig.reportError(e.getMessage());
                    ips = -1;
                }

                // getSection runs before setValue, so a config without a cpu section throws
                // NotFoundException and nothing is written, though configChanged is still set.
                // Non-numeric text makes parseInt throw before the try.
                InputDialog ipsDialog = new InputDialog(this, "" + ips) {
                    @Override
                    public void onAccept(String text) {
                        EmulatorConfig config = Lbochs.this.emulatorConfig;
                        int mips = Integer.parseInt(text);
                        try {
                            config.parser.getSection("cpu");
                            // The value is always written back with an "M" suffix, so a K or bare
                            // setting read above is stored in MIPS from now on.
                            config.parser.setValue("cpu", "ips", mips + "M", null);
                        } catch (ConfigEditor.NotFoundException e) {
                        } catch (Exception e) {
                            config.reportError(e.getMessage());
                        }
                        Lbochs.this.configChanged = true;
                    }
                };
                ipsDialog.setOptions(true, false);
                ipsDialog.setTitle("CPU IPS");
                ipsDialog.setMessage("MIPS");
                ipsDialog.setIcon(2130968617);
                ipsDialog.show();
                return false;
            }
            // Selecting the current method does nothing; any other choice is written to the config
            // and marks it changed.
            case 999128: {
                final String syncMethod = emulatorConfig.getClockSync();
                ChoiceDialog syncDialog = new ChoiceDialog(this) {
                    @Override
                    public void onSelected(String newSyncMethod) {
                        if (newSyncMethod.equals(syncMethod))
                            return;
                        Lbochs.this.emulatorConfig.setClockSync(newSyncMethod);
                        Lbochs.this.configChanged = true;
                    }
                };

                syncDialog.items = clockSyncModes;
                syncDialog.selected = syncMethod;
                syncDialog.setTitle("\u65f6\u949f\u540c\u6b65\u65b9\u6cd5");
                syncDialog.setIcon(2130968699);
                syncDialog.show();
                return false;
            }
            // The list always has three entries: "local", "utc", and either the formatted time0
            // value or a placeholder label. An empty or missing time0 counts as "local", and a
            // read failure leaves no preselection.
            case 999129: {
                String currentDateTime;
                try {
                    Map<String, String> clockSection = emulatorConfig.parser.getSection("clock");
                    String time0 = clockSection.get("time0");
                    if (time0 != null && time0.length() != 0)
                        currentDateTime = emulatorConfig.formatStartTime(time0);
                    else
                        currentDateTime = "local";
                } catch (ConfigEditor.NotFoundException e) {
                    currentDateTime = null;
                } catch (Exception e) {
                    emulatorConfig.reportError(e.getMessage());
                    currentDateTime = null;
                }
                if (currentDateTime != null)
                    currentDateTime = currentDateTime.trim();

                List<String> itemList = new ArrayList<>();

                itemList.add("local");
                itemList.add("utc");
                if (currentDateTime != null && !currentDateTime.equals("local") && !currentDateTime.equals("utc"))
                    itemList.add(currentDateTime);
                else
                    itemList.add("\u81ea\u5b9a\u4e49 (...)");
                String[] dateTimeItems = itemList.toArray(new String[0]);

                ListDialog timeDialog = new ListDialog(this) {
                    @Override
                    public void onSelected(String text) {
                        // Anything other than "local" or "utc", including the current custom time,
                        // opens a date picker. DateTimeListener gets the "EEE MMM dd kk:mm:ss
                        // yyyy" US-locale format for the value it produces.
                        if (!text.equals("local") && !text.equals("utc")) {
                            Lbochs lbochs = Lbochs.this;
                            SimpleDateFormat format = new SimpleDateFormat("EEE MMM dd kk:mm:ss yyyy", Locale.US);
                            DateTimePicker picker = new DateTimeListener(lbochs, lbochs, format);
                            new DatePickerDialog(picker.context, picker, picker.year, picker.month, picker.day).show();
                        } else {
                            Lbochs.this.emulatorConfig.setStartTime(text);
                        }
                    }
                };
                timeDialog.setItems(dateTimeItems, currentDateTime);
                timeDialog.setTitle("\u542f\u52a8\u65e5\u671f/\u65f6\u95f4");
                timeDialog.setIcon(2130968585);
                timeDialog.show();
                return false;
            }
            // Prefills the dialog with the memory guest value (null on a read failure) and applies
            // the accepted text through MemoryConfig.
            case 999130: {
                String memInfo;
                try {
                    memInfo = emulatorConfig.parser.getValue("memory", "guest");
                } catch (ConfigEditor.NotFoundException e) {
                    memInfo = null;
                } catch (Exception e) {
                    emulatorConfig.reportError(e.getMessage());
                    memInfo = null;
                }
                InputDialog memDialog = new InputDialog(this, memInfo) {
                    @Override
                    public void onAccept(String text) {
                        EmulatorConfig config = Lbochs.this.emulatorConfig;
                        ConfigEditor memoryConfig = new MemoryConfig(config, text);
                        try {
                            memoryConfig.apply();
                        } catch (Exception e) {
                            config.reportError(e.getMessage());
                        }
                        Lbochs.this.configChanged = true;
                    }
                };

                // The upper bound is 4096 MB on the ABIs reported as "ARM-64" or "X86-64", and
                // 2048 MB on any other.
                int maxMem;
                if (!ValidityItf.getCurrentABI().equals("ARM-64") && !ValidityItf.getCurrentABI().equals("X86-64")) maxMem = 2048;
                else maxMem = 4096;

                memDialog.setRange(1, maxMem);
                memDialog.setTitle("RAM");
                memDialog.setMessage("\u5146 (MB)");
                memDialog.setIcon(2130968659);
                memDialog.show();
                return false;
            }
            // Boot flags come from substring tests on the boot entry, so the original order is
            // lost. On accept, the entry is rebuilt as floppy, cdrom, disk in that fixed order:
            // "cdrom,disk" with floppy ticked becomes "floppy,cdrom,disk". Unticking all three
            // writes an empty string.
            case 999131: {
                String boot;
                try {
                    boot = emulatorConfig.parser.getEntry("boot");
                } catch (Exception e) {
                    emulatorConfig.reportError(e.getMessage());
                    boot = null;
                }
                String flags = (boot != null ? boot : "").trim();

                LinkedHashMap<String, Boolean> bootFlags = new LinkedHashMap<>();
                // finalBootFlags aliases bootFlags so the anonymous dialog can update it.
                final Map<String, Boolean> finalBootFlags = bootFlags;

                bootFlags.put("floppy", flags.contains("floppy"));
                bootFlags.put("cdrom", flags.contains("cdrom"));
                bootFlags.put("disk", flags.contains("disk"));

                CheckboxDialog flagsDialog = new CheckboxDialog(this) {
                    @Override
                    public void onAccept(Map<String, Boolean> options)
                    {
                        for (String p: options.keySet())
                            finalBootFlags.put(p, options.get(p));

                        String bootOrder = "";
                        if (finalBootFlags.get("floppy"))
                            bootOrder += "floppy";
                        if (finalBootFlags.get("cdrom"))
                            bootOrder += (bootOrder.length() > 0 ? "," : "") + "cdrom";
                        if (finalBootFlags.get("disk"))
                            bootOrder += (bootOrder.length() > 0 ? "," : "") + "disk";

                        EmulatorConfig config = Lbochs.this.emulatorConfig;
                        try {
                            config.parser.setEntry("boot", bootOrder, "clock");
                        } catch (Exception e) {
                            config.reportError(e.getMessage());
                        }
                    }

                    @Override
                    public void onChanged(String optionName, boolean enabled) { }
                };

                flagsDialog.setOptions(bootFlags);
                flagsDialog.setTitle("\u542f\u52a8\u987a\u5e8f");
                flagsDialog.setIcon(2130968584);
                flagsDialog.show();
                return false;
            }
            // Only the config's GUI thread mode changes. threadMode itself is read in onInit, so
            // the switch applies on the next start.
            case 999132:
                emulatorConfig.setGuiThreadMode(item.checked ? ThreadMode.MT : ThreadMode.ST);
                configChanged = true;
                return false;
            case 999133:
                useNotification = item.checked;
                db.put("useNotification", Boolean.toString(useNotification));
                return false;
            case 999134:
                resetMenu();
                showHardwareMenu = true;
                menu.keepOpen = true;
                return true;
            case 999135:
                resetMenu();
                showInputDevicesMenu = true;
                menu.keepOpen = true;
                return true;
            case 999136:
                resetMenu();
                showCpuMenu = true;
                menu.keepOpen = true;
                return true;
            case 999137:
                resetMenu();
                showBiosMenu = true;
                menu.keepOpen = true;
                return true;
            case 999138: {
                // The list comes from addCpuTypes, so an intent CPU extra narrows it to that
                // single type.
                String bits = getCpuType();
                List<String> bitsList = new ArrayList<>();
                addCpuTypes(bitsList);
                String[] supportedBits = bitsList.toArray(new String[0]);

                ListDialog bitsDialog = new ListDialog(this) {
                    @Override
                    public void onSelected(String newBits) {
                        Lbochs lbochs = Lbochs.this;
                        // The preference is stored with the model reset to that family's default.
                        // The toast states that it takes effect on the next start, because the
                        // native library is chosen by type in getLibraries.
                        if (!lbochs.getCpuType().equals(newBits)) {
                            lbochs.db.put("cpu", newBits);
                            EmulatorConfig config = lbochs.emulatorConfig;
                            config.setCpu(newBits, config.getDefaultCpuModel(newBits));
                        }
                        lbochs.configChanged = true;
                        lbochs.resetMenu();
                        lbochs.showCpuMenu = true;
                        menu.reopen(true);
                        lbochs.hmessage.showToast("CPU will be a " + newBits + " on next app start.", true, Color.YELLOW, Color.BLACK);
                    }
                };
                bitsDialog.setItems(supportedBits, bits);
                bitsDialog.setTitle("\u5904\u7406\u5668\u4f4d\u6570");
                bitsDialog.setIcon(2130968595);
                bitsDialog.show();
                return false;
            }
            // Models come from the current CPU type, and an empty list shows no dialog. A new
            // model is set with a null type so only the model changes, and then the CPU submenu is
            // reopened.
            case 999139: {
                String cpuModelType = getCpuType();
                String[] models = emulatorConfig.getCpuModels(cpuModelType);
                if (models.length == 0)
                    return false;

                final String cpu = emulatorConfig.getCpuModel();

                ListDialog modelsDialog = new ListDialog(this) {
                    @Override
                    public void onSelected(String model) {
                        if (model.equals(cpu))
                            return;

                        Lbochs.this.emulatorConfig.setCpu(null, model);

                        Lbochs lbochs = Lbochs.this;
                        lbochs.configChanged = true;
                        lbochs.resetMenu();
                        lbochs.showCpuMenu = true;
                        menu.reopen(true);
                    }
                };
                modelsDialog.setItemsWithLabels(models, null, cpu);
                modelsDialog.setTitle("\u5904\u7406\u5668\u578b\u53f7");
                modelsDialog.setIcon(2130968595);
                modelsDialog.show();
                return false;
            }
            // Writes "1" or "0" for cpuid_limit_winnt. A missing cpu section skips the write, but
            // configChanged is still set.
            case 999140: {
                boolean limit = item.checked;
                try {
                    emulatorConfig.parser.setValue("cpu", "cpuid_limit_winnt", limit ? "1" : "0", null);
                } catch (ConfigEditor.NotFoundException e) {
                } catch (Exception e) {
                    emulatorConfig.reportError(e.getMessage());
                }
                configChanged = true;
                return false;
            }
            // listBioses fills biosValues with label-to-value pairs and returns the current label.
            // The custom entry opens a file browser at workingDir and stores the picked file via
            // relativePath. Any other label writes its mapped value unless it is already current.
            case 999141: {
                final LinkedHashMap<String, String> biosValues = new LinkedHashMap<>();
                final String bios = emulatorConfig.listBioses(biosValues, false);
                ListDialog biosesDialog = new ListDialog(this) {
                    @Override
                    public void onSelected(String biosName) {
                        if (biosName.startsWith("\u81ea\u5b9a\u4e49")) {
                            final FileBrowser biosFileBrowserDialog
                                    = new FileBrowser(Lbochs.this, new File(Lbochs.this.workingDir));
                            biosFileBrowserDialog.listener = new FileBrowser.OnFileSelected() {
                                @Override
                                public void onFileSelected(File file) {
                                    String biosPath = biosFileBrowserDialog.relativePath(file);
                                    Lbochs.this.emulatorConfig.setBios(biosPath);
                                    Lbochs.this.configChanged = true;
                                }
                            };
                            biosFileBrowserDialog.open();
                        } else {
                            if (biosName.equals(bios))
                                return;

                            Lbochs.this.emulatorConfig.setBios(biosValues.get(biosName));
                            Lbochs.this.configChanged = true;
                        }
                    }
                };
                biosesDialog.setItems(biosValues.keySet().toArray(new String[0]), bios);
                biosesDialog.setTitle("BIOS");
                biosesDialog.setIcon(2130968588);
                biosesDialog.show();
                return false;
            }
            // Same flow as the BIOS item, with listBioses asked for VGA BIOS entries and
            // setVgaBios as the target.
            case 999142: {
                final LinkedHashMap<String, String> vbiosValues = new LinkedHashMap<>();
                final String vbios = emulatorConfig.listBioses(vbiosValues, true);
                ListDialog vbiosesDialog = new ListDialog(this) {
                    @Override
                    public void onSelected(String vbiosName) {
                        if (vbiosName.startsWith("\u81ea\u5b9a\u4e49")) {
                            final FileBrowser vbiosFileBrowserDialog
                                    = new FileBrowser(Lbochs.this, new File(Lbochs.this.workingDir));
                            vbiosFileBrowserDialog.listener = new FileBrowser.OnFileSelected() {
                                @Override
                                public void onFileSelected(File file) {
                                    String vbiosPath = vbiosFileBrowserDialog.relativePath(file);
                                    Lbochs.this.emulatorConfig.setVgaBios(vbiosPath);
                                    Lbochs.this.configChanged = true;
                                }
                            };
                            vbiosFileBrowserDialog.open();
                        } else {
                            if (vbiosName.equals(vbios))
                                return;

                            Lbochs.this.emulatorConfig.setVgaBios(vbiosValues.get(vbiosName));
                            Lbochs.this.configChanged = true;
                        }
                    }
                };
                vbiosesDialog.setItems(vbiosValues.keySet().toArray(new String[0]), vbios);
                vbiosesDialog.setTitle("BIOS \uff08\u663e\u793a\uff09");
                vbiosesDialog.setIcon(2130968588);
                vbiosesDialog.show();
                return false;
            }
            // Maps the config's mouse type to its menu label; for example "imps2" shows as "PS/2
            // Wheel". An unknown or absent type leaves nothing preselected. setMouseType receives
            // the label, not the raw type.
            case 999143: {
                String mouseType;
                try {
                    String type = emulatorConfig.parser.getValue("mouse", "type");
                    if (type != null) {
                        if (type.equals("ps2"))
                            mouseType = "PS/2";
                        else if (type.equals("imps2"))
                            mouseType = "PS/2 Wheel";
                        else if (type.equals("serial"))
                            mouseType = "Serial";
                        else if (type.equals("serial_wheel"))
                            mouseType = "Serial Wheel";
                        else if (type.equals("serial_msys"))
                            mouseType = "Serial Msys";
                        else
                            mouseType = null;
                    } else {
                        mouseType = null;
                    }
                } catch (ConfigEditor.NotFoundException e) {
                    mouseType = null;
                } catch (Exception e) {
                    emulatorConfig.reportError(e.getMessage());
                    mouseType = null;
                }

                String[] mouseTypes = new String[] {"PS/2", "PS/2 Wheel", "Serial", "Serial Wheel", "Serial Msys"};
                ListDialog mouseDialog = new ListDialog(this) {
                    @Override
                    public void onSelected(String newMouseType) {
                        Lbochs.this.emulatorConfig.setMouseType(newMouseType);
                        Lbochs.this.configChanged = true;
                    }
                };
                mouseDialog.setItemsWithLabels(mouseTypes, null, mouseType);
                String mouseTitle = "\u9f20\u6807\u7c7b\u578b";

                // The title gains " (USB)" when any usb_uhci key starting with "port" has the
                // value "mouse".
                boolean usbMouse = false;
                try {
                    Map<String, String> usbuhciParams = emulatorConfig.parser.getSection("usb_uhci");
                    for (String portName: usbuhciParams.keySet())
                    {
                        if (portName.startsWith("port") && "mouse".equals(usbuhciParams.get(portName)))
                        {
                            usbMouse = true;
                            break;
                        }
                    }
                } catch (IOException e) {
                    emulatorConfig.reportError(e.getMessage());
                    usbMouse = false;
                } catch (ConfigEditor.NotFoundException e) {
                    usbMouse = false;
                }
                mouseDialog.setTitle(mouseTitle + (usbMouse ? " (USB)" : ""));
                mouseDialog.setIcon(2130968621);
                mouseDialog.show();
                return false;
            }
            // Delays are read from and written to native parameters, not the config file, so the
            // list shows the running values. Each edit updates the native value at once and
            // mirrors it into the keyboard section.
            case 999144: {
                LinkedHashMap<String, String> params = new LinkedHashMap<>();
                params.put("Serial Delay", "" + JavaInterfaceLbochs.getParamNum("keyboard_mouse.keyboard.serial_delay"));
                params.put("Paste Delay", "" + JavaInterfaceLbochs.getParamNum("keyboard_mouse.keyboard.paste_delay"));
                MapEditDialog paramsDialog = new MapEditDialog(this) {
                    @Override
                    public void onClose() { }

                    @Override
                    public void onEdit(final String name, String value) {
                        InputDialog delayDialog = new InputDialog(getContext(), value) {
                            @Override
                            public void onAccept(String text) {
                                String val;
                                EmulatorConfig config = Lbochs.this.emulatorConfig;

                                if (name.equals("Serial Delay")) {
                                    // "0" means default: the native side gets 250, and
                                    // serial_delay is removed from the config. Any other text is
                                    // applied natively as is and stored through formatValue.
                                    if (text.equals("0"))
                                        val = "250";
                                    else
                                        val = text;

                                    JavaInterfaceLbochs.setParamNum("keyboard_mouse.keyboard.serial_delay",
                                            Integer.parseInt(val));
                                    try {
                                        if (text.equals("0")) {
                                            config.parser.removeValue("keyboard", "serial_delay");
                                        } else {
                                            int delay = Integer.parseInt(text);
                                            config.parser.setValue("keyboard", "serial_delay", config.formatValue(delay), null);
                                        }
                                    } catch (ConfigEditor.NotFoundException e) {
                                    } catch (Exception e) {
                                        config.reportError(e.getMessage());
                                    }
                                } else {
                                    // Same rule for the paste delay, with 100000 as the native
                                    // default.
                                    if (text.equals("0"))
                                        val = "100000";
                                    else
                                        val = text;

                                    JavaInterfaceLbochs.setParamNum("keyboard_mouse.keyboard.paste_delay",
                                            Integer.parseInt(val));
                                    try {
                                        if (text.equals("0")) {
                                            config.parser.removeValue("keyboard", "paste_delay");
                                        } else {
                                            int delay = Integer.parseInt(text);
                                            config.parser.setValue("keyboard", "paste_delay", config.formatValue(delay), null);
                                        }
                                    } catch (ConfigEditor.NotFoundException e) {
                                    } catch (Exception e) {
                                        config.reportError(e.getMessage());
                                    }
                                }
                                // The list shows the effective value, so entering 0 displays 250
                                // or 100000.
                                updateValue(name, val);
                                Lbochs.this.configChanged = true;
                            }

                            @Override
                            public String validate(String text)
                            {
                                // "0" skips the range check, which is otherwise 5 to 1000 for the
                                // serial delay and 1000 to 500000 for the paste delay.
                                if (text.equals("0"))
                                    return null;
                                return super.validate(text);
                            }
                        };
                        delayDialog.setOptions(false, false);
                        if (name.equals("Serial Delay"))
                            delayDialog.setRange(5, 1000);
                        else
                            delayDialog.setRange(1000, 500000);
                        delayDialog.setTitle("\u952e\u76d8" + name);
                        delayDialog.setMessage("microseconds (0=default)");
                        delayDialog.setIcon(2130968619);
                        delayDialog.show();
                    }
                };
                paramsDialog.setValues(params);
                paramsDialog.setTitle("\u952e\u76d8\u53c2\u6570");
                paramsDialog.setIcon(2130968619);
                paramsDialog.show();
                return false;
            }
            case 999145:
                resetMenu();
                showDisplayMenu = true;
                menu.keepOpen = true;
                return true;
            // External launches offer only the current type. Otherwise a PCI-attached card offers
            // four types and an ISA one two. Cirrus is labeled CL5446 on PCI and CL5430 otherwise.
            case 999146: {
                final String vgaType;
                final String[] vgaTypeLabels;
                final String[] vgaTypes;

                vgaType = emulatorConfig.getVgaType();
                final boolean pciVga = emulatorConfig.isVgaPci(vgaType);
                String cirrusLabel = "Cirrus" + (pciVga ? " CL5446" : " CL5430");

                if (launchedExternally) {
                    vgaTypes = new String[] {vgaType};
                    vgaTypeLabels = new String[] {!vgaType.equals("Cirrus") ? vgaType : cirrusLabel};
                } else if (pciVga) {
                    vgaTypes = new String[]{"VGA Simple", "Cirrus", "VESA VBE", "Voodoo Banshee"};
                    vgaTypeLabels = new String[]{"VGA Simple", cirrusLabel, "VESA VBE", "Voodoo Banshee"};
                } else {
                    vgaTypes = new String[]{"VGA Simple", "Cirrus"};
                    vgaTypeLabels = new String[]{"VGA Simple", cirrusLabel};
                }

                ListDialog typesDialog = new ListDialog(this) {
                    @Override
                    public void onSelected(String newVgaType) {
                        String currentBios;

                        if (newVgaType.equals(vgaType))
                            return;

                        EmulatorConfig config = Lbochs.this.emulatorConfig;
                        // Steps after apply: pick a matching VGA BIOS from listBioses (Cirrus has
                        // a separate entry when the main BIOS is "SEABIOS 1.13.0", and Banshee
                        // only gets a toast), keep the previous PCI setting, then enable the
                        // Banshee voodoo entry or disable voodoo. An exception stops the remaining
                        // steps, but the config is still marked changed.
                        ConfigEditor vgaConfig = new VgaConfig(config, newVgaType);

                        try {
                            vgaConfig.apply();
                            LinkedHashMap<String, String> bioses = new LinkedHashMap<>();

                            config.listBioses(bioses, true);
                            if (newVgaType.equals("Cirrus")) {
                                if (config.getBiosName().equals("SEABIOS 1.13.0"))
                                    currentBios = bioses.get("SVGA CIRRUS SEABIOS");
                                else
                                    currentBios = bioses.get("SVGA CIRRUS");
                                config.setVgaBios(currentBios);
                            }
                            else if (newVgaType.equals("VESA VBE")) {
                                currentBios = bioses.get("SVGA VESA VBE");
                                config.setVgaBios(currentBios);
                            }
                            else if (newVgaType.equals("Voodoo Banshee")) {
                                MessageHelper.instance.showToast
                                        ("A Voodoo Banshee BIOS must be set in config", true, Color.YELLOW, Color.BLACK);
                            }

                            // pciVga was captured before the change, so the card's PCI attachment
                            // carries over to the new type.
                            config.setVgaPci(newVgaType, pciVga);
                            if (newVgaType.equals("Voodoo Banshee")) {
                                // Banshee gets a voodoo entry with enabled=1 and model=banshee,
                                // and the plugin_ctrl voodoo key is removed.
                                config.parser.setEntry("voodoo", "enabled=1,model=banshee", "pci");
                                config.parser.removeValue("plugin_ctrl", "voodoo");
                            }
                            else
                                config.setVoodooEnabled(false);
                        }
                        catch (Exception e) {
                            config.reportError(e.getMessage());
                        }

                        Lbochs lbochs = Lbochs.this;
                        lbochs.configChanged = true;
                        lbochs.resetMenu();
                        lbochs.showDisplayMenu = true;
                        menu.reopen(true);
                    }
                };
                typesDialog.setItemsWithLabels(vgaTypes, vgaTypeLabels, vgaType);
                typesDialog.setTitle("\u663e\u5361");
                typesDialog.setIcon(2130968599);
                typesDialog.show();
                return false;
            }
            case 999147: {
                int vgaUpdateFreq = JavaInterfaceLbochs.getParamNum("display.vga_update_frequency");
                // The dialog is given the bounds 5 and 50 and the current native frequency. Each
                // change sets the native value and writes update_freq at once, without setting
                // configChanged.
                AlertDialog.Builder freqDialog = new SeekDialog(this, 5, 50, vgaUpdateFreq) {
                    @Override
                    public void onValueChanged(int progress) {
                        JavaInterfaceLbochs.setParamNum("display.vga_update_frequency", progress);
                        EmulatorConfig config = Lbochs.this.emulatorConfig;
                        String value = "" + progress;
                        try {
                            config.parser.setValue("vga", "update_freq", value, null);
                        } catch (ConfigEditor.NotFoundException e) {
                        } catch (Exception e) {
                            config.reportError(e.getMessage());
                        }
                    }
                };
                freqDialog.setTitle("VGA\u66f4\u65b0\u9891\u7387");
                freqDialog.setMessage("Display updates per second");
                freqDialog.setIcon(2130968704);
                freqDialog.show();
                return false;
            }
            case 999148: {
                boolean realtime = item.checked;
                try {
                    emulatorConfig.parser.setValue("vga", "realtime", realtime ? "1" : "0", null);
                } catch (ConfigEditor.NotFoundException e) {
                } catch (Exception e) {
                    emulatorConfig.reportError(e.getMessage());
                }
                configChanged = true;
                return false;
            }
            case 999149:
                emulatorConfig.setVgaPci(emulatorConfig.getVgaType(), item.checked);
                configChanged = true;
                return false;
            case 999150:
                resetMenu();
                showSoundMenu = true;
                menu.keepOpen = true;
                return true;
            case 999151: {
                final String soundcard = emulatorConfig.getSoundCard();
                String[] sounds;

                if (launchedExternally) {
                    sounds = new String[]{"NONE", soundcard};
                } else if (!emulatorConfig.isPciEnabled()) {
                    sounds = new String[]{"NONE", "Sound Blaster 16"};
                } else {
                    sounds = new String[]{"NONE", "Sound Blaster 16", "AudioPCI ES1370"};
                }
                ListDialog soundDialog = new ListDialog(this) {
                    @Override
                    public void onSelected(String newSoundcard) {
                        if (newSoundcard.equals(soundcard))
                            return;

                        Lbochs.this.emulatorConfig.setSoundCard(newSoundcard);

                        Lbochs lbochs = Lbochs.this;
                        lbochs.configChanged = true;
                        lbochs.resetMenu();
                        lbochs.showSoundMenu = true;
                        menu.reopen(true);
                    }
                };
                soundDialog.setItemsWithLabels(sounds, null, soundcard);
                soundDialog.setTitle("\u58f0\u5361");
                soundDialog.setIcon(2130968599);
                soundDialog.show();
                return false;
            }
            case 999152: {
                // The DMA timer applies only to Sound Blaster 16, matching the sound menu.
                if (!emulatorConfig.getSoundCard().equals("Sound Blaster 16"))
                    return false;

                // A native value of 0 is treated as 1000000, which shows as position 10 after
                // dividing by 100 and by 1000. Position 5 becomes 500: it is sent to the native
                // side as 500000 and stored in sb16 dmatimer as "500K".
                int period = JavaInterfaceLbochs.getParamNum("sound.sb16.dmatimer");
                if (period == 0)
                    period = 1000000;

                AlertDialog.Builder timerDialog = new SeekDialog(this, 1, 20, period / 100 / 1000)
                {
                    @Override
                    public void onValueChanged(int progress1)
                    {
                        int progress = progress1 * 100;

                        JavaInterfaceLbochs.setParamNum("sound.sb16.dmatimer", progress * 1000);
                        String value = progress + "K";
                        EmulatorConfig config = Lbochs.this.emulatorConfig;
                        try {
                            config.parser.setValue("sb16", "dmatimer", value, null);
                        } catch (ConfigEditor.NotFoundException e) {
                        } catch (Exception e) {
                            config.reportError(e.getMessage());
                        }
                    }
                };
                timerDialog.setTitle("DMA\u5b9a\u65f6\u5668");
                timerDialog.setMessage("DMA\u5468\u671f\uff08*100K\uff09\u6bcf\u79d2usec");
                timerDialog.setIcon(2130968599);
                timerDialog.show();
                return false;
            }
            case 999153:
                emulatorConfig.setSpeakerEnabled(item.checked);
                configChanged = true;
                return false;
            // launchingEditor keeps onStop from pausing the emulation or posting a notification
            // while the editor is in front.
            case 999154: {
                Intent editCfgIntent = new Intent(this, EditConfig.class);
                editCfgIntent.putExtra("viewType", "config");
                editCfgIntent.putExtra("cfgFilePath", configPath);
                launchingEditor = true;
                startActivity(editCfgIntent);
                return false;
            }
            case 999155: {
                // ConfigChangeListener handles the chosen .bxrc file.
                FileBrowser cfgFileBrowserDialog = new FileBrowser(this, new File(configDir));
                cfgFileBrowserDialog.setExtensions(new String[]{".bxrc"});
                cfgFileBrowserDialog.listener = new ConfigChangeListener(this);
                cfgFileBrowserDialog.titleIcon = a.b.a.b.a.a(getApplicationContext(), 2130968593);
                cfgFileBrowserDialog.fileIcon = getApplicationContext().getDrawable(2130968602);
                cfgFileBrowserDialog.open();
                return false;
            }
            case 999156:
                showHelp();
                return false;
            case 999157:
                showUserGuide();
                return false;
            case 999158: {
                // The dialog starts from the native user_shortcut string. On accept, it writes the
                // config and native values and sends the key sequence at once.
                String key = JavaInterfaceLbochs.getParamString("keyboard_mouse.keyboard.user_shortcut");

                AlertDialog.Builder keyDialog = new InputDialog(this, key) {
                    @Override
                    public void onAccept(String text)
                    {
                        EmulatorConfig config = Lbochs.this.emulatorConfig;
                        try {
                            config.parser.setValue("keyboard", "user_shortcut", text, null);
                        } catch (ConfigEditor.NotFoundException e) {
                        } catch (Exception e) {
                            config.reportError(e.getMessage());
                        }
                        JavaInterfaceLbochs.setParamString("keyboard_mouse.keyboard.user_shortcut", text);
                        JavaInterfaceLbochs.sendUserKey();
                    }

                    @Override
                    public String validate(String text)
                    {
                        final String[] validKeys = new String[] {"alt", "bksl", "bksp", "ctrl", "del", "down",
                                "end", "enter", "esc", "f1", "f2", "f3", "f4", "f5", "f6", "f7",
                                "f8", "f9", "f10", "f11", "f12", "home", "ins", "left",
                                "menu", "minus", "pgdwn", "pgup", "plus", "power", "print", "right",
                                "scrlck", "shift", "space", "tab", "up", "win"};

                        // Keys are joined with "-" and each must be in validKeys. "ctrl-alt-del"
                        // passes, "ctrl-x" fails naming "x", and empty text fails naming "null".
                        boolean allKeysValid = false;
                        String invalidKey = "null";
                        if (text.length() != 0)
                        {
                            String[] keys;
                            List<String> validKeysList;

                            keys = text.split("-");
                            validKeysList = Arrays.asList(validKeys);
                            allKeysValid = true;
                            for (String keyName: keys)
                            {
                                if (!validKeysList.contains(keyName))
                                {
                                    invalidKey = keyName;
                                    allKeysValid = false;
                                    break;
                                }
                            }
                        }

                        if (!allKeysValid)
                            return "\u5bc6\u94a5\u5e8f\u5217\u65e0\u6548\uff1a" + invalidKey;
                        else
                            return null;
                    }
                };
                keyDialog.setTitle("\u4f7f\u7528\u89c4\u8303\u6309\u952e");
                keyDialog.setMessage("\u6309\u952e\u987a\u5e8f");
                keyDialog.setIcon(2130968576);
                keyDialog.show();

                // The menu is closed after the dialog is shown.
                resetMenu();
                menu.keepOpen = false;
                return false;
            }
            case 999159:
                menu.keepOpen = false;
                showShortcutDialog();
                return false;
            // The chosen directory gets a trailing "/" because workingDir is concatenated directly
            // with file names elsewhere. It is stored under workingDir, which getWorkingDir
            // prefers on the next start.
            case 999160: {
                resetMenu();
                FileBrowser wdirBrowser = new FileBrowser(this, new File(workingDir));
                wdirBrowser.selectDirectory = true;
                wdirBrowser.listener = new FileBrowser.OnFileSelected() {
                    @Override
                    public void onFileSelected(File file) {
                        Lbochs lbochs = Lbochs.this;
                        lbochs.workingDir = file.getAbsolutePath();
                        if (!lbochs.workingDir.endsWith("/"))
                            lbochs.workingDir += "/";

                        lbochs.db.put("workingDir", lbochs.workingDir);
                        lbochs.configChanged = true;
                    }
                };
                wdirBrowser.open();
                return false;
            }
            case 999161:
                resetMenu();
                showNetworkMenu = true;
                // This case and the others that break fall through to the shared end, which keeps
                // the menu open and returns true.
                break;
            case 999162: {
                String[] netcards;
                final String netcard;

                // External launches offer only the current card, and setups without PCI drop the
                // two PCI cards.
                netcard = emulatorConfig.getNetCard();
                if (launchedExternally) {
                    netcards = new String[]{netcard};
                } else if (emulatorConfig.isPciEnabled()) {
                    netcards = new String[]{"NONE", "NE2000 ISA", "NE2000 PCI", "E1000 (PCI)"};
                } else {
                    netcards = new String[]{"NONE", "NE2000 ISA"};
                }
                ListDialog netcardDialog = new ListDialog(this) {
                    @Override
                    public void onSelected(String newNetcard) {
                        if (newNetcard.equals(netcard))
                            return;

                        Lbochs.this.emulatorConfig.setNetCard(newNetcard);

                        Lbochs lbochs = Lbochs.this;
                        lbochs.configChanged = true;
                        lbochs.resetMenu();
                        lbochs.showNetworkMenu = true;
                        menu.reopen(true);
                    }
                };
                netcardDialog.setItemsWithLabels(netcards, null, netcard);
                netcardDialog.setTitle("\u7f51\u5361");
                netcardDialog.setIcon(2130968599);
                netcardDialog.show();
                return false;
            }
            case 999163:
                // Toggles host networking for the current card. onPrepareOptions shows it as
                // checked when that card's ethmod is "slirp".
                emulatorConfig.setHostNetwork(emulatorConfig.getNetCard(), item.checked);
                configChanged = true;
                return false;
            case 999164:
                resetMenu();
                showOptionsMenu = true;
                break;
            case 999165:
                resetMenu();
                showMoreOptionsMenu = true;
                break;
            case 999166:
                // Dynamic DMA is set natively and in the config; configChanged is not set.
                JavaInterfaceLbochs.setParamBool("sound.sb16.dmadyn", item.checked);
                emulatorConfig.setSb16DmaDynamic(item.checked);
                return false;
            // Turning Voodoo on or off reopens the display submenu, so the Voodoo Model entry
            // appears or disappears.
            case 999167:
                emulatorConfig.setVoodooEnabled(item.checked);
                configChanged = true;
                resetMenu();
                showDisplayMenu = true;
                break;
            case 999168: {
                final String[] models;
                final String vmodel;

                // The model defaults to "voodoo1" when unset, and external launches see only the
                // current model.
                vmodel = emulatorConfig.getVoodooValue("model", "voodoo1");
                if (launchedExternally)
                    models = new String[] {vmodel};
                else
                    models = new String[] {"voodoo1", "voodoo2"};

                ChoiceDialog modelDialog = new ChoiceDialog(this) {
                    @Override
                    public void onSelected(String model) {
                        if (model.equals(vmodel))
                            return;
                        EmulatorConfig config = Lbochs.this.emulatorConfig;
                        try {
                            config.parser.setValue("voodoo", "model", model, null);
                        } catch (ConfigEditor.NotFoundException e) {
                        } catch (Exception e) {
                            config.reportError(e.getMessage());
                        }
                        Lbochs.this.configChanged = true;
                    }
                };
                modelDialog.items = models;
                modelDialog.selected = vmodel;
                modelDialog.setTitle("Voodoo\u5361\u578b\u53f7");
                modelDialog.setIcon(2130968705);
                modelDialog.show();
                return false;
            }
            case 999170: {
                // Slider positions 0 to 8 are multiplied by 16 to give the volume. The value goes
                // to the native mixer and to db at once, not to the config.
                AlertDialog.Builder mixerDialog = new SeekDialog(this, 0, 8, sdlMixerVolume / 16)
                {
                    @Override
                    public void onValueChanged(int progress)
                    {
                        JavaInterfaceLbochs.setSdlMixerVolume(Lbochs.this.sdlMixerVolume = progress * 16);
                        Lbochs.this.db.put("sdlMixerVolume", "" + Lbochs.this.sdlMixerVolume);
                    }
                };
                mixerDialog.setTitle("Mixer\u97f3\u9891\u97f3\u91cf");
                mixerDialog.setMessage("SDL Mixer\u97f3\u9891\u97f3\u91cf");
                mixerDialog.setIcon(2130968696);
                mixerDialog.show();
                return false;
            }
            case 999172:
                // fixAr43 is flipped inside the call, so the new value is applied and then stored.
                SDLActivityExtItf.setScreenAR43(fixAr43 = !fixAr43);
                db.put("fixAr43", fixAr43 ? null : Boolean.toString(fixAr43));
                return false;
            case 999173: {
                int quantum = emulatorConfig.getQuantum();
                // A quantum of 16 removes the key instead of writing it. Other values between the
                // dialog bounds 1 and 32 are written with "ips" as the last argument.
                AlertDialog.Builder quantumDialog = new SeekDialog(this, 1, 32, quantum) {
                    @Override
                    public void onValueChanged(int progress) {
                        EmulatorConfig config = Lbochs.this.emulatorConfig;
                        try {
                            if (progress == 16)
                                config.parser.removeValue("cpu", "quantum");
                            else
                                config.parser.setValue("cpu", "quantum", "" + progress, "ips");
                        } catch (ConfigEditor.NotFoundException e) {
                        } catch (Exception e) {
                            config.reportError(e.getMessage());
                        }
                        Lbochs.this.configChanged = true;
                    }
                };
                quantumDialog.setTitle("CPU Quantum");
                quantumDialog.setMessage("CPU trace length");
                quantumDialog.setIcon(2130968595);
                quantumDialog.show();
                return false;
            }
            case 999174:
                showSerialPorts();
                return false;
            case 999175:
                showParallelPorts();
                return false;
            case 999176:
                showUsbPorts();
                return false;
            case 999177:
                resetMenu();
                showPortsMenu = true;
                break;
            // Turning it off removes the plugin_ctrl entry instead of writing a disabled value.
            case 999178:
                if (item.checked) {
                    emulatorConfig.setPluginEnabled("unmapped", true);
                } else {
                    try {
                        emulatorConfig.parser.removeValue("plugin_ctrl", "unmapped");
                    } catch (IOException e) {
                        emulatorConfig.reportError(e.getMessage());
                    }
                }
                configChanged = true;
                return false;
            default:
                return super.onOptionSelected(menu, item);
        }
        // Reached only by cases that break.
        menu.keepOpen = true;
        return true;
    }

    /**
     * Prepares UsbPortDialog input when the usb_uhci plugin is on. The section's "enabled" flag
     * goes into usbPortsCfg under "usb_uhci", and port1 and port2 always exist. Each portN value
     * goes into usbPorts and its optionsN value into usbPortOptions. With the plugin off, only
     * "ENABLED" is set.
     */
    public void showUsbPorts()
    {
        boolean usbOn = emulatorConfig.isPluginEnabled("usb_uhci", false);

        HashMap<String, Boolean> usbPortsCfg = new LinkedHashMap<>();
        usbPortsCfg.put("ENABLED", usbOn);
        Map<String, String> usbPortsTmp = emulatorConfig.getSectionCopy("usb_uhci");
        HashMap<String, String> usbPorts = new LinkedHashMap<>();
        HashMap<String, String> usbPortOptions = new LinkedHashMap<>();

        if (usbOn) {
            Boolean enabled = Boolean.FALSE;
            if (usbPortsTmp != null) {
                enabled = "1".equals(usbPortsTmp.get("enabled"));
                usbPortsTmp.remove("enabled");
            }
            else
                usbPortsTmp = new LinkedHashMap<>();

            if (usbPortsTmp.get("port1") == null)
                usbPortsTmp.put("port1", null);
            if (usbPortsTmp.get("port2") == null)
                usbPortsTmp.put("port2", null);

            // For example, port1=mouse with options1=speed:full gives usbPorts {port1=mouse} and
            // usbPortOptions {options1=speed:full}. Keys not starting with "port" are skipped.
            for (String name: usbPortsTmp.keySet()) {
                String optionsName;

                name = name.toLowerCase();
                if (name.startsWith("port")) {
                    optionsName = "options" + name.substring(4);

                    usbPorts.put(name, usbPortsTmp.get(name));

                    usbPortOptions.put(optionsName, usbPortsTmp.get(optionsName));
                }
            }

            usbPortsCfg.put("usb_uhci", enabled);
        }

        UsbPortDialog dialog
                = new UsbPortDialog
                    (this,
                    this, usbPortsCfg, usbPortsTmp, usbPorts, usbPortOptions);
        dialog.setOptions(usbPortsCfg);
        dialog.setTitle(appName + " - USB\u7aef\u53e3");
        dialog.setIcon(2130968700);
        dialog.show();
    }

    /**
     * Flags are checked in a fixed order, and the first one set builds its submenu, clears all
     * flags and sets the parent's flag. The parent is main for options, config and devices;
     * options for more options; config for its extras and hardware; hardware for its children;
     * devices for disks. Main and run set no parent. With no flag set, the base class handles it.
     */
    @Override
    public boolean onPrepareOptions(OptionMenu menu) {
        OptionMenu.MenuItem item;

        if (showMainMenu)
        {
            resetMenu();
            menu.keepOpen = true;
            menu.items.clear();
            // The devices submenu is listed only when a floppy or CD-ROM drive is configured.
            if (emulatorConfig.hasFloppy() || emulatorConfig.hasCdrom())
            {
                item = menu.addItem(999107, "\u8bbe\u5907");
                item.setIcon(2130968604);
                item.hasSubmenu = true;
            }

            item = menu.addItem(999164, "\u9009\u9879");
            item.setIcon(2130968638);
            item.hasSubmenu = true;

            item = menu.addItem(999117, "\u914d\u7f6e");
            item.setIcon(2130968589);
            item.hasSubmenu = true;

            // Pinning is offered only when it is supported and when this run did not come from a
            // shortcut or an external launcher.
            if (canPinShortcut && !launchedExternally && !shortcutLaunch)
                menu.addItem(999159, "\u521b\u5efa\u5feb\u6377\u65b9\u5f0f").setIcon(2130968598);

            menu.addItem(999120, "\u5173\u4e8e").setIcon(2130968576);
            return true;
        }

        if (showOptionsMenu)
        {
            resetMenu();
            showMainMenu = true;
            menu.keepOpen = true;
            menu.items.clear();

            // In full screen the keyboard item always appears; in a window it needs useQwerty. Its
            // checkbox shows the preference for the current mode.
            if (!isWindowed() || useQwerty)
            {
                item = menu.addItem(999104, "PC\u952e\u76d8");
                item.checkable = true;
                item.checked = isWindowed() ? useQwertyWindow : useQwerty;
                item.setIcon(2130968658);
            }

            item = menu.addItem(999106, "\u5feb\u901f\u6253\u5f00\u952e\u76d8");
            item.checkable = true;
            item.checked = fastKeyboardLandscape;
            item.setIcon(2130968658);

            if (keypadSupported && fullKeypadSupported) {
                item = menu.addItem(999105, "\u5168\u952e\u76d8");
                item.checkable = true;
                item.checked = fullKeypad;
                item.setIcon(2130968669);
            }

            menu.addItem(999170, "Mixer\u97f3\u91cf").setIcon(2130968696);

            item = menu.addItem(999172, "\u4fee\u590dAR 4:3");
            item.checkable = true;
            item.checked = fixAr43;
            item.setIcon(2130968578);

            menu.addItem(999165, "...").hasSubmenu = true;
            return true;
        }

        // Shared false default for the checkbox states computed below. Each branch that uses it
        // leaves it false when the value can't be read.
        boolean checked = false;

        if (showMoreOptionsMenu)
        {
            resetMenu();
            showOptionsMenu = true;
            menu.keepOpen = true;
            menu.items.clear();

            if (!launchedExternally) {
                item = menu.addItem(999133, "\u4f7f\u7528\u901a\u77e5");
                item.checkable = true;
                item.checked = useNotification;
                item.setIcon(2130968625);
                // The notification choice is locked while keepRunning is set, a state in which
                // onInit also forces useNotification on.
                if (keepRunning)
                    item.enabled = false;
            }

            item = menu.addItem(999101, "\u663e\u793a\u72b6\u6001\u680f");
            item.checkable = true;
            item.checked = showStatusBar;
            item.setIcon(2130968697);

            // IPS items appear only when onInit found IPS display allowed by display_library.
            if (ipsAvailable) {
                item = menu.addItem(999102, "\u663e\u793aIPS");
                item.checkable = true;
                item.checked = showIps;
                item.setIcon(2130968618);

                item = menu.addItem(999103, "\u663e\u793aIPS %");
                item.checkable = true;
                item.checked = emulatorConfig.getFlag("ipsperc");
                item.setIcon(2130968618);
            }

            // The send-key item is listed only when the config has a keyboard user_shortcut value.
            String userShortcut = null;
            try {
                userShortcut = emulatorConfig.parser.getValue("keyboard", "user_shortcut");
            } catch (ConfigEditor.NotFoundException e) {
            } catch (Exception e) {
                emulatorConfig.reportError(e.getMessage());
            }
            if (userShortcut != null)
                menu.addItem(999158, "\u53d1\u9001\u7528\u6237\u6309\u952e").setIcon(2130968702);
            return true;
        }

        if (showHardwareMenu)
        {
            resetMenu();
            showConfigMenu = true;
            menu.keepOpen = true;
            menu.items.clear();

            item = menu.addItem(999136, "CPU");
            item.setIcon(2130968595);
            item.hasSubmenu = true;

            item = menu.addItem(999137, "BIOS");
            item.setIcon(2130968588);
            item.hasSubmenu = true;

            item = menu.addItem(999145, "\u663e\u793a");
            item.setIcon(2130968703);
            item.hasSubmenu = true;

            item = menu.addItem(999150, "Sound");
            item.setIcon(2130968696);
            item.hasSubmenu = true;

            if (emulatorConfig.isNetworkSupported()) {
                item = menu.addItem(999161, "\u7f51\u7edc");
                item.setIcon(2130968623);
                item.hasSubmenu = true;
            }

            item = menu.addItem(999177, "\u7aef\u53e3");
            item.setIcon(2130968657);
            item.hasSubmenu = true;

            menu.addItem(999135, "...").hasSubmenu = true;
            return true;
        }

        // PCI items need PCI enabled. With the Voodoo Banshee type, the Voodoo box shows checked
        // and both toggles are locked, as they are for external launches. Voodoo Model appears
        // only for a separately enabled Voodoo card.
        if (showDisplayMenu)
        {
            String vgaType;

            resetMenu();
            showHardwareMenu = true;
            menu.keepOpen = true;
            menu.items.clear();

            vgaType = emulatorConfig.getVgaType();

            menu.addItem(999146, "\u663e\u5361").setIcon(2130968599);
            menu.addItem(999147, "Vga\u66f4\u65b0\u9891\u7387").setIcon(2130968704);

            item = menu.addItem(999148, "Vga\u5b9e\u65f6\u9891\u7387");
            item.setIcon(2130968704);
            item.checkable = true;
            boolean useVgaRealtime;
            try {
                // A present value other than "0" checks the box; NotFoundException leaves it
                // unchecked.
                useVgaRealtime = !"0".equals(emulatorConfig.parser.getValue("vga", "realtime"));
            } catch (ConfigEditor.NotFoundException e) {
                useVgaRealtime = false;
            } catch (Exception e) {
                emulatorConfig.reportError(e.getMessage());
                useVgaRealtime = false;
            }
            item.checked = useVgaRealtime;

            if (emulatorConfig.isPciEnabled())
            {
                item = menu.addItem(999149, "PCI\u8fde\u63a5");
                item.setIcon(2130968599);
                item.checkable = true;
                item.checked = emulatorConfig.isVgaPci(vgaType);
                if (launchedExternally || vgaType.equals("Voodoo Banshee"))
                    item.enabled = false;

                boolean useVoodoo = emulatorConfig.isVoodooEnabled();

                item = menu.addItem(999167, "Voodoo 3D Accel.");
                item.setIcon(2130968705);
                item.checkable = true;
                item.checked = useVoodoo || vgaType.equals("Voodoo Banshee");
                if (launchedExternally || vgaType.equals("Voodoo Banshee"))
                    item.enabled = false;

                if (useVoodoo && !vgaType.equals("Voodoo Banshee"))
                    menu.addItem(999168, "Voodoo Model").setIcon(2130968705);
            }
            return true;
        }

        if (showSoundMenu)
        {
            String soundcard;

            resetMenu();
            showHardwareMenu = true;
            menu.keepOpen = true;
            menu.items.clear();

            soundcard = emulatorConfig.getSoundCard();
            menu.addItem(999151, "\u58f0\u5361").setIcon(2130968599);

            // The DMA timer and dynamic timer items are shown only for Sound Blaster 16, matching
            // the check in the DMA timer item.
            if (soundcard.equals("Sound Blaster 16"))
            {
                menu.addItem(999152, "DMA\u5b9a\u65f6\u5668").setIcon(2130968599);

                item = menu.addItem(999166, "\u52a8\u6001\u5b9a\u65f6\u5668");
                item.setIcon(2130968599);
                item.checkable = true;
                item.checked = JavaInterfaceLbochs.getParamBool("sound.sb16.dmadyn");
            }

            item = menu.addItem(999153, "\u542f\u7528\u626c\u58f0\u5668");
            item.setIcon(2130968696);
            item.checkable = true;
            try {
                try {
                    checked = !"0".equals(emulatorConfig.parser.getValue("plugin_ctrl", "speaker"));
                } catch (ConfigEditor.NotFoundException e) {
                    // older configs keep the speaker switch in its own section
                    try {
                        checked = !"0".equals(emulatorConfig.parser.getValue("speaker", "enabled"));
                    } catch (ConfigEditor.NotFoundException e2) {
                    }
                }
            } catch (Exception e) {
                emulatorConfig.reportError(e.getMessage());
            }
            item.checked = checked;
            return true;
        }

        if (showInputDevicesMenu)
        {
            resetMenu();
            showHardwareMenu = true;
            menu.keepOpen = true;
            menu.items.clear();

            menu.addItem(999143, "\u9f20\u6807\u7c7b\u578b").setIcon(2130968621);
            menu.addItem(999144, "\u952e\u76d8\u53c2\u6570").setIcon(2130968619);
            return true;
        }

        if (showPortsMenu)
        {
            resetMenu();
            showHardwareMenu = true;
            menu.keepOpen = true;
            menu.items.clear();

            menu.addItem(999174, "\u4e32\u884c\u7aef\u53e3").setIcon(2130968656);
            menu.addItem(999175, "\u5e76\u884c\u7aef\u53e3").setIcon(2130968656);
            // USB is offered only for types 586 and 686 and the last type that addCpuTypes lists.
            String cpuType = getCpuType();
            if (cpuType.equals("586") || cpuType.equals("686") || cpuType.equals("64\u4f4d"))
                menu.addItem(999176, "USB\u6e2f\u53e3").setIcon(2130968700);

            item = menu.addItem(999178, "\u4e0d\u6620\u5c04 (APM shutdown, ...)");
            item.checkable = true;
            item.checked = emulatorConfig.isPluginEnabled("unmapped", false);
            item.setIcon(2130968599);
            return true;
        }

        if (showCpuMenu)
        {
            resetMenu();
            showHardwareMenu = true;
            menu.keepOpen = true;
            menu.items.clear();

            menu.addItem(999138, "\u5904\u7406\u5668\u4f4d\u6570").setIcon(2130968595);
            menu.addItem(999139, "\u5904\u7406\u5668\u578b\u53f7").setIcon(2130968595);

            String cpuModel = emulatorConfig.getCpuModel();
            boolean multiCore;
            // Quantum matters only with more than one CPU: either the model info reports
            // multi-core, or the cpu count product exceeds 1.
            if (cpuModel == null || !emulatorConfig.isMultiCore(emulatorConfig.getCpuModelInfo(cpuModel))) {
                // product of the "count" fields (processors:cores:threads)
                int cpuCount = 1;
                // For count "2:2:1" the product is 4. A non-numeric part stops the loop with the
                // product so far, so "2:x" leaves 2.
                try {
                    String count = emulatorConfig.parser.getValue("cpu", "count");
                    if (count != null) {
                        for (String part : count.split(":"))
                            cpuCount *= Integer.parseInt(part);
                    }
                } catch (ConfigEditor.NotFoundException | NumberFormatException e) {
                } catch (Exception e) {
                    emulatorConfig.reportError(e.getMessage());
                }
                multiCore = cpuCount > 1;
            } else {
                multiCore = true;
            }
            if (multiCore)
                menu.addItem(999173, "Quantum").setIcon(2130968595);

            item = menu.addItem(999140, "Limit CPUID=2");
            item.checkable = true;
            try {
                String limit = emulatorConfig.parser.getValue("cpu", "cpuid_limit_winnt");
                // Only the exact value "1" checks the box.
                if (limit != null && limit.equals("1"))
                    checked = true;
            } catch (ConfigEditor.NotFoundException e) {
            } catch (Exception e) {
                emulatorConfig.reportError(e.getMessage());
            }
            item.checked = checked;
            return true;
        }

        if (showBiosMenu)
        {
            resetMenu();
            showHardwareMenu = true;
            menu.keepOpen = true;
            menu.items.clear();

            menu.addItem(999141, "BIOS").setIcon(2130968588);
            menu.addItem(999142, "BIOS \uff08\u663e\u793a\uff09").setIcon(2130968588);
            return true;
        }

        if (showConfigMenu)
        {
            resetMenu();
            showMainMenu = true;
            menu.keepOpen = true;
            menu.items.clear();

            // The GUI thread item needs native multithreading support, and it reflects the config,
            // not threadMode.
            if (mtSupported)
            {
                item = menu.addItem(999132, "GUI\u7ebf\u7a0b");
                item.setIcon(2130968622);
                item.flags |= 1;
                item.checkable = true;
                item.checked = emulatorConfig.getGuiThreadMode() == ThreadMode.MT;
            }

            menu.addItem(999127, "CPU IPS").setIcon(2130968617);
            menu.addItem(999130, "RAM").setIcon(2130968659);
            menu.addItem(999128, "\u65f6\u949f\u540c\u6b65").setIcon(2130968699);

            item = menu.addItem(999134, "PC Hardware");
            item.setIcon(2130968608);
            item.flags |= 1;
            item.hasSubmenu = true;

            menu.addItem(999118, "...").hasSubmenu = true;
            return true;
        }

        if (showMoreConfigMenu)
        {
            resetMenu();
            showConfigMenu = true;
            menu.keepOpen = true;
            menu.items.clear();

            menu.addItem(999129, "\u542f\u52a8\u65e5\u671f/\u65f6\u95f4").setIcon(2130968585);
            // External launches get a working directory chooser instead of the user guide and
            // manual config entries.
            if (launchedExternally)
                menu.addItem(999160, "Set Working Directory").setIcon(2130968706);
            else
            {
                menu.addItem(999157, "Bochs\u7528\u6237\u6307\u5357").setIcon(2130968701);

                item = menu.addItem(999119, "Manual Config.");
                item.setIcon(2130968592);
                item.hasSubmenu = true;
            }
            return true;
        }

        if (showManualConfigMenu)
        {
            resetMenu();
            showConfigMenu = true;
            menu.keepOpen = true;
            menu.items.clear();

            // Changing the config file is hidden for shortcut launches, which get their path from
            // the intent.
            if (!shortcutLaunch)
                menu.addItem(999155, "\u66f4\u6539\u914d\u7f6e").setIcon(2130968593);

            menu.addItem(999154, "\u7f16\u8f91\u914d\u7f6e").setIcon(2130968590);
            menu.addItem(999156, "\u914d\u7f6e\u5e2e\u52a9").setIcon(2130968591);
            return true;
        }

        if (showNetworkMenu)
        {
            resetMenu();
            showHardwareMenu = true;
            menu.keepOpen = true;
            menu.items.clear();

            if (emulatorConfig.isNetworkSupported()) {
                menu.addItem(999162, "\u7f51\u5361").setIcon(2130968599);

                item = menu.addItem(999163, "Host Network (internet)");
                item.setIcon(2130968624);
                item.checkable = true;

                String netcard = emulatorConfig.getNetCard();
                try {
                    String section;
                    // Host network is checked when the card's section has ethmod "slirp": ne2k for
                    // both NE2000 cards and e1000 for E1000. Any other card stays unchecked.
                    if (netcard.equals("NE2000 ISA") || netcard.equals("NE2000 PCI")) {
                        section = "ne2k";
                        checked = "slirp".equals(emulatorConfig.parser.getValue(section, "ethmod"));
                    } else
                    if (netcard.equals("E1000 (PCI)"))
                    {
                        section = "e1000";
                        checked = "slirp".equals(emulatorConfig.parser.getValue(section, "ethmod"));
                    }
                } catch (ConfigEditor.NotFoundException e) {
                } catch (Exception e) {
                    emulatorConfig.reportError(e.getMessage());
                }
                item.checked = checked;
            }
            return true;
        }

        // The run submenu sets no parent flag, so the next prepare without a selection goes to the
        // base class.
        if (showRunMenu)
        {
            resetMenu();
            menu.keepOpen = true;
            menu.items.clear();

            menu.addItem(999122, "\u6682\u505c").setIcon(2130968698);
            menu.addItem(999124, "\u91cd\u7f6e\uff08\u8f6f\uff09").setIcon(2130968661);
            menu.addItem(999123, "\u91cd\u7f6e\uff08\u786c\uff09").setIcon(2130968660);
            menu.addItem(999125, "\u622a\u56fe").setIcon(2130968686);
            return true;
        }

        if (showDeviceMenu)
        {
            boolean hasFloppy, hasCdrom, floppyInserted, cdInserted;

            resetMenu();
            showMainMenu = true;
            menu.keepOpen = true;
            menu.items.clear();

            hasFloppy = emulatorConfig.hasFloppy();
            hasCdrom = emulatorConfig.hasCdrom();
            // Icons show whether an image is inserted. Drive items are disabled when the drive is
            // absent, and floppy creation appears only with a floppy drive.
            floppyInserted = emulatorConfig.getFloppyImage(null);
            cdInserted = emulatorConfig.getCdromImage(null);

            menu.addItem(999131, "\u542f\u52a8\u987a\u5e8f").setIcon(2130968584);

            item = menu.addItem(999109, "\u8f6f\u76d8");
            item.setIcon(floppyInserted ? 2130968607 : 2130968606);
            item.enabled = hasFloppy;

            item = menu.addItem(999110, "\u5149\u76d8");
            item.setIcon(cdInserted ? 2130968587 : 2130968586);
            item.enabled = hasCdrom;

            item = menu.addItem(999108, "\u786c\u76d8");
            item.setIcon(2130968603);
            item.hasSubmenu = true;

            if (hasFloppy)
                menu.addItem(999113, "\u521b\u5efa\u8f6f\u76d8").setIcon(2130968597);

            return true;
        }

        if (showHddMenu)
        {
            boolean isHdd, isSlv, isShr;

            resetMenu();
            showDeviceMenu = true;
            menu.keepOpen = true;
            menu.items.clear();

            isHdd = emulatorConfig.hasHardDisk();
            isSlv = emulatorConfig.hasSecondHardDisk();
            isShr = emulatorConfig.hasSharedDisk();

            item = menu.addItem(999111, "\u786c\u76d8");
            // Each disk icon reflects whether an image or path is set. The convert item needs more
            // than 1024 MiB of device RAM.
            item.setIcon(isHdd && emulatorConfig.getHardDiskImage(null, null, null) ? 2130968601 : 2130968600);
            item.enabled = isHdd;

            item = menu.addItem(999112, "\u7b2c\u4e8c\u4e2a\u786c\u76d8");
            item.setIcon(!isSlv || !emulatorConfig.getSecondHardDiskImage(null, null, null) ? 2130968600 : 2130968601);
            item.enabled = isSlv;

            item = menu.addItem(999116, "\u5171\u4eab\u78c1\u76d8\uff08\u4e3b\u673a\u76ee\u5f55\uff09");
            item.setIcon(isShr && emulatorConfig.getSharedDiskPath(null, null) ? 2130968695 : 2130968694);
            item.enabled = isShr;

            if (isHdd || isSlv) {
                menu.addItem(999114, "\u521b\u5efa\u786c\u76d8").setIcon(2130968596);

                item = menu.addItem(999115, "\u8f6c\u6362\u786c\u76d8");
                item.setIcon(2130968594);
                if (totalMemMb <= 1024L)
                    item.enabled = false;
            }
            return true;
        }

        // No submenu flag is set, so the base class prepares the menu.
        super.onPrepareOptions(menu);
        return true;
    }

    /**
     * Runs after configuration and multi-window changes. The view is hidden and laid out again,
     * then reshown after 100 ms if it was visible, or shown fresh in portrait. When the PC keypad
     * is not allowed, portrait full-screen mode raises the system soft keyboard instead.
     */
    public final void updateKeyboard() {
        keyboardView.hide();
        keyboardView.updateLayout();
        if (canShowKeypad()) {
            if (!keyboardVisible) {
                if (isPortrait())
                    showKeyboard();
            } else {
                new Handler().postDelayed(new KeyboardShowTask(keyboardView), 100L);
            }
        } else if (isPortrait() && !isWindowed()) {
            ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).showSoftInput(getCurrentFocus(), 0);
        }
    }

    /**
     * Top-level menu with two submenu entries, whose ids lead to the run submenu and the main
     * settings submenu in onOptionSelected.
     */
    @Override
    public void onCreateOptions(OptionMenu menu) {
        OptionMenu.MenuItem item = menu.addItem(999121, "\u8fd0\u884c\u9009\u9879");
        item.setIcon(2130968662);
        item.hasSubmenu = true;

        item = menu.addItem(999100, "\u8bbe\u7f6e");
        item.setIcon(2130968615);
        item.hasSubmenu = true;
    }

    /**
     * args[0] is the program and is read before the try, so args must not be empty. A new handler
     * and progress dialog are created before CommandThread starts, and a failure to start is shown
     * as a warning.
     */
    public void runCommand(String[] args, String target, String message) {
        String program = args[0];
        try {
            handler = new Handler();
            taskDialog = ProgressDialog.show(this, appName, message);
            new CommandThread(this, program, args, target).start();
        } catch (Exception e) {
            hmessage.showWarning(e.getMessage(), null);
        }
    }

    /**
     * External launches with resetConfig delete the settings file and return false. Otherwise
     * settings are reset only on a first install.
     */
    @Override
    public boolean shouldResetSettings() {
        if (launchedExternally && getIntent().getBooleanExtra("resetConfig", false)) {
            File settingsFile = new File(db.filePath);
            if (settingsFile.exists())
                settingsFile.delete();
            return false;
        }
        if (installer.isFirstInstall())
            return true;
        return false;
    }

    /**
     * Lock states are copied from the native side first so the keys match the guest. Windowed mode
     * defers showing by 100 ms through KeyboardShowTask.
     */
    public void showKeyboard() {
        keyboardView.capsLock = JavaInterfaceLbochs.getCapsLock();
        keyboardView.numLock = JavaInterfaceLbochs.getNumLock();
        keyboardView.scrollLock = JavaInterfaceLbochs.getScrollLock();
        if (isWindowed()) {
            new Handler().postDelayed(new KeyboardShowTask(keyboardView), 100L);
        } else {
            keyboardView.show();
        }
    }

    @Override
    @TargetApi(Build.VERSION_CODES.O)
    public void onExitFullscreen()
    {
        // toggle status bar visibility
        if (showStatusBar)
            JavaInterfaceLbochs.toggleScreen();
    }

    /**
     * Windowed mode needs both keyboard preferences and a screen of at least 5 inches. A 4.7-inch
     * phone in a window gets false, so touch buttons and the system keyboard are used instead.
     */
    public boolean canShowKeypad() {
        if (isWindowed())
            return useQwerty && useQwertyWindow && screenInches >= 5.0F;
        return useQwerty;
    }

    /**
     * arg1 picks the branch: 101 runs the start setup at the end, 102 saves a screenshot, 110 and
     * 112 end a save or restore, and 111 begins a restore. Anything else goes to the base class.
     */
    @Override
    public boolean handleCommand(Message message) {
        int command = message.arg1;
        if (command != 101) {
            if (command != 102) {
                switch (command) {
                    case 110:
                    case 112:
                        // Dismissing is posted to handler, which the save item or the restore
                        // branch created, and needs busyDialog to still be set. keepRunning is
                        // cleared afterwards.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                Lbochs lbochs = Lbochs.this;
                                lbochs.busyDialog.dismiss();
                                lbochs.busyDialog = null;
                                lbochs.setKeepRunning(false);
                            }
                        });
                        return true;
                    case 111:
                        // Restore start mirrors the save item: keepRunning, a fresh handler and a
                        // busy dialog.
                        setKeepRunning(true);
                        handler = new Handler();
                        busyDialog = ProgressDialog.show(this, appName, "\u6062\u590d\u4e2d...");
                        return true;
                    default:
                        return super.handleCommand(message);
                }
            }

            // convert the screenshot bitmap written by the emulator to a timestamped PNG
            String bmpPath = getExternalFilesDir(null).getAbsolutePath() + "/" + appName.replaceAll("(\\s+)", "_") + ".bmp";
            // The bitmap path uses appName with whitespace runs turned into "_". So "My PC" reads
            // My_PC.bmp, which is saved in screenshotDir as My_PC_ plus a yyyyMMddHHmmss stamp and
            // ".png".
            DateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
            File bmpFile = new File(bmpPath);
            boolean saved = false;
            if (bmpFile.exists()) {
                String name = bmpFile.getName();
                String pngName = name.substring(0, name.lastIndexOf('.')) + "_" + format.format(new Date()) + ".png";
                Bitmap bitmap = BitmapFactory.decodeFile(bmpPath);
                if (bitmap != null) {
                    FileOutputStream stream = null;
                    try {
                        stream = new FileOutputStream(new File(screenshotDir, pngName));
                        // PNG is lossless, so the quality argument 0 has no effect. The BMP is
                        // deleted only after compress returns, and any failure skips the toast
                        // silently.
                        bitmap.compress(Bitmap.CompressFormat.PNG, 0, stream);
                        bmpFile.delete();
                        saved = true;
                    } catch (Exception e) {
                    } finally {
                        if (stream != null) {
                            try {
                                stream.close();
                            } catch (Exception e) {
                            }
                        }
                    }
                }
            }
            if (saved)
                hmessage.showToast("\u622a\u56fe\u5df2\u4fdd\u5b58", false, -1, -1);
            return true;
        }

        // Start setup: the PC keyboard or the system soft keyboard is raised in portrait. The
        // native status bar and IPS display are toggled only when the saved preference is off.
        emulationStarted = true;
        if (canShowKeypad() && isPortrait()) {
            showKeyboard();
        } else if (isPortrait() && !isWindowed()) {
            ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).showSoftInput(getCurrentFocus(), 0);
        }
        if (!showStatusBar)
            JavaInterfaceLbochs.toggleScreen();
        if (ipsAvailable && !showIps)
            JavaInterfaceLbochs.toggleShowIps();
        return true;
    }

    /**
     * Intent flags are read first because getAppName and the launch-dependent getters depend on
     * them, and everything here runs before super.onCreate. An AssetInstaller failure is shown as
     * an error.
     */
    @Override
    public void onCreate(Bundle bundle) {
        try {
            versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            versionName = "1.0";
        }
        if (bundle == null) {
            shortcutLaunch = getIntent().getBooleanExtra("shortcut", false);
            launchedExternally = getIntent().getBooleanExtra("launched", false);
        } else {
            launchedExternally = false;
            shortcutLaunch = false;
        }
        keypadSupported = true;
        fullKeypadSupported = true;
        configPath = defaultConfigPath = getDefaultConfigPath();
        appName = getAppName();
        emulatorConfig = new EmulatorConfig(this, configPath);
        FileBrowser.folderIcon = getResources().getDrawable(2130968605);
        try {
            installer = new AssetInstaller(this, versionName);
        } catch (IOException e) {
            hmessage.showError(e.getMessage());
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            canPinShortcut = getApplicationContext().getSystemService(ShortcutManager.class).isRequestPinShortcutSupported();
        }
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        ((ActivityManager) getSystemService(ACTIVITY_SERVICE)).getMemoryInfo(memoryInfo);
        // totalMem is in bytes. Dividing by 1048576 gives MiB, so 3221225472 bytes becomes 3072.
        // Guest RAM sizing in onInstallAssets and the disk conversion item depend on this value.
        totalMemMb = memoryInfo.totalMem / 1048576L;
        super.onCreate(bundle);
    }

    /**
     * Stops the keep-alive service. In MT mode, it also resumes a native side left paused, unless
     * keepRunning was requested.
     */
    @Override
    public void onDestroy() {
        if (keepAliveRunning) {
            stopService(new Intent(this, ActivityKeepAlive.class));
            keepAliveRunning = false;
        }
        if (SDLActivity.mCurrentNativeState == SDLActivity.NativeState.PAUSED && threadMode == ThreadMode.MT && !keepRunning) {
            JavaInterfaceLbochs.handleResume();
        }
        super.onDestroy();
    }

    /**
     * Coming back to the foreground always stops the notification service and resumes the native
     * side, pairing with onStop's handlePause.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (keepAliveRunning) {
            stopService(new Intent(this, ActivityKeepAlive.class));
            keepAliveRunning = false;
        }
        JavaInterfaceLbochs.handleResume();
    }

    /**
     * Only a stop that is not finishing and comes after emulation start pauses the native side; a
     * stop caused by launching the editor just consumes launchingEditor. The notification is
     * posted when enabled and either no busy dialog is up or keepRunning is set, with running or
     * paused text chosen by keepRunning.
     */
    @Override
    public void onStop() {
        if (!isFinishing()) {
            if (launchingEditor) {
                launchingEditor = false;
            } else if (emulationStarted) {
                if (useNotification && (busyDialog == null || keepRunning)) {
                    Bitmap bitmap;
                    int icon;
                    String title;
                    String text;
                    if (keepRunning) {
                        bitmap = getNotificationIcon();
                        icon = 2130968577;
                        title = appName;
                        text = "\u7cfb\u7edf\u6b63\u5728\u8fd0\u884c";
                    } else {
                        bitmap = getNotificationIcon();
                        icon = 2130968581;
                        title = appName;
                        text = "System paused";
                    }
                    ActivityKeepAlive.setContent(this, bitmap, icon, title, text);
                    startService(new Intent(this, ActivityKeepAlive.class));
                    keepAliveRunning = true;
                }
                JavaInterfaceLbochs.handlePause(keepRunning);
            }
        }
        super.onStop();
    }

    /**
     * True means assets must be installed: either an update on an existing install, or a first
     * install or ABI change, which also sets needsFirstRun and needsDiskSetup. An exception is
     * logged, shown as fatal, and returns false.
     */
    @Override
    public boolean checkInstall() {
        try {
            if (!installer.isFirstInstall() && !installer.abiChanged) {
                if (installer.needsUpdate())
                    return true;
                return false;
            }
            needsFirstRun = true;
            needsDiskSetup = true;
            return true;
        }
        catch (Exception e)
        {
            Log.e(Lbochs.class.getSimpleName(), "ERROR ", e);
            hmessage.showFatal(e.getMessage());
            return false;
        }
    }

    /**
     * The base class pauses on stop unless an editor is being launched or the option menu is
     * visible.
     */
    @Override
    public boolean shouldPauseOnStop() {
        return !launchingEditor && !optionMenu.visible;
    }

    /**
     * Runs after super.onInit in this order: config path, directories, preferences, external
     * media, clock and mixer, validity checks, saved-state path, keyboard view, removal of
     * unusable media, IPS detection, thread mode. A missing config file falls back to the default
     * path, which is recorded again.
     */
    @Override
    public void onInit()
    {
        super.onInit();

        configPath = getConfigFilePath();
        configDir = getConfigDir();
        workingDir = getWorkingDir();

        if (!(new File(configPath)).exists())
        {
            hmessage.showWarning("\u914d\u7f6e\u6587\u4ef6" + configPath + " not found!", null);
            saveConfigFile(configPath = defaultConfigPath);
        }

        // emulatorConfig from onCreate already points at the default path, so it is rebuilt only
        // for another path.
        if (!defaultConfigPath.equals(configPath))
            emulatorConfig = new EmulatorConfig(this, configPath);

        // useQwerty
        if (db.properties == null)
            db.load();
        // Each preference below keeps its field default when its key is absent.
        String useQwertyStr = db.properties.getProperty("useQwerty");
        if (useQwertyStr != null)
            useQwerty = Boolean.parseBoolean(useQwertyStr);
        // useQwertyWindow
        if (db.properties == null)
            db.load();
        String useQwertyWindowStr = db.properties.getProperty("useQwertyWindow");
        if (useQwertyWindowStr != null)
            useQwertyWindow = Boolean.parseBoolean(useQwertyWindowStr);
        // fullKeypad
        if (db.properties == null)
            db.load();
        String fullKeypadStr = db.properties.getProperty("fullKeypad");
        if (fullKeypadStr != null)
            fullKeypad = Boolean.parseBoolean(fullKeypadStr);
        // showStatusBar
        if (db.properties == null)
            db.load();
        String showStatusBarStr = db.properties.getProperty("showSB");
        if (showStatusBarStr != null)
            showStatusBar = Boolean.parseBoolean(showStatusBarStr);
        // showIps
        if (db.properties == null)
            db.load();
        String showIpsStr = db.properties.getProperty("showIPS");
        if (showIpsStr != null)
            showIps = Boolean.parseBoolean(showIpsStr);
        // useNotification
        if (db.properties == null)
            db.load();
        String useNotificationStr = db.properties.getProperty("useNotification");
        if (useNotificationStr != null)
            useNotification = Boolean.parseBoolean(useNotificationStr);
        // keepRunning forces notifications on regardless of the stored choice.
        if (keepRunning)
            useNotification = true;
        // fastKeybLand
        if (db.properties == null)
            db.load();
        String flStr = db.properties.getProperty("fastKeybLand");
        if (flStr != null)
            fastKeyboardLandscape = Boolean.parseBoolean(flStr);
        // sdlMixerVolume
        if (db.properties == null)
            db.load();
        String sdlLStr = db.properties.getProperty("sdlMixerVolume");
        if (sdlLStr != null)
            sdlMixerVolume = Integer.parseInt(sdlLStr);
        // fixAr43
        if (db.properties == null)
            db.load();
        String fixAr43Str = db.properties.getProperty("fixAr43");
        if (fixAr43Str != null)
            fixAr43 = Boolean.parseBoolean(fixAr43Str);

        if (db.properties == null)
            db.load();
        // fittingType becomes 3 only when no fittingType preference exists.
        if (db.properties.getProperty("fittingType") == null)
            fittingType = 3;

        mtSupported = JavaInterfaceLbochs.mtEnabled();

        String virtualMedia = null;
        int mediaCheck1 = 0;
        int mediaCheck2 = 0;
        String mediaType = null;
        boolean hasMediaChecks = false;
        // External launches may name a virtual media file relative to workingDir. If it exists and
        // is not the hard disk image, it is inserted as the CD-ROM when a different CD image is
        // configured. If it is missing, a file browser lets the user find it and the checks below
        // are skipped.
        if (launchedExternally)
        {
            virtualMedia = getIntent().getStringExtra("vMedia");
            if (virtualMedia != null) {
                String virtualMediaPath = workingDir + virtualMedia;
                boolean mediaFound;

                if (new File(virtualMediaPath).exists())
                {
                    boolean isHardDisk = false;
                    if (emulatorConfig.hasHardDisk())
                    {
                        StringBuffer hddFileBuffer = new StringBuffer();
                        if (emulatorConfig.getHardDiskImage(hddFileBuffer, null, null)
                                && new File(hddFileBuffer.toString()).getName().equals(virtualMedia))
                            isHardDisk = true;
                    }

                    if (!isHardDisk && emulatorConfig.hasCdrom())
                    {
                        StringBuffer cdBuffer = new StringBuffer();
                        if (emulatorConfig.getCdromImage(cdBuffer)
                                && !new File(cdBuffer.toString()).getName().equals(virtualMedia))
                            emulatorConfig.setCdrom(virtualMedia, true);
                    }
                    mediaFound = true;
                }
                else
                {
                    // let the user locate the missing media
                    FileBrowser vMediaFileBrowserDialog = new FileBrowser(this, new File(workingDir));
                    vMediaFileBrowserDialog.fileIcon = getResources().getDrawable(2130968600);
                    vMediaFileBrowserDialog.targetName = virtualMedia;
                    vMediaFileBrowserDialog.listener = new VMediaFileListener(this, virtualMedia);
                    vMediaFileBrowserDialog.cancelListener = new MissingMediaListener(this);
                    vMediaFileBrowserDialog.open();
                    mediaFound = false;
                }

                if (mediaFound)
                {
                    String virtualMediaChecksStr = getIntent().getStringExtra("vMediaChecks");
                    if (virtualMediaChecksStr != null) {
                        // vMediaChecks is split on commas into two integers and a type, so
                        // "12,34,iso" gives 12, 34 and "iso". Fewer than three parts throws.
                        String[] parts = virtualMediaChecksStr.split(",");
                        mediaCheck1 = Integer.parseInt(parts[0]);
                        mediaCheck2 = Integer.parseInt(parts[1]);
                        mediaType = parts[2];
                        hasMediaChecks = true;
                    }
                }
            }
        }
        if (hasMediaChecks)
            ValidityItf.setMI(virtualMedia, mediaCheck1, mediaCheck2, mediaType);

        String clockSync = emulatorConfig.getClockSync();
        // A clock sync value outside clockSyncModes is replaced with "realtime & rtcsync".
        if (!Arrays.asList(clockSyncModes).contains(clockSync))
            emulatorConfig.setClockSync("realtime & rtcsync");

        if (sdlMixerVolume == 0)
            hmessage.showToast("\u8b66\u544a\uff1aAudio Mixer\u97f3\u91cf\u4e3a0", false, Color.YELLOW, Color.BLACK);
        JavaInterfaceLbochs.setSdlMixerVolume(sdlMixerVolume);
        SDLActivityExtItf.setManageTouchMouseButtons(true);
        SDLActivityExtItf.setScreenAR43(fixAr43);

        // ValidityItf.resD is called on a first install or when an update is pending.
        if (installer.isFirstInstall() || installer.needsUpdate())
            ValidityItf.resD();

        getAppName();
        ValidityItf.checkD();
        String dateStr = ValidityItf.getD();
        if (dateStr.length() != 0) {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd", Locale.US);
            try {
                Date expires = dateFormat.parse(dateStr);
                Date today = new Date();
                long daysLeft = TimeUnit.DAYS.convert(expires.getTime() - today.getTime(),
                        TimeUnit.MILLISECONDS) + 1L;
                int expiryState = daysLeft < 0L ? -1 : daysLeft == 0L ? 0 : 1;
            }
            catch (ParseException e)
            {}
        }

        getAppName();
        ValidityItf.checkS();

        // Example: workingDir "/storage/vm/" and appName "Bochs" give "/storage/vm/Bochs".
        savedStatePath = workingDir + appName;

        // The keyboard view is created here, so toggleKeyboard, setRelativeMouse and
        // updateKeyboard need onInit to have run.
        keyboardView = new KeyboardView(this);

        // Same three settings as setRelativeMouse, starting in absolute mouse mode.
        relativeMouse = false;
        SDLActivity.getSurface().setPointerIcon(getSDLPointerIcon());
        keyboardView.relativeMouse = false;

        JavaInterface.setAppWorkDir(workingDir);

        if (launchedExternally && hasMediaChecks)
        {
            getAppName();
            ValidityItf.checkM();
        }

        // An image that is missing or not usable is removed from the config with a toast. Hard
        // disks and the shared disk must be writable; floppy and CD images must be readable. For
        // the first hard disk, floppy and CD, a file named like the external virtual media is
        // exempt.
        if (emulatorConfig.hasHardDisk())
        {
            StringBuffer hddFileBuffer = new StringBuffer();
            if (emulatorConfig.getHardDiskImage(hddFileBuffer, null, null))
            {
                File hddFile = new File(hddFileBuffer.toString());
                if (!hddFile.getName().equals(virtualMedia) && !(hddFile.exists() && hddFile.canWrite()))
                {
                    emulatorConfig.setHardDisk(null, null, null, false);
                    hmessage.showToast("\u672a\u627e\u5230 \u78c1\u76d8 \u9a71\u52a8\u5668", false, Color.RED, Color.WHITE);
                }
            }
        }

        // The second hard disk has no virtual media exemption.
        if (emulatorConfig.hasSecondHardDisk())
        {
            StringBuffer hddFileBuffer = new StringBuffer();
            if (emulatorConfig.getSecondHardDiskImage(hddFileBuffer, null, null))
            {
                File hddFile = new File(hddFileBuffer.toString());
                if (!(hddFile.exists() && hddFile.canWrite()))
                {
                    emulatorConfig.setSecondHardDisk(null, null, null, false);
                    hmessage.showToast("\u672a\u627e\u5230 \u78c1\u76d8 \u9a71\u52a8\u5668", false, Color.RED, Color.WHITE);
                }
            }
        }

        if (emulatorConfig.hasFloppy())
        {
            StringBuffer fppFileBuffer = new StringBuffer();
            if (emulatorConfig.getFloppyImage(fppFileBuffer))
            {
                File fppFile = new File(fppFileBuffer.toString());
                if (!fppFile.getName().equals(virtualMedia) && !(fppFile.exists() && fppFile.canRead()))
                {
                    emulatorConfig.setFloppy(null, null, false, false);
                    hmessage.showToast("\u672a\u627e\u5230 \u8f6f\u76d8 \u9a71\u52a8\u5668", false, Color.RED, Color.WHITE);
                }
            }
        }

        if (emulatorConfig.hasCdrom())
        {
            StringBuffer cdFileBuffer = new StringBuffer();
            if (emulatorConfig.getCdromImage(cdFileBuffer))
            {
                File cdFile = new File(cdFileBuffer.toString());
                if (!cdFile.getName().equals(virtualMedia) && !(cdFile.exists() && cdFile.canRead()))
                {
                    emulatorConfig.setCdrom(null, false);
                    hmessage.showToast("\u672a\u627e\u5230 CD\u9a71\u52a8\u5668", false, Color.RED, Color.WHITE);
                }
            }
        }

        if (emulatorConfig.hasSharedDisk())
        {
            StringBuffer sharedDiskFileBuffer = new StringBuffer();
            if (emulatorConfig.getSharedDiskPath(sharedDiskFileBuffer, null))
            {
                File sharedDiskFile = new File(sharedDiskFileBuffer.toString());
                if (!(sharedDiskFile.exists() && sharedDiskFile.canWrite()))
                {
                    emulatorConfig.setSharedDisk(null, null, false);
                    hmessage.showToast("Invalid shared disk - disabled", false, Color.RED, Color.WHITE);
                }
            }
        }

        // ipsAvailable is false when display_library is absent or contains "hideIPS". A read error
        // is reported and leaves it true.
        boolean ipsShown = true;
        try
        {
            String displayLibrary = emulatorConfig.parser.getEntry("display_library");
            if (displayLibrary == null || displayLibrary.contains("hideIPS"))
                ipsShown = false;
        }
        catch (Exception e)
        {
            emulatorConfig.reportError(e.getMessage());
        }
        ipsAvailable = ipsShown;

        // Build.CPU_ABI is shown when the installer noticed an ABI change.
        if (installer.abiChanged)
            hmessage.showToast(Build.CPU_ABI + " Target CPU", false, -1, -1);

        if (oldConfigRenamed)
            hmessage.showToast("Old config file renamed", false, Color.YELLOW, Color.BLACK);

        JavaInterfaceLbochs.setDefaultKeypad(fullKeypad);

        // Without multithreading support, threadMode keeps its ST default.
        if (mtSupported)
            threadMode = emulatorConfig.getGuiThreadMode();
    }

    /**
     * Both static accessors read SDLActivity.mSingleton; getInstance casts it to Lbochs.
     */
    public static SDLActivity getSdlSingleton() {
        return SDLActivity.mSingleton;
    }

    public static Lbochs getInstance()
    {
        return (Lbochs) SDLActivity.mSingleton;
    }

    /**
     * Calls the base reset first, then clears every submenu flag so onPrepareOptions falls to the
     * base class until one is set again.
     */
    @Override
    public void resetMenu()
    {
        super.resetMenu();
        showMainMenu = false;
        showOptionsMenu = false;
        showMoreOptionsMenu = false;
        showDeviceMenu = false;
        showHddMenu = false;
        showDisplayMenu = false;
        showSoundMenu = false;
        showConfigMenu = false;
        showMoreConfigMenu = false;
        showManualConfigMenu = false;
        showHardwareMenu = false;
        showInputDevicesMenu = false;
        showRunMenu = false;
        showNetworkMenu = false;
        showCpuMenu = false;
        showBiosMenu = false;
        showPortsMenu = false;
    }

    /**
     * With an intent CPU extra (external or shortcut launch), only that type is offered. Otherwise
     * five types are added in fixed order, the last being the same string the shortcut dialog uses
     * for its 64 checkbox.
     */
    public void addCpuTypes(List<String> states)
    {
        if (launchedExternally || shortcutLaunch)
        {
            String cpuType = getIntent().getStringExtra("CPU");
            if (cpuType != null) {
                states.add(cpuType);
                return;
            }
        }

        states.add("386");
        states.add("486");
        states.add("586");
        states.add("686");
        states.add("64\u4f4d");
    }

    public String getConfigDir()
    {
        // Keeps the trailing slash: "/a/b/c.bxrc" gives "/a/b/". A path with no slash gives an
        // empty string. getConfigFilePath runs twice here.
        return getConfigFilePath().substring(0, getConfigFilePath().lastIndexOf("/") + 1);
    }

    /**
     * Precedence: the intent cfgFilePath for external or shortcut launches, then the first line of
     * the private config.cfg written by saveConfigFile. If that file is missing, unreadable or
     * empty, the default path is used.
     */
    public String getConfigFilePath()
    {
        FileInputStream inputStream;
        BufferedReader reader;
        String result;

        if (launchedExternally || shortcutLaunch)
        {
            result = getIntent().getStringExtra("cfgFilePath");
            if (result != null)
                return result;
        }

        reader = null;
        result = null;
        try
        {
            inputStream = openFileInput("config.cfg");
            reader = new BufferedReader(new InputStreamReader(inputStream));
            result = reader.readLine();
        }
        catch (IOException e)
        {}
        finally {
            if (reader != null)
                try
                {
                    reader.close();
                }
                catch (IOException e)
                {
                }
        }

        if (result == null || result.length() == 0)
            result = getDefaultConfigPath();
        return result;
    }

    public String getDefaultConfigPath()
    {
        // lbochs.bxrc in the app's external files directory, the same place onInstallAssets
        // installs it.
        return getExternalFilesDir(null).getAbsolutePath() + "/" + "lbochs.bxrc";
    }

    /**
     * null or empty gives workingDir, and an absolute path is returned unchanged. A relative path
     * is appended to workingDir, so "disk.img" becomes workingDir + "disk.img".
     */
    public String resolveWorkingPath(String path)
    {
        if (path == null || path.length() == 0) return workingDir;
        if (!path.startsWith("/"))
            return workingDir + path;
        return path;
    }

    /**
     * Built once and cached. An external launch may pass the icon as encoded bytes and a shortcut
     * launch may pass a path; otherwise the app icon resource is used.
     */
    public Bitmap getNotificationIcon()
    {
        if (notificationIcon == null)
        {
            if (launchedExternally && getIntent().hasExtra("notificationIcon"))
            {
                byte[] iconRaw = getIntent().getByteArrayExtra("notificationIcon");
                notificationIcon = BitmapFactory.decodeByteArray(iconRaw, 0, iconRaw.length);
            }
            else {
                if (shortcutLaunch && getIntent().hasExtra("shortcutIconPath")) {
                    String path = getIntent().getStringExtra("shortcutIconPath");
                    // An all-digit shortcutIconPath is a resource id. Anything else is a file,
                    // decoded and scaled to the platform's large notification icon size (none when
                    // it can't be decoded).
                    if (path.matches("(\\d)+")) {
                        int resId = Integer.parseInt(path);
                        notificationIcon = BitmapFactory.decodeResource(getResources(), resId);
                    } else {
                        notificationIcon = BitmapFactory.decodeFile(path);
                        if (notificationIcon != null)
                            notificationIcon = Bitmap.createScaledBitmap
                                (notificationIcon,
                                        getResources().getDimensionPixelSize(android.R.dimen.notification_large_icon_width),
                                        getResources().getDimensionPixelSize(android.R.dimen.notification_large_icon_height), true);
                    }
                } else
                    notificationIcon = BitmapFactory.decodeResource(getResources(), 2130968615);
            }
        }
        return notificationIcon;
    }

    public String makeRelativePath(String abspath) {
        if (abspath == null) return "";
        if (abspath.length() == 0) return "";

        // Every occurrence of workingDir is removed, not just a leading one. With workingDir
        // "/w/", "/w/a.img" gives "a.img".
        return abspath.replace(workingDir, "");
    }

    /**
     * Opens EditConfig in help mode on a file in the internal files directory, whose name comes
     * from a string resource. launchingEditor keeps onStop from pausing.
     */
    public void showHelp()
    {
        Intent helpIntent = new Intent(this, EditConfig.class);
        helpIntent.putExtra("viewType", "help");
        helpIntent.putExtra("helpCfgFilePath", getFilesDir().getAbsolutePath()
                + "/" + getResources().getString(2131296257));
        launchingEditor = true;
        startActivity(helpIntent);
    }

    /**
     * Overwrites the private config.cfg with just the path and no newline; getConfigFilePath reads
     * it back with readLine. A FileNotFoundException is ignored, leaving the old record in place.
     */
    public void saveConfigFile(String configFilePath)
    {
        PrintWriter outputStream;
        FileOutputStream configOutputStream;

        outputStream = null;
        try
        {
            configOutputStream = openFileOutput("config.cfg", MODE_PRIVATE);
            outputStream = new PrintWriter(configOutputStream);
            outputStream.write(configFilePath);
        }
        catch (FileNotFoundException e) {
        }
        finally {
            if (outputStream != null)
                outputStream.close();
        }
    }

    /**
     * The listener returns true only after a successful submit that posts ShortcutTask. Every
     * other button and every error returns false.
     */
    public final void showShortcutDialog() {
        final ShortcutDialog dialog = new ShortcutDialog
                (this, 2131165187,
                        "\u521b\u5efa\u5feb\u6377\u65b9\u5f0f", new int[]
                        {
                                R.id.shortcutSubmitButtonId,
                                R.id.shortcutPathButtonId,
                                R.id.shortcutIconButtonId,
                                R.id.shortcutCPU386Id,
                                R.id.shortcutCPU486Id,
                                R.id.shortcutCPU586Id,
                                R.id.shortcutCPU686Id,
                                R.id.shortcutCPUCheckboxId
                        });
        dialog.open(new ConfigDialog.ButtonListener()
        {
            @Override
            public boolean onButtonClick(int buttonId) {
                switch (buttonId) {
                    case R.id.shortcutSubmitButtonId: {
                        TextView pathText = dialog.findViewById(R.id.shortcutPathTextId);
                        TextView nameText = dialog.findViewById(R.id.shortcutNameTextId);
                        CheckBox copyConfigCheck = dialog.findViewById(R.id.shortcutCopyConfigCheckboxId);
                        String path = pathText.getText().toString();
                        String name = nameText.getText().toString();
                        boolean copyConfig = copyConfigCheck.isChecked();

                        // get selected CPU
                        String cpuType;
                        // The 64 checkbox overrides the radio group. If no radio choice is made,
                        // an error is shown.
                        if (dialog.cpu64Checkbox.isChecked())
                            cpuType = "64\u4f4d";
                        else
                            switch (((RadioGroup) dialog.findViewById(R.id.shortcutCPUGroupId))
                                    .getCheckedRadioButtonId()) {
                                case R.id.shortcutCPU386Id:
                                    cpuType = "386";
                                    break;
                                case R.id.shortcutCPU486Id:
                                    cpuType = "486";
                                    break;
                                case R.id.shortcutCPU586Id:
                                    cpuType = "586";
                                    break;
                                case R.id.shortcutCPU686Id:
                                    cpuType = "686";
                                    break;
                                default:
                                    cpuType = null;
                                    break;
                            }
                        if (cpuType == null) {
                            Lbochs.this.hmessage.showError("CPU not defined");
                            return false;
                        }

                        // A relative path is placed under configDir.
                        if (!path.startsWith("/"))
                            path = Lbochs.this.configDir + "/" + path;

                        final Lbochs context = Lbochs.this;
                        final String sIconPath = dialog.iconPath;
                        final Bitmap sIcon = dialog.icon;

                        // copy the current config to the new path first if requested
                        if (copyConfig) {
                            try {
                                File file = new File(path);
                                // Copying refuses an existing target, so no config file is
                                // overwritten. The copy is read from the active configPath in
                                // 1024-character chunks.
                                if (!file.exists()) {
                                    file.createNewFile();
                                    FileReader reader = new FileReader(context.configPath);
                                    FileWriter writer = new FileWriter(file);
                                    char[] buffer = new char[1024];
                                    int read;
                                    while ((read = reader.read(buffer, 0, 1024)) != -1)
                                        writer.write(buffer, 0, read);
                                    writer.close();
                                    reader.close();
                                } else {
                                    context.hmessage.showError("File already exists!\nCopy Aborted");
                                    return false;
                                }
                            } catch (IOException e) {
                                context.hmessage.showError(e.getMessage());
                                return false;
                            }
                        }

                        // The target config keeps its CPU model when that model belongs to the
                        // chosen type; otherwise the type's default model is used. setCpu writes
                        // both to that config.
                        EmulatorConfig shortcutConfig = new EmulatorConfig(context, path);
                        String targetCpuModel = shortcutConfig.getCpuModel();

                        // keep the current model if it belongs to the selected family
                        if (targetCpuModel != null) {
                            boolean found = false;
                            for (String cpuName : shortcutConfig.getCpuModels(cpuType))
                                if (cpuName.equals(targetCpuModel)) {
                                    found = true;
                                    break;
                                }
                            if (!found)
                                targetCpuModel = shortcutConfig.getDefaultCpuModel(cpuType);
                        } else
                            targetCpuModel = shortcutConfig.getDefaultCpuModel(cpuType);

                        shortcutConfig.setCpu(cpuType, targetCpuModel);

                        // ShortcutTask is posted to run after this click returns. It receives the
                        // type, path and name, plus the picked icon and its path, or null if no
                        // icon was picked.
                        new Handler().post(new ShortcutTask(context, cpuType, path, name, sIcon, sIconPath));
                        return true;
                    }
                    // Picks a .png or .jpg. A decodable image is scaled into 128x128, keeping its
                    // aspect ratio, and centered, so 256x128 becomes 128x64 with 32-pixel bands
                    // above and below. An undecodable file sets icon to null and leaves the button
                    // image unchanged.
                    case R.id.shortcutIconButtonId: {
                        FileBrowser iconFileBrowserDialog = new FileBrowser(Lbochs.getSdlSingleton(), new File(dialog.configPath));
                        iconFileBrowserDialog.setExtensions(new String[]{".png", ".jpg"});
                        iconFileBrowserDialog.listener = new FileBrowser.OnFileSelected() {
                            @Override
                            public void onFileSelected(File iconFile) {
                                dialog.iconPath = iconFile.getAbsolutePath();
                                dialog.icon = BitmapFactory.decodeFile(dialog.iconPath);
                                Bitmap curIcon = dialog.icon;
                                if (curIcon != null) {
                                    // scale the picked image into a 128x128 icon
                                    Matrix matrix = new Matrix();
                                    matrix.setRectToRect
                                            (
                                                    new RectF(0.0F, 0.0F, curIcon.getWidth(), curIcon.getHeight()),
                                                    new RectF(0.0F, 0.0F, 128.0F, 128.0F), Matrix.ScaleToFit.CENTER);
                                    dialog.icon = Bitmap.createBitmap(128, 128, curIcon.getConfig());
                                    new Canvas(dialog.icon).drawBitmap(curIcon, matrix, null);
                                    ((ImageButton) dialog.findViewById(R.id.shortcutIconButtonId)).setImageBitmap(dialog.icon);
                                }
                            }
                        };
                        iconFileBrowserDialog.titleIcon = a.b.a.b.a.a(Lbochs.this.getApplicationContext(), 2130968616);
                        iconFileBrowserDialog.fileIcon = Lbochs.this.getApplicationContext().getDrawable(2130968616);
                        iconFileBrowserDialog.open();
                        return false;
                    }
                    // Choosing a directory keeps the current file name inside it and ticks copy,
                    // so "/a/x.bxrc" with "/b" gives "/b/x.bxrc". Choosing a .bxrc file uses it as
                    // is and unticks copy.
                    case R.id.shortcutPathButtonId: {
                        FileBrowser cfgFileBrowserDialog = new FileBrowser(Lbochs.getSdlSingleton(), new File(dialog.configPath));
                        cfgFileBrowserDialog.setExtensions(new String[]{".bxrc"});
                        cfgFileBrowserDialog.allowDirectories = true;
                        cfgFileBrowserDialog.listener = new FileBrowser.OnFileSelected() {
                            @Override
                            public void onFileSelected(File currentCfgFile) {
                                String newPath;
                                CheckBox copyConfigCheck;
                                boolean copy;
                                if (currentCfgFile.isDirectory()) {
                                    String name = new File(((TextView) dialog.findViewById(R.id.shortcutPathTextId)).getText()
                                            .toString()).getName();
                                    newPath = currentCfgFile.getAbsolutePath() + "/" + name;
                                    copyConfigCheck = dialog.findViewById(R.id.shortcutCopyConfigCheckboxId);
                                    copy = true;
                                } else {
                                    newPath = currentCfgFile.getAbsolutePath();
                                    copyConfigCheck = dialog.findViewById(R.id.shortcutCopyConfigCheckboxId);
                                    copy = false;
                                }
                                copyConfigCheck.setChecked(copy);
                                dialog.configPath = newPath;
                                ((TextView) dialog.findViewById(R.id.shortcutPathTextId)).setText(dialog.configPath);
                            }
                        };
                        cfgFileBrowserDialog.titleIcon = a.b.a.b.a.a(Lbochs.this.getApplicationContext(), 2130968602);
                        cfgFileBrowserDialog.fileIcon = Lbochs.this.getApplicationContext().getDrawable(2130968602);
                        cfgFileBrowserDialog.open();
                        return false;
                    }
                    // Ticking the 64 checkbox disables 386, 486 and 586 and forces 686; unticking
                    // it re-enables them. Default icons change only while no custom icon is set.
                    case R.id.shortcutCPUCheckboxId:
                        if (dialog.cpu64Checkbox.isChecked()) {
                            dialog.cpu386Button.setEnabled(false);
                            dialog.cpu486Button.setEnabled(false);
                            dialog.cpu586Button.setEnabled(false);
                            dialog.cpuGroup.check(R.id.shortcutCPU686Id);

                            if (dialog.icon == null)
                                dialog.iconButton.setImageResource(2130968614);
                        } else {
                            dialog.cpu386Button.setEnabled(true);
                            dialog.cpu486Button.setEnabled(true);
                            dialog.cpu586Button.setEnabled(true);

                            if (dialog.icon == null)
                                dialog.iconButton.setImageResource(2130968613);
                        }
                        return false;
                    // Each CPU choice swaps in its default icon unless a custom one was picked.
                    // 686 uses a different default when the 64 checkbox is ticked.
                    case R.id.shortcutCPU386Id:
                        if (dialog.icon == null)
                            dialog.iconButton.setImageResource(2130968610);
                        return false;
                    case R.id.shortcutCPU486Id:
                        if (dialog.icon == null)
                            dialog.iconButton.setImageResource(2130968611);
                        return false;
                    case R.id.shortcutCPU586Id:
                        if (dialog.icon == null)
                            dialog.iconButton.setImageResource(2130968612);
                        return false;
                    case R.id.shortcutCPU686Id:
                        if (dialog.icon == null)
                            if (dialog.cpu64Checkbox.isChecked())
                                dialog.iconButton.setImageResource(2130968614);
                            else
                                dialog.iconButton.setImageResource(2130968613);
                        return false;
                    default:
                        return false;
                }
            }
        });
    }

    @Override
    public String[] getArguments()
    {
        // The restore arguments are added only when savedStatePath exists, so a run after a save
        // resumes from it.
        if (!(new File(savedStatePath)).exists())
            return new String[]{"-q", "-f", configPath};
        return new String[]{"-q", "-f", configPath, "-r", savedStatePath};
    }

    @Override
    public String[] getLibraries()
    {
        // The native library name carries the CPU type, so "586" loads "lbochs586".
        return new String[] {"SDL2", "lbochs" + getCpuType()};
    }

    @Override
    public String getAppName()
    {
        // A custom appName is taken from the intent only for external or shortcut launches;
        // otherwise the string resource is used.
        if (shortcutLaunch || launchedExternally)
        {
            final String customName = getIntent().getStringExtra("appName");
            if (customName != null)
                return customName;
        }

        return getResources().getString(2131296256);
    }

    @Override
    public String getSettingsFileName() {
        // Normal launches share settings.dat. External and shortcut launches get a settings file
        // named after getAppName, so each of them keeps its own preferences.
        if (!shortcutLaunch && !launchedExternally)
            return "settings.dat";
        return "settings_" + getAppName().replaceAll("\b+", "_") + ".dat";
    }

    @Override
    public boolean supportsKeyboard() {
        return true;
    }

    @Override
    public boolean showsTouchButtons()
    {
        // Touch buttons replace the PC keypad whenever canShowKeypad is false.
        return !canShowKeypad();
    }

    @Override
    public boolean supportsMouse() {
        return true;
    }

    @Override
    public boolean supportsGamepad() {
        return false;
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // Before emulation starts, the keyboard is left alone.
        if (!emulationStarted)
            return;
        updateKeyboard();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is tracked and consumed on key down so a long press can be detected. This applies
        // in landscape or when the PC keypad can't be shown.
        if (keyCode == KeyEvent.KEYCODE_BACK && fastKeyboardLandscape && (!isPortrait() || !canShowKeypad())) {
            event.startTracking();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyLongPress(int keyCode, KeyEvent event) {
        if (fastKeyboardLandscape && keyCode == KeyEvent.KEYCODE_BACK) {
            // A long Back press runs the normal back action.
            onBackPressed();
            return true;
        }
        return super.onKeyLongPress(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // key release after a long press
        if ((event.getFlags() & KeyEvent.FLAG_CANCELED_LONG_PRESS) != 0)
            return true;
        // A short Back press under the same conditions toggles the keyboard.
        if (keyCode == KeyEvent.KEYCODE_BACK && fastKeyboardLandscape && (!isPortrait() || !canShowKeypad())) {
            toggleKeyboard();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.N)
    public void onMultiWindowModeChanged(boolean inMultiWindow) {
        super.onMultiWindowModeChanged(inMultiWindow);
        // The keyboard is updated only when the activity is not windowed after the change.
        if (!isWindowed())
            updateKeyboard();
    }

    @Override
    @TargetApi(Build.VERSION_CODES.O)
    public void onPictureInPictureModeChanged(boolean inPictureInPicture, Configuration configuration) {
        super.onPictureInPictureModeChanged(inPictureInPicture, configuration);
        // Picture-in-picture always hides the keyboard view.
        if (inPictureInPicture)
            keyboardView.hide();
    }

    @Override
    public boolean supportsZoom() {
        return true;
    }

    @Override
    public boolean supportsPause() {
        return true;
    }

    /**
     * ST or MT GUI thread mode, as stored in the config by setGuiThreadMode.
     */
    public enum ThreadMode {
        ST,
        MT
    }
}
