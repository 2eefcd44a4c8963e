/*
 * Turns interstitial events from a panel tap into UI-thread work. A successful show hides the
 * debug panel, and a close refreshes the ids text and reopens the panel. Failures and clicks
 * change nothing.
 */
package com.drateno.advert.diagnostics;

import com.drateno.advert.callback.InterstitialCallback;
import com.drateno.advert.entity.AdErrorCode;

class InterstitialCallbackAdapter implements InterstitialCallback {
    final DebugButtonListener listener;

    InterstitialCallbackAdapter(DebugButtonListener listener) {
        this.listener = listener;
    }

    @Override
    public void onInterstitialShowSucceeded() {
        this.listener.activity.runOnUiThread(new InterstitialShownDismiss(this));
    }

    @Override
    public void onInterstitialShowFailed(AdErrorCode error) {

    }

    @Override
    public void onInterstitialClosed() {
        this.listener.activity.runOnUiThread(new InterstitialClosedRefresh(this));
    }

    @Override
    public void onInterstitialClicked() {

    }
}
