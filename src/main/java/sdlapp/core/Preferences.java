package sdlapp.core;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * The app's settings: a properties file, loaded on demand; put stores a value (null removes it)
 * and writes the file at once.
 */
public class Preferences {
    public Properties properties;
    public String filePath;

    public Preferences(String filePath) {
        this.filePath = filePath;
    }

    public void load() {
        properties = new Properties();
        try (InputStream in = new FileInputStream(filePath)) {
            properties.load(in);
        } catch (IOException e) {
            // no settings saved yet
        }
    }

    public void put(String key, String value) {
        if (properties == null)
            load();
        if (value == null)
            properties.remove(key);
        else
            properties.setProperty(key, value);
        try (OutputStream out = new FileOutputStream(filePath)) {
            properties.store(out, null);
        } catch (IOException e) {
            MessageHelper.instance.showError(e.getMessage());
        }
    }
}
