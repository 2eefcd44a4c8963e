package com.drateno.advert.callback;

import com.drateno.advert.entity.AdErrorCode;

/**
 * What the app hears of one show call.
 */
public interface BannerCallback {

    void onBannerShow();

    void onBannerShowFailed(AdErrorCode error);

    void onBannerClosed();

    void onBannerClicked();

}
