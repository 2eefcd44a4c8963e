// Stand-in for Google Mobile Ads' RewardedVideoAd (an ad service that is not rebuilt here): a load
// caches a video for the unit id; a show opens, starts and completes it, rewards the user and
// closes, as when a user watches to the end. Events are posted to the main looper after the call;
// destroy drops the ones still pending.
package com.google.android.gms.ads.reward;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.ads.AdRequest;

public class RewardedVideoAd {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private RewardedVideoAdListener listener;
    /** The unit id of the cached video, null while none is cached. */
    private String loadedUnitId;

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    public boolean isLoaded() {
        return loadedUnitId != null;
    }

    public void loadAd(final String adUnitId, AdRequest request) {
        handler.post(() -> {
            if (TextUtils.isEmpty(adUnitId)) {
                listener.onRewardedVideoAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
                return;
            }
            loadedUnitId = adUnitId;
            listener.onRewardedVideoAdLoaded();
        });
    }

    public void show() {
        if (loadedUnitId == null) {
            // The SDK has no failure event for this; it only logs.
            Log.w("Ads", "The rewarded video has not loaded.");
            return;
        }
        final RewardItem reward = new RewardItem(loadedUnitId);
        loadedUnitId = null;
        handler.post(() -> {
            listener.onRewardedVideoAdOpened();
            listener.onRewardedVideoStarted();
            listener.onRewardedVideoCompleted();
            listener.onRewarded(reward);
            listener.onRewardedVideoAdClosed();
        });
    }

    // A stand-in video has nothing to pause or resume.
    public void pause(Context context) {
    }

    public void resume(Context context) {
    }

    public void destroy(Context context) {
        handler.removeCallbacksAndMessages(null);
        loadedUnitId = null;
    }
}
