/*
 * Stand-in for SDL2's Java glue (org.libsdl.app.SDLActivity). No native library can be loaded
 * here: the libraries that getLibraries() names are recorded, and the "native main" is the
 * emulator stand-in JavaInterfaceLbochs.runMain, run on its own thread with getArguments().
 * Commands that the native side sends arrive on the main thread in handleCommand(Message), the
 * command number in arg1.
 */
package org.libsdl.app;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import lb.myapp.lbochs.JavaInterfaceLbochs;

public class SDLActivity extends Activity {
    public enum NativeState { INIT, RESUMED, PAUSED }

    public static SDLActivity mSingleton;
    public static NativeState mCurrentNativeState = NativeState.INIT;
    public static List<String> loadedLibraries = new ArrayList<>();
    public static String[] mainArguments;
    public static List<Integer> receivedKeys = new ArrayList<>();
    public static Thread mSDLThread;
    protected static View mSurface;
    protected static FrameLayout mLayout;
    static Handler commandHandler;

    public static View getSurface() {
        return mSurface;
    }

    protected String[] getLibraries() {
        return new String[] {"SDL2", "main"};
    }

    protected String[] getArguments() {
        return new String[0];
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSingleton = this;
        mCurrentNativeState = NativeState.INIT;
        // "loading" a library only records its name: the native side is the stand-in
        loadedLibraries = new ArrayList<>(Arrays.asList(getLibraries()));
        commandHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (mSingleton != null)
                    mSingleton.handleCommand(msg);
            }
        };
        mSurface = new View(this);
        mLayout = new FrameLayout(this);
        mLayout.addView(mSurface);
        setContentView(mLayout);
    }

    /** Starts the native main with getArguments(), as SDL does once its surface is ready. */
    protected void startNative() {
        if (isFinishing()) return; // a finishing activity never gets its surface
        mainArguments = getArguments();
        final String[] args = mainArguments;
        mCurrentNativeState = NativeState.RESUMED;
        mSDLThread = new Thread(new Runnable() {
            @Override
            public void run() {
                JavaInterfaceLbochs.runMain(args);
            }
        }, "SDLThread");
        mSDLThread.start();
    }

    /** Called by the native side: hands the command to handleCommand on the main thread. */
    public static boolean sendCommand(int command, Object data) {
        if (commandHandler == null)
            return false;
        Message msg = commandHandler.obtainMessage();
        msg.arg1 = command;
        msg.obj = data;
        return commandHandler.sendMessage(msg);
    }

    /** SDL's key entry: the emulator stand-in receives the key. */
    public static void onNativeKeyDown(int keycode) {
        receivedKeys.add(keycode);
        JavaInterfaceLbochs.keyEvent(keycode, true);
    }

    public static void onNativeKeyUp(int keycode) {
        JavaInterfaceLbochs.keyEvent(keycode, false);
    }

    /** SDL's native pause and resume: the native side's state follows. */
    public static void nativePause() {
        mCurrentNativeState = NativeState.PAUSED;
    }

    public static void nativeResume() {
        mCurrentNativeState = NativeState.RESUMED;
    }

    public boolean handleCommand(Message message) {
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mSingleton == this)
            mSingleton = null;
    }
}
