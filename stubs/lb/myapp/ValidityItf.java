/*
 * Stand-in for the native validity module. This build holds no expiry date; a date is set
 * only by a test's own call to hold(). checkD() refuses once a held date has passed: the
 * activity is finished. Nothing a start, setting or date does can pass that check.
 */
package lb.myapp;

import android.os.Build;

import org.libsdl.app.SDLActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ValidityItf {
    private static String expiry = "";
    public static String mediaName, mediaType;
    public static int mediaCheck1, mediaCheck2;
    public static boolean refused;

    /** For tests only: the module holds this expiry date (yyyy/MM/dd). */
    public static void hold(String date) {
        expiry = date;
    }

    public static String getD() {
        return expiry;
    }

    public static String getCurrentABI() {
        String abi = Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : Build.CPU_ABI;
        if (abi.startsWith("arm64"))
            return "ARM-64";
        if (abi.equals("x86_64"))
            return "X86-64";
        if (abi.startsWith("x86"))
            return "X86";
        return "ARM";
    }

    public static void setMI(String media, int check1, int check2, String type) {
        mediaName = media;
        mediaCheck1 = check1;
        mediaCheck2 = check2;
        mediaType = type;
    }

    /** Does nothing: the held date stays as it is after an install. */
    public static void resD() {
    }

    public static void checkD() {
        if (expiry.length() == 0)
            return;
        try {
            Date date = new SimpleDateFormat("yyyy/MM/dd", Locale.US).parse(expiry);
            if (date.getTime() + 86400000L <= System.currentTimeMillis())
                refuse();
        } catch (ParseException e) {
            refuse();
        }
    }

    public static void checkS() {
    }

    public static void checkM() {
    }

    static void refuse() {
        refused = true;
        if (SDLActivity.mSingleton != null)
            SDLActivity.mSingleton.finish();
    }
}
