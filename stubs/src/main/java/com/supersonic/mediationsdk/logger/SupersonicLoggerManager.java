// Stand-in for the Supersonic mediation SDK's logger manager (an ad service that is not rebuilt
// here): hands out the one logger that the SDK and its adapters share.
package com.supersonic.mediationsdk.logger;

public class SupersonicLoggerManager {

    private static final SupersonicLogger logger = new SupersonicLogger();

    public static SupersonicLogger getLogger() {
        return logger;
    }
}
