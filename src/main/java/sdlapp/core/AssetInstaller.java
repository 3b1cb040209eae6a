package sdlapp.core;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Build;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Copies the app's assets into targetDir. The installed version and ABI are kept between starts
 * (in the private files dir), so a start knows whether it is the first install, an update or an
 * ABI change. A ".zip" asset is unpacked when stripZip is set; an existing file is kept when
 * overwrite is off, or renamed to ".old" first when renameOld is set.
 */
public class AssetInstaller {
    public Context context;
    public String targetDir;
    public boolean overwrite = true;
    public boolean renameOld;
    public boolean stripZip = true;
    public boolean abiChanged;
    private final boolean firstInstall;
    private final boolean update;

    public AssetInstaller(Context context, String version) throws IOException {
        this.context = context;
        targetDir = context.getExternalFilesDir(null).getAbsolutePath();
        File marker = new File(context.getFilesDir(), "installed.properties");
        Properties installed = new Properties();
        firstInstall = !marker.exists();
        if (!firstInstall)
            try (InputStream in = new FileInputStream(marker)) {
                installed.load(in);
            }
        update = !firstInstall && !String.valueOf(version).equals(installed.getProperty("version"));
        abiChanged = !firstInstall && !Build.CPU_ABI.equals(installed.getProperty("abi"));
        installed.setProperty("version", String.valueOf(version));
        installed.setProperty("abi", Build.CPU_ABI);
        try (OutputStream out = new FileOutputStream(marker)) {
            installed.store(out, null);
        }
    }

    public boolean isFirstInstall() {
        return firstInstall;
    }

    public boolean needsUpdate() {
        return update;
    }

    public void installAssets(String[] names) {
        for (String name : names)
            installAsset(name);
    }

    public void installAsset(String name) {
        try {
            new File(targetDir).mkdirs();
            if (stripZip && name.endsWith(".zip"))
                unzip(name);
            else
                copy(context.getAssets(), name, new File(targetDir, name));
        } catch (IOException e) {
            MessageHelper.instance.showError("Can't install " + name + ": " + e.getMessage());
        }
    }

    private void copy(AssetManager assets, String asset, File target) throws IOException {
        String[] children = assets.list(asset);
        if (children != null && children.length > 0) {
            target.mkdirs();
            for (String child : children)
                copy(assets, asset + "/" + child, new File(target, child));
            return;
        }
        try (InputStream in = assets.open(asset)) {
            write(in, target);
        }
    }

    private void unzip(String asset) throws IOException {
        try (ZipInputStream zip = new ZipInputStream(context.getAssets().open(asset))) {
            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null) {
                File target = new File(targetDir, entry.getName());
                if (entry.isDirectory())
                    target.mkdirs();
                else
                    write(zip, target);
            }
        }
    }

    private void write(InputStream in, File target) throws IOException {
        if (target.exists()) {
            if (renameOld)
                target.renameTo(new File(target.getPath() + ".old"));
            else if (!overwrite)
                return;
        }
        target.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0)
                out.write(buffer, 0, n);
        }
    }
}
