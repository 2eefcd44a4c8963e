package com.drateno.advert.callback;

import com.drateno.advert.entity.AdErrorCode;

/**
 * What the app hears of one show call.
 */
public interface SplashCallback {

    void onSplashShow();

    void onSplashShowFailed(AdErrorCode error);

    void onSplashClosed();

    void onSplashClicked();

}
