/*
 * Stand-in for the native SDL extension interface: zoom, aspect ratio and touch mouse settings
 * are kept as state; takeScreenshot writes the screen as "<app name>.bmp" in the external files
 * directory and answers command 102, as the native side does.
 */
package lb.myapp;

import android.app.Activity;

import org.libsdl.app.SDLActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class SDLActivityExtItf {
    public static float zoomX, zoomY;
    public static int repaints;
    public static boolean screenAR43, manageTouchMouseButtons;

    public static void setZoomFactor(float x, float y) {
        zoomX = x;
        zoomY = y;
    }

    public static void repaintScreen() {
        repaints++;
    }

    public static void setScreenAR43(boolean enabled) {
        screenAR43 = enabled;
    }

    public static void setManageTouchMouseButtons(boolean enabled) {
        manageTouchMouseButtons = enabled;
    }

    public static void takeScreenshot() {
        Activity activity = SDLActivity.mSingleton;
        String name = activity.getTitle().toString().replaceAll("(\\s+)", "_");
        File bmp = new File(activity.getExternalFilesDir(null), name + ".bmp");
        int w = 64, h = 48, row = w * 3;
        byte[] data = new byte[54 + row * h];
        data[0] = 'B';
        data[1] = 'M';
        le(data, 2, data.length);
        le(data, 10, 54);
        le(data, 14, 40);
        le(data, 18, w);
        le(data, 22, h);
        data[26] = 1;
        data[28] = 24;
        le(data, 34, row * h);
        for (int i = 54; i < data.length; i += 3)
            data[i] = (byte) 0xC0; // a blue screen
        try (FileOutputStream out = new FileOutputStream(bmp)) {
            out.write(data);
        } catch (IOException e) {
            return;
        }
        SDLActivity.sendCommand(102, null);
    }

    static void le(byte[] b, int at, int v) {
        for (int i = 0; i < 4; i++)
            b[at + i] = (byte) (v >> (8 * i));
    }
}
