package sdlapp.core.bochs;

import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Icon;
import android.os.Build;

import lb.myapp.lbochs.Lbochs;

/**
 * Asks the launcher to pin a shortcut that starts Lbochs on a config with a CPU family and a
 * name. Without an icon of its own the shortcut shows the CPU family's icon, and its id goes to
 * shortcutIconPath as a digit string (Lbochs.getNotificationIcon reads it back as a resource).
 */
public class ShortcutTask implements Runnable {
    private final Lbochs lbochs;
    private final String cpuType;
    private final String path;
    private final String name;
    private final Bitmap icon;
    private final String iconPath;

    public ShortcutTask(Lbochs lbochs, String cpuType, String path, String name, Bitmap icon, String iconPath) {
        this.lbochs = lbochs;
        this.cpuType = cpuType;
        this.path = path;
        this.name = name;
        this.icon = icon;
        this.iconPath = iconPath;
    }

    /** The CPU family's icon, the one the shortcut dialog shows for it. */
    static int getCpuIcon(String cpuType) {
        switch (cpuType) {
            case "386":
                return 2130968610;
            case "486":
                return 2130968611;
            case "586":
                return 2130968612;
            case "64\u4f4d":
                return 2130968614;
            default:
                return 2130968613;
        }
    }

    @Override
    public void run() {
        int iconId = getCpuIcon(cpuType);
        Intent intent = new Intent(lbochs, Lbochs.class);
        intent.setAction(Intent.ACTION_MAIN);
        intent.putExtra("shortcut", true);
        intent.putExtra("cfgFilePath", path);
        intent.putExtra("CPU", cpuType);
        intent.putExtra("appName", name);
        intent.putExtra("shortcutIconPath", icon != null ? iconPath : String.valueOf(iconId));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ShortcutInfo info = new ShortcutInfo.Builder(lbochs, cpuType + ":" + path + ":" + name)
                    .setShortLabel(name)
                    .setIcon(icon != null ? Icon.createWithBitmap(icon) : Icon.createWithResource(lbochs, iconId))
                    .setIntent(intent)
                    .build();
            lbochs.getSystemService(ShortcutManager.class).requestPinShortcut(info, null);
        } else {
            Intent install = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
            install.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
            install.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
            if (icon != null)
                install.putExtra(Intent.EXTRA_SHORTCUT_ICON, icon);
            else
                install.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
                        Intent.ShortcutIconResource.fromContext(lbochs, iconId));
            lbochs.sendBroadcast(install);
        }
    }
}
