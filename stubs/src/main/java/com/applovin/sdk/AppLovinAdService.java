// Stand-in for the AppLovin SDK's ad service (an ad service that is not rebuilt here): loads the
// next ad of a size once the SDK is initialised, and otherwise fails as a disabled SDK does. The
// result is posted to the main looper after the call.
package com.applovin.sdk;

import android.os.Handler;
import android.os.Looper;

public class AppLovinAdService {

    /** The SDK's error code while it is not initialised (disabled). */
    private static final int SDK_DISABLED = -22;

    AppLovinAdService() {
    }

    public void loadNextAd(final AppLovinAdSize size, final AppLovinAdLoadListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (AppLovinSdk.initialized) {
                listener.adReceived(new AppLovinAd(size));
            } else {
                listener.failedToReceiveAd(SDK_DISABLED);
            }
        });
    }
}
