// Stand-in for Audience Network's AdError (an ad service that is not rebuilt here): the code and
// message of a failed load or show.
package com.facebook.ads;

public class AdError {

    /** A request the SDK can't make, here one without a placement id. */
    static final int INTERNAL_ERROR_CODE = 2001;
    /** A show with no ad loaded. */
    static final int SHOW_CALLED_BEFORE_LOAD_ERROR_CODE = 7004;

    private final int errorCode;
    private final String errorMessage;

    AdError(int errorCode, String errorMessage) {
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
