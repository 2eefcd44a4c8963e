// Stand-in for the AdsMogo SDK's log helper (an ad service that is not rebuilt here).
package com.adsmogo.util;

import android.util.Log;

public final class L {

    public static void e(String tag, String message) {
        Log.e(tag, message);
    }

    public static void i(String tag, String message) {
        Log.i(tag, message);
    }

    public static void d(String tag, String message) {
        Log.d(tag, message);
    }

    // the host's log for its developers
    public static void d_developer(String tag, String message) {
        Log.d(tag, message);
    }
}
