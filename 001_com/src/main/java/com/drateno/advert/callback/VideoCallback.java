package com.drateno.advert.callback;

import com.drateno.advert.entity.AdErrorCode;

/**
 * What the app hears of one show call.
 */
public interface VideoCallback {

    void onVideoShow();

    void onVideoShowFailed(AdErrorCode error);

    void onVideoClosed(boolean finished);

    void onVideoClicked();

}
