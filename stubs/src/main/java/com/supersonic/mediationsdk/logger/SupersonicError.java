// Stand-in for the Supersonic mediation SDK's error (an ad service that is not rebuilt here): a
// code and a message, as the adapter hands them to the SDK's listeners.
package com.supersonic.mediationsdk.logger;

public class SupersonicError {

    public static final int ERROR_CODE_INVALID_KEY_VALUE = 501;
    public static final int ERROR_CODE_INIT_FAILED = 502;
    public static final int ERROR_CODE_LOAD_FAILED = 503;
    public static final int ERROR_CODE_NO_ADS_TO_SHOW = 504;

    private final int errorCode;
    private final String errorMessage;

    public SupersonicError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    @Override
    public String toString() {
        return "errorCode:" + errorCode + ", errorMessage:" + errorMessage;
    }
}
