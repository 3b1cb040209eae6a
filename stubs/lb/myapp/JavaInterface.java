/*
 * Stand-in for the native side's shared JNI interface: it keeps the working directory that
 * relative paths in the config are resolved against.
 */
package lb.myapp;

public class JavaInterface {
    public static String appWorkDir;

    public static void setAppWorkDir(String dir) {
        appWorkDir = dir;
    }
}
