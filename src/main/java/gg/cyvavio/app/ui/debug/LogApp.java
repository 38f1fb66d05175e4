package gg.cyvavio.app.ui.debug;

import android.util.Log;

/**
 * App-wide logging: e and d go to logcat at the matching level, acc logs the Agora voice chat
 * account and channel events at info level.
 */
public class LogApp {

    public static void e(String tag, String message) {
        Log.e(tag, message);
    }

    public static void e(String tag, String message, Throwable error) {
        Log.e(tag, message, error);
    }

    public static void d(String tag, String message) {
        Log.d(tag, message);
    }

    public static void acc(String tag, String message) {
        Log.i(tag, message);
    }
}
