/*
 * Base for ad network adapters. Subclasses must supply a channel code and override only the ad
 * formats they support. In this base, every format method does nothing and every loaded-state
 * query returns false. The AdvertLifecycle methods are not implemented here, so concrete
 * subclasses must provide them.
 */
package com.drateno.advert;

import sdk.base.util.common.PrivacyInfo;

import android.app.Activity;

public abstract class AdvertAdapter implements AdvertLifecycle {

    /**
     * The default returns null, so callers must handle null unless a subclass overrides this.
     */
    public String getSDKVesion()
    {
        return null;
    }

    /**
     * Abstract, so every concrete adapter must name its own channel.
     */
    public abstract String getAdvertCode();

    public void validateAdsAdapter(Activity activity) {
    }

    public void setPrivacy(PrivacyInfo privacy, Activity activity) {
    }


    public void initVideoAd(Activity activity) {

    }

    public void showVideoAdvert(Activity activity, AdvertCallback callback) {

    }

    public void reloadVideoAdvert(Activity activity, ReloadCallback callback) {

    }

    /**
     * Unsupported formats report "not loaded" by default, so a caller polling them gets false
     * rather than an error.
     */
    public boolean videoAdvertIsLoaded(Activity activity) {
        return false;
    }


    public void initInterstitialAd(Activity activity) {

    }

    public void showIntersititalAdvert(Activity activity, AdvertCallback callback) {

    }

    public void reloadInterstitialAdvert(Activity activity, ReloadCallback callback) {

    }

    public boolean interstitialAdvertIsLoaded(Activity activity) {
        return false;
    }

    public void initBannerAd(Activity activity) {

    }

    public void showBanner(Activity activity, AdvertCallback callback) {

    }

    public void removeBanner(Activity activity) {

    }

    public void hideBanner(Activity activity) {

    }

    public void setBannerAlign(Activity activity, int align) {

    }

    public boolean hasLoadBanner() {
        return false;
    }

    public void initNativeAd(Activity activity) {

    }

    public void showNativeAdvert(Activity activity, float x, float y, float width, float hight, AdvertCallback callback) {

    }

    public void removeNativeAdvert(Activity activity) {

    }

    public void reloadNativeAdvert(Activity activity, ReloadCallback callback) {

    }

    public boolean nativeAdvertIsLoaded(Activity activity) {
        return false;
    }

    public void showSplashAdvert(Activity activity, AdvertCallback callback) {

    }
}
