// Stand-in for AppLovin MAX's rewarded ad (an ad service that is not rebuilt here): a load caches an
// ad for the ad unit id; a show displays it, plays it to the end, rewards the user and is closed;
// a show with nothing loaded fails to display. Events are posted to the main looper after the call.
package com.applovin.mediation.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxErrorCodes;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;

public class MaxRewardedAd {

    private final String adUnitId;
    private MaxRewardedAdListener listener;
    /** The loaded ad, null while none is cached. */
    private MaxAd ad;

    private MaxRewardedAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public static MaxRewardedAd getInstance(String adUnitId, Activity activity) {
        return new MaxRewardedAd(adUnitId);
    }

    public void setListener(MaxRewardedAdListener listener) {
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
            listener.onRewardedVideoStarted(shown);
            listener.onRewardedVideoCompleted(shown);
            listener.onUserRewarded(shown, new MaxReward(adUnitId));
            listener.onAdHidden(shown);
        });
    }
}
