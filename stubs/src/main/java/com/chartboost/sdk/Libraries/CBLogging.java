// Stand-in for the Chartboost SDK's logging switch (an ad service that is not rebuilt here):
// the level that Chartboost.setLoggingLevel takes, and the log call of the SDK's internals.
package com.chartboost.sdk.Libraries;

import android.util.Log;

public final class CBLogging {

    public enum Level {
        NONE, INTEGRATION, ALL
    }

    public static Level level = Level.INTEGRATION;

    public static void log(String tag, String message) {
        if (level == Level.ALL) {
            Log.d(tag, message);
        }
    }
}
