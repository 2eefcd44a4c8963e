// Stand-in for the ironSource mediation SDK's error object (an ad service that is not rebuilt
// here): the code and message of a failed load or show.
package com.ironsource.mediationsdk.logger;

public class IronSourceError {

    /** The SDK was not initialised with an app key. */
    public static final int ERROR_CODE_INIT_FAILED = 508;
    /** A show was asked for while no ad was ready. */
    public static final int ERROR_CODE_NO_ADS_TO_SHOW = 509;

    private final int errorCode;
    private final String errorMessage;

    public IronSourceError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
