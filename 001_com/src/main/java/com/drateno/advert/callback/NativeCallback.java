package com.drateno.advert.callback;

import com.drateno.advert.entity.AdErrorCode;

/**
 * What the app hears of one show call.
 */
public interface NativeCallback {

    void onNativeShow();

    void onNativeShowFailed(AdErrorCode error);

    void onNativeClosed();

    void onNativeClicked();

}
