// Stand-in for the viewability analytics' exception reports (an ad service's internals, not rebuilt
// here): writes the exception to the Android log as a warning.
package com.moat.analytics.mobile.cha;

import android.util.Log;

final class ExceptionReporter {

    static void report(Exception e) {
        Log.w("ExceptionReporter", e);
    }
}
