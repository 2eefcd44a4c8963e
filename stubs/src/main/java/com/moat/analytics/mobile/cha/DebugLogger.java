// Stand-in for the viewability analytics' debug log (an ad service's internals, not rebuilt here):
// writes to the Android log at the given priority, naming the object that logs.
package com.moat.analytics.mobile.cha;

import android.util.Log;

final class DebugLogger {

    static void log(int priority, String tag, Object source, String message) {
        Log.println(priority, tag, source + ": " + message);
    }
}
