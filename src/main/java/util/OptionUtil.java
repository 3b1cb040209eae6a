package util;

/** Builds option names and values of the config. */
public class OptionUtil {
    /** The option name with its number, e.g. "port" and "1" give "port1". */
    public static String concat(String name, String number) {
        return name + number;
    }

    /** A builder for an option value that starts with the given prefix. */
    public static StringBuilder newBuilder(String prefix) {
        return new StringBuilder(prefix);
    }
}
