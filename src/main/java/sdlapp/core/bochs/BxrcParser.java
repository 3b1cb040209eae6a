package sdlapp.core.bochs;

import java.io.IOException;
import java.util.Map;

// SKELETON: issue 3 gives it its behaviour
public class BxrcParser {
    public final String path;

    public BxrcParser(String path) {
        this.path = path;
    }

    public Map<String, String> getSection(String section) throws IOException {
        return null;
    }

    public String getValue(String section, String name) throws IOException {
        return null;
    }

    public void setValue(String section, String name, String value, String after) throws IOException {
    }

    public void removeValue(String section, String name) throws IOException {
    }

    public String getEntry(String name) throws IOException {
        return null;
    }

    public void setEntry(String name, String value, String after) throws IOException {
    }
}
