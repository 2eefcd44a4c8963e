// Stand-in for the Supersonic mediation SDK's error builder (an ad service that is not rebuilt
// here).
package com.supersonic.mediationsdk.utils;

import com.supersonic.mediationsdk.logger.SupersonicError;

public class ErrorBuilder {

    public static SupersonicError buildNoAdsToShowError(String adUnit) {
        return new SupersonicError(SupersonicError.ERROR_CODE_NO_ADS_TO_SHOW, adUnit + " Show Fail - No ads to show");
    }

    public static SupersonicError buildLoadFailedError(String reason) {
        return new SupersonicError(SupersonicError.ERROR_CODE_LOAD_FAILED, "Load failed - " + reason);
    }

    public static SupersonicError buildInvalidKeyValueError(String key, String providerName, String reason) {
        return new SupersonicError(SupersonicError.ERROR_CODE_INVALID_KEY_VALUE,
                providerName + " - " + key + " value is not valid" + (reason == null ? "" : " - " + reason));
    }
}
