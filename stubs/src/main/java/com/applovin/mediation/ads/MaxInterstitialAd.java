// Stand-in for AppLovin MAX's interstitial (an ad service that is not rebuilt here): a load caches
// an ad for the ad unit id, a show displays it and the user closes it; a show with nothing loaded
// fails to display. Events are posted to the main looper after the call.
package com.applovin.mediation.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxErrorCodes;

public class MaxInterstitialAd {

    private final String adUnitId;
    private MaxAdListener listener;
    /** The loaded ad, null while none is cached. */
    private MaxAd ad;

    public MaxInterstitialAd(String adUnitId, Activity activity) {
        this.adUnitId = adUnitId;
    }

    public void setListener(MaxAdListener listener) {
        this.listener = listener;
    }

    public boolean isReady() {
        return ad != null;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (TextUtils.isEmpty(adUnitId)) {
                listener.onAdLoadFailed(adUnitId, MaxErrorCodes.UNSPECIFIED);
                return;
            }
            ad = new MaxAd(adUnitId);
            listener.onAdLoaded(ad);
        });
    }

    public void showAd() {
        final MaxAd shown = ad;
        ad = null;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (shown == null) {
                listener.onAdDisplayFailed(new MaxAd(adUnitId), MaxErrorCodes.FULLSCREEN_AD_NOT_READY);
                return;
            }
            listener.onAdDisplayed(shown);
            listener.onAdHidden(shown);
        });
    }
}
