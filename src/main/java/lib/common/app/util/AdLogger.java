/*
 * Static logging switch: calls write to android.util.Log only while enabled is true, with log and
 * info both at info level; String.valueOf turns a null message into "null".
 */
package lib.common.app.util;

import android.util.Log;

/**
 * The app's log: each call goes to android.util.Log while logging is enabled.
 */
public class AdLogger {
    /**
     * Off by default, so nothing is written until setEnabled(true).
     */
    public static boolean enabled = false;

    public static void setEnabled(boolean enabled) {
        AdLogger.enabled = enabled;
    }

    public static void log(String tag, String message) {
        if (enabled) {
            Log.i(tag, String.valueOf(message));
        }
    }

    public static void debug(String tag, String message) {
        if (enabled) {
            Log.d(tag, String.valueOf(message));
        }
    }

    public static void info(String tag, String message) {
        if (enabled) {
            Log.i(tag, String.valueOf(message));
        }
    }
}
