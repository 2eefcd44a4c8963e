/*
 * Gates every SDK log line on one static flag shared by all callers, and passes enabled messages
 * to android.util.Log under a single tag at the matching priority; log and info both write at info
 * level.
 */
package sdk.base.util.common;

import android.util.Log;

/**
 * The SDK's log, written through android.util.Log; silent until setEnabled(true).
 */
public class Logger {
    private static final String TAG = "DratenoAds";
    private static boolean enabled = false;

    public static void setEnabled(boolean enable) {
        enabled = enable;
    }

    public static void log(Object msg) {
        // String.valueOf turns a null msg into the text "null" and any other object into its
        // toString, so anything can be logged.
        if (enabled) Log.i(TAG, String.valueOf(msg));
    }

    public static void verbose(Object msg) {
        if (enabled) Log.v(TAG, String.valueOf(msg));
    }

    public static void debug(Object msg) {
        if (enabled) Log.d(TAG, String.valueOf(msg));
    }

    public static void info(Object msg) {
        if (enabled) Log.i(TAG, String.valueOf(msg));
    }

    public static void warn(Object msg) {
        if (enabled) Log.w(TAG, String.valueOf(msg));
    }

    public static void error(Object msg) {
        if (enabled) Log.e(TAG, String.valueOf(msg));
    }
}
