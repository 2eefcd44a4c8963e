// Stand-in for Audience Network's InterstitialAd (an ad service that is not rebuilt here): a load
// caches an ad for the placement id, a show displays it (with its impression) and the user closes
// it; a load without a placement id or a show with nothing loaded reports an error. Events are
// posted to the main looper after the call; destroy drops the ones still pending.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class InterstitialAd implements Ad {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String placementId;
    private InterstitialAdListener listener;
    private boolean loaded;
    private boolean destroyed;

    public InterstitialAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(InterstitialAdListener listener) {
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
            listener.onInterstitialDisplayed(this);
            listener.onLoggingImpression(this);
            listener.onInterstitialDismissed(this);
        });
        return shown;
    }

    public void destroy() {
        handler.removeCallbacksAndMessages(null);
        loaded = false;
        destroyed = true;
    }
}
