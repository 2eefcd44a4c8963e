// Stand-in for AppLovin MAX's error codes (an ad service that is not rebuilt here): the ones the
// MAX stand-ins report.
package com.applovin.mediation;

public final class MaxErrorCodes {

    /** A request the SDK can't make, here one without an ad unit id. */
    public static final int UNSPECIFIED = -1;
    /** A show with no ad loaded. */
    public static final int FULLSCREEN_AD_NOT_READY = -24;
}
