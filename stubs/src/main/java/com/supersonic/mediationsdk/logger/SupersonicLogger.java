// Stand-in for the Supersonic mediation SDK's logger (an ad service that is not rebuilt here):
// tagged messages at a level (0 verbose, 1 info, 2 warning, 3 error) into the Android log.
package com.supersonic.mediationsdk.logger;

import android.util.Log;

public class SupersonicLogger {

    public enum SupersonicTag {
        ADAPTER_API, INTERNAL
    }

    private static final int[] PRIORITIES = {Log.VERBOSE, Log.INFO, Log.WARN, Log.ERROR};

    public void log(SupersonicTag tag, String message, int level) {
        Log.println(PRIORITIES[Math.max(0, Math.min(level, PRIORITIES.length - 1))], tag.name(), message);
    }
}
