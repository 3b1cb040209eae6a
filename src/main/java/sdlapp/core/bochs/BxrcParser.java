package sdlapp.core.bochs;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import sdlapp.core.ConfigEditor;

/**
 * The emulator's .bxrc text config at path: one "section: name=value, name=value" line per
 * section, plain entries such as "boot: cdrom, disk", "#" comments. Each call reads the file;
 * each change writes it back, keeping every other line, comment and the order.
 */
public class BxrcParser {
    public final String path;

    public BxrcParser(String path) {
        this.path = path;
    }

    /** The name=value pairs of the section's line (a plain entry maps to null). */
    public Map<String, String> getSection(String section) throws IOException {
        List<String> lines = read();
        int index = find(lines, section);
        if (index < 0)
            throw new ConfigEditor.NotFoundException("Section " + section + " not found in " + path);
        Map<String, String> values = new LinkedHashMap<>();
        for (String part : parts(lines.get(index)))
            values.put(nameOf(part), valueOf(part));
        return values;
    }

    /** The value of name in the section (quotes removed), null when the line lacks it. */
    public String getValue(String section, String name) throws IOException {
        return getSection(section).get(name);
    }

    /**
     * Sets name=value in the section's line: in place when the name is there, otherwise after
     * the name after (when given and there) or at the end of the line.
     */
    public void setValue(String section, String name, String value, String after) throws IOException {
        List<String> lines = read();
        int index = find(lines, section);
        if (index < 0)
            throw new ConfigEditor.NotFoundException("Section " + section + " not found in " + path);
        List<String> parts = parts(lines.get(index));
        String part = name + "=" + quote(value);
        int at = indexOf(parts, name);
        if (at >= 0) {
            parts.set(at, part);
        } else {
            int previous = after != null ? indexOf(parts, after) : -1;
            parts.add(previous >= 0 ? previous + 1 : parts.size(), part);
        }
        lines.set(index, join(lines.get(index), section, String.join(", ", parts)));
        write(lines);
    }

    /** Removes name from the section's line; nothing to do when the section or name is missing. */
    public void removeValue(String section, String name) throws IOException {
        List<String> lines = read();
        int index = find(lines, section);
        if (index < 0)
            return;
        List<String> parts = parts(lines.get(index));
        int at = indexOf(parts, name);
        if (at < 0)
            return;
        parts.remove(at);
        lines.set(index, join(lines.get(index), section, String.join(", ", parts)));
        write(lines);
    }

    /** The whole text after "name:" (trimmed), null when there is no such line. */
    public String getEntry(String name) throws IOException {
        List<String> lines = read();
        int index = find(lines, name);
        if (index < 0)
            return null;
        String line = lines.get(index);
        return body(line).substring(line.indexOf(':') + 1).trim();
    }

    /**
     * Sets the line "name: value": replaced when there, otherwise a new line after the line of
     * the section after (when given and there) or at the end of the file.
     */
    public void setEntry(String name, String value, String after) throws IOException {
        List<String> lines = read();
        int index = find(lines, name);
        if (index >= 0) {
            lines.set(index, join(lines.get(index), name, value));
        } else {
            int previous = after != null ? find(lines, after) : -1;
            lines.add(previous >= 0 ? previous + 1 : lines.size(), name + ": " + value);
        }
        write(lines);
    }

    /** A value with blanks, commas or "#" is written in quotes, as the emulator reads it. */
    static String quote(String value) {
        if (value.matches(".*[\\s,#].*") && !value.startsWith("\""))
            return "\"" + value + "\"";
        return value;
    }

    List<String> read() throws IOException {
        List<String> lines = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(
                new InputStreamReader(new FileInputStream(path), StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null)
                lines.add(line);
        }
        return lines;
    }

    void write(List<String> lines) throws IOException {
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(path), StandardCharsets.UTF_8)) {
            for (String line : lines)
                writer.write(line + "\n");
        }
    }

    /** The index of the first line of the section, or -1. */
    static int find(List<String> lines, String section) {
        for (int i = 0; i < lines.size(); i++) {
            String line = lines.get(i).trim();
            int colon = line.indexOf(':');
            if (!line.startsWith("#") && colon > 0 && line.substring(0, colon).trim().equals(section))
                return i;
        }
        return -1;
    }

    /** The line without a trailing comment ("#" outside quotes). */
    static String body(String line) {
        boolean quoted = false;
        for (int i = 0; i < line.length(); i++) {
            char c = line.charAt(i);
            if (c == '"')
                quoted = !quoted;
            else if (c == '#' && !quoted)
                return line.substring(0, i);
        }
        return line;
    }

    /** The line with a new text after the colon, its trailing comment kept. */
    static String join(String line, String section, String text) {
        String comment = line.substring(body(line).length());
        return section + ": " + text + (comment.length() > 0 ? " " + comment : "");
    }

    /** The comma separated entries after the colon (commas in quotes don't split). */
    static List<String> parts(String line) {
        String text = body(line);
        text = text.substring(text.indexOf(':') + 1);
        List<String> parts = new ArrayList<>();
        boolean quoted = false;
        int start = 0;
        for (int i = 0; i <= text.length(); i++) {
            if (i < text.length() && text.charAt(i) == '"')
                quoted = !quoted;
            if (i == text.length() || (text.charAt(i) == ',' && !quoted)) {
                String part = text.substring(start, i).trim();
                if (part.length() > 0)
                    parts.add(part);
                start = i + 1;
            }
        }
        return parts;
    }

    static int indexOf(List<String> parts, String name) {
        for (int i = 0; i < parts.size(); i++)
            if (nameOf(parts.get(i)).equals(name))
                return i;
        return -1;
    }

    static String nameOf(String part) {
        int eq = part.indexOf('=');
        return eq < 0 ? part : part.substring(0, eq).trim();
    }

    static String valueOf(String part) {
        int eq = part.indexOf('=');
        if (eq < 0)
            return null;
        String value = part.substring(eq + 1).trim();
        if (value.length() >= 2 && value.startsWith("\"") && value.endsWith("\""))
            value = value.substring(1, value.length() - 1);
        return value;
    }
}
