package com.drateno.advert.callback;

import com.drateno.advert.entity.AdErrorCode;

/**
 * What the app hears of one show call.
 */
public interface InterstitialCallback {

    void onInterstitialShowSucceeded();

    void onInterstitialShowFailed(AdErrorCode error);

    void onInterstitialClosed();

    void onInterstitialClicked();

}
