// Stand-in for Audience Network's RewardedVideoAd (an ad service that is not rebuilt here): a load
// caches a video for the placement id; a show logs its impression, completes and is closed, as
// when a user watches to the end; a load without a placement id or a show with nothing loaded
// reports an error. Events are posted to the main looper after the call; destroy drops the ones
// still pending.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class RewardedVideoAd implements Ad {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String placementId;
    private RewardedVideoAdListener listener;
    private boolean loaded;
    private boolean destroyed;

    public RewardedVideoAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public boolean isAdInvalidated() {
        return destroyed;
    }

    public void loadAd() {
        handler.post(() -> {
            if (TextUtils.isEmpty(placementId)) {
                listener.onError(this, new AdError(AdError.INTERNAL_ERROR_CODE, "No placement id"));
                return;
            }
            loaded = true;
            listener.onAdLoaded(this);
        });
    }

    public boolean show() {
        final boolean shown = loaded;
        loaded = false;
        handler.post(() -> {
            if (!shown) {
                listener.onError(this, new AdError(AdError.SHOW_CALLED_BEFORE_LOAD_ERROR_CODE,
                        "Show called before load for placement " + placementId));
                return;
            }
            listener.onLoggingImpression(this);
            listener.onRewardedVideoCompleted();
            listener.onRewardedVideoClosed();
        });
        return shown;
    }

    public void destroy() {
        handler.removeCallbacksAndMessages(null);
        loaded = false;
        destroyed = true;
    }
}
