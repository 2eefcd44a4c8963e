/*
 * Bridges the Google Mobile Ads SDK into the AdvertAdapter contract for banner, interstitial and
 * rewarded video ads. onCreate resolves the app id from the first of three config keys that yields
 * a value, initializes the SDK and builds one shared AdRequest. The init methods then read unit
 * ids and create SDK objects, reload methods request ads, and show methods display them. Anonymous
 * SDK listeners set the per-format loaded flags and forward load results to the stored
 * ReloadCallback and display events to the stored AdvertCallback. setPrivacy must run before
 * onCreate, and onCreate before any load, because the request is built once.
 */
package com.drateno.advert.adapter;

import sdk.base.util.common.Logger;
import sdk.base.util.common.PrivacyInfo;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.drateno.advert.AdvertAdapter;
import com.drateno.advert.AdvertCallback;
import com.drateno.advert.ReloadCallback;
import com.drateno.advert.config.AdConfigReader;
import com.drateno.advert.layout.AdLayoutHelper;

public class AdvertAdapteradmob extends AdvertAdapter {

    /**
     * Returned by getAdvertCode, prefixed to every log line, and passed as the channel to each
     * config lookup.
     */
    private final static String CHANNEL_CODE = "AdMob";

    /**
     * App id keys. onCreate tries the banner key, then the video key, then the interstitial key,
     * and keeps the first non-empty value.
     */
    private static final String KEY_AdMob_BANNER_APP_ID = "ad_admob_banner_appId";
    private static final String KEY_AdMob_VIDEO_APP_ID = "ad_admob_video_appId";
    private static final String KEY_AdMob_INTERSTITIAL_APP_ID = "ad_admob_interstitial_appId";



    /**
     * Per-format unit id keys. The interstitial key is read with "1" appended to it.
     */
    private static final String KEY_AdMob_BANNER_UNIT_ID = "ad_admob_banner_unitId";
    private static final String KEY_AdMob_VIDEO_UNIT_ID = "ad_admob_video_unitId";
    private static final String KEY_AdMob_INTERSTITIAL_UNIT_ID = "ad_admob_interstitial_id";

    /**
     * appId is set in onCreate, and each unit id is set by the matching init method.
     * isValidConfiguration needs appId plus the format's own unit id to be non-empty.
     */
    private String appId;
    private String bannerUnitId;
    private String videoUnitId;

    private String interUnitId;
    /**
     * The SDK load listeners set these flags to true and set them to false on load failure. The
     * show methods also clear them, and the is-loaded queries return these flags rather than
     * asking the SDK.
     */
    private boolean videoIsLoded = false;
    private boolean interIsLoded ;

    /**
     * Set only by the banner listener and cleared by removeBanner. showBanner places the view only
     * while this is true.
     */
    private boolean isBannerLoaded ;

    /**
     * The alignment handed to AdLayoutHelper.placeView; setBannerAlign replaces it.
     */
    private int align = 34;

    /**
     * Read only in onCreate, so consent changes made afterwards do not reach adRequest.
     */
    private PrivacyInfo privacy;

    /**
     * Built once in onCreate and reused by the banner, interstitial and video loads. It stays null
     * until onCreate has run.
     */
    private AdRequest adRequest;

    private AdView mBannerAdView;
    private InterstitialAd mInterstitialAd;
    private RewardedVideoAd mRewardedVideoAd;

    /**
     * These hold the latest callbacks passed to the show and reload methods. The listeners read
     * these fields, so a new call redirects the events of any earlier request that is still
     * pending.
     */
    private AdvertCallback intersititalCallback;
    private AdvertCallback videoCallback;
    private AdvertCallback bannerCallback;

    private ReloadCallback reloadInterCallback;
    private ReloadCallback reloadVideoCallback;
    private ReloadCallback reloadBannerCallback;


    @Override
    public String getAdvertCode() {
        return CHANNEL_CODE;
    }

    @Override
    public void validateAdsAdapter(Activity activity) {
    }

    @Override
    public void onCreateApplication(Application application) {

    }

    @Override
    public void onCreate(Activity activity) {

        // Fallback example: if only the interstitial app id key is configured, the first two
        // lookups return empty and appId comes from the third lookup.
        appId = AdConfigReader.getConfigValue(AdConfigReader.AdPlatform.Platform_BannerAd, CHANNEL_CODE, KEY_AdMob_BANNER_APP_ID);
        if (TextUtils.isEmpty(appId)) {
            appId = AdConfigReader.getConfigValue(AdConfigReader.AdPlatform.Platform_VideoAd, CHANNEL_CODE, KEY_AdMob_VIDEO_APP_ID);
        }

        if (TextUtils.isEmpty(appId)) {
            appId = AdConfigReader.getConfigValue(AdConfigReader.AdPlatform.Platform_InterstitialAd, CHANNEL_CODE, KEY_AdMob_INTERSTITIAL_APP_ID);
        }

        // Without an app id the SDK is not initialized, and isValidConfiguration then rejects
        // every format.
        if(!TextUtils.isEmpty(appId)) {

            MobileAds.initialize(activity.getApplicationContext(), appId);
        }

        // The extras bundle is attached even when it is empty, so a request from a consenting user
        // simply carries no "npa" entry.
        Bundle uspBundle = new Bundle();
        // without consent only non-personalized ads are requested
        if(privacy != null && !privacy.hasUserConsent()){
            uspBundle.putString("npa", "1");
        }
        AdRequest.Builder builder = new AdRequest.Builder();
        builder.addNetworkExtrasBundle(AdMobAdapter.class, uspBundle);
        adRequest = builder.build();
    }

    @Override
    public void onResume(Activity activity) {
        // Only objects already created by an init method are resumed; the same null checks guard
        // pause and destroy.
        if(mBannerAdView != null)
            mBannerAdView.resume();

        if(mRewardedVideoAd != null)
            mRewardedVideoAd.resume(activity);
    }

    @Override
    public void onPause(Activity activity) {
        if(mBannerAdView != null)
            mBannerAdView.pause();

        if(mRewardedVideoAd != null)
            mRewardedVideoAd.pause(activity);
    }

    @Override
    public void onDestroy(Activity activity) {

        if(mBannerAdView != null)
            mBannerAdView.destroy();

        if(mRewardedVideoAd != null)
            mRewardedVideoAd.destroy(activity);
    }

    @Override
    public void initVideoAd(Activity activity) {
        // An empty unit id returns early and leaves mRewardedVideoAd null. A later showVideoAdvert
        // then reports code 0 ("uninitialized"), while reloadVideoAdvert fails validation first
        // and reports code 5.
        videoUnitId = AdConfigReader.getConfigValue(AdConfigReader.AdPlatform.Platform_VideoAd, CHANNEL_CODE, KEY_AdMob_VIDEO_UNIT_ID);
        if (TextUtils.isEmpty(videoUnitId)) {
            Logger.log(CHANNEL_CODE + " VideoUnitId is null");
            return;
        }
        // Only the instance and its listener are set up here; loading happens in
        // reloadVideoAdvert.
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(activity);
        mRewardedVideoAd.setRewardedVideoAdListener(rewardedVideoAdListener);
    }

    @Override
    public void showVideoAdvert(Activity activity, AdvertCallback callback) {

        videoCallback = callback;

        videoIsLoded = false;//重置标志

        // Because the flag was cleared above, even a failed show leaves videoAdvertIsLoaded false
        // until the next successful load.
        if (mRewardedVideoAd == null) {
            videoCallback.onAdError(0, "uninitialized", getAdvertCode());
            return;
        }

        // This checks the SDK's own loaded state rather than videoIsLoded. An ad that is not
        // loaded is reported to the callback with code 3 instead of being shown.
        if (mRewardedVideoAd.isLoaded()) {
            mRewardedVideoAd.show();
        }
        else {
            videoCallback.onAdError(3, "The AD has not been cached successfully, try again later.", getAdvertCode());
        }
    }


    @Override
    public void reloadVideoAdvert(Activity activity, ReloadCallback callback) {

        // The callback is stored before validation so that the listener can report this load's
        // outcome. A validation failure reports adErrorNo 5 through it, and a missing SDK object
        // reports 0.
        reloadVideoCallback = callback;
        if (!isValidConfiguration(AdConfigReader.AdPlatform.Platform_VideoAd, reloadVideoCallback, null)) {
            return;
        }

        if (mRewardedVideoAd == null) {
            reloadVideoCallback.onAdvertLoadFailed(0, 0,"uninitialized", getAdvertCode());
            return;
        }

        // The load is asynchronous: its outcome arrives later through rewardedVideoAdListener, not
        // as a return value.
        mRewardedVideoAd.loadAd(videoUnitId, adRequest);

    }

    @Override
    public boolean videoAdvertIsLoaded(Activity activity) {
        return videoIsLoded;
    }

    @Override
    public void initInterstitialAd(Activity activity) {

        // With the "1" suffix, the key looked up is "ad_admob_interstitial_id1".
        interUnitId = AdConfigReader.getConfigValue(AdConfigReader.AdPlatform.Platform_InterstitialAd, CHANNEL_CODE, KEY_AdMob_INTERSTITIAL_UNIT_ID+"1");
        if (TextUtils.isEmpty(interUnitId)) {
            Logger.log(CHANNEL_CODE + " interUnitId is null");
            return;
        }
        Logger.log(CHANNEL_CODE + " interUnitId: " + interUnitId);
        // Each call builds a new InterstitialAd. Its unit id and listener must be set before
        // reloadInterstitialAdvert calls loadAd on it.
        mInterstitialAd = new InterstitialAd(activity);
        mInterstitialAd.setAdUnitId(interUnitId);
        mInterstitialAd.setAdListener(adInterstitialListener);

    }

    @Override
    public void reloadInterstitialAdvert(Activity activity, ReloadCallback callback) {
        reloadInterCallback = callback;
        if (!isValidConfiguration(AdConfigReader.AdPlatform.Platform_InterstitialAd, reloadInterCallback, null)) {
            return;
        }

        // Unlike the video path, a missing object is reported here with adErrorNo 5.
        if (mInterstitialAd == null) {
            reloadInterCallback.onAdvertLoadFailed(5,0,"uninitialized", getAdvertCode());
            return;
        }

        // When an ad is already cached, no request is made and no listener fires, so the callback
        // gets no answer for this call.
        if (!mInterstitialAd.isLoaded()) {
            mInterstitialAd.loadAd(adRequest);
        }
    }

    @Override
    public boolean interstitialAdvertIsLoaded(Activity activity) {
        return interIsLoded;
    }

    @Override
    public void showIntersititalAdvert(Activity activity, AdvertCallback callback) {

        intersititalCallback = callback;

        interIsLoded = false;//重置标志

        // Same flow as showVideoAdvert: the flag is cleared first, code 0 is reported when the
        // object is missing, and code 3 when the SDK has nothing cached.
        if (mInterstitialAd == null) {
            intersititalCallback.onAdError(0, "uninitialized", getAdvertCode());
            return;
        }

        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
        else {
            intersititalCallback.onAdError(3, "The AD has not been cached successfully, try again later.", getAdvertCode());
        }

    }

    @Override
    public void initBannerAd(Activity activity) {

        // The banner starts loading as soon as it is initialized; the other formats wait for a
        // reload call.
        bannerUnitId = AdConfigReader.getConfigValue(AdConfigReader.AdPlatform.Platform_BannerAd, CHANNEL_CODE, KEY_AdMob_BANNER_UNIT_ID);
        if (TextUtils.isEmpty(bannerUnitId)) {
            Logger.log(CHANNEL_CODE + " BannerUnitId  is null");
            return;
        }

        // This guard stops a repeated init from creating a second view. After removeBanner nulls
        // the view, init builds and loads a fresh one.
        if (mBannerAdView == null) {

            mBannerAdView = new AdView(activity);
            mBannerAdView.setAdUnitId(bannerUnitId);
            mBannerAdView.setAdSize(AdSize.BANNER);
            mBannerAdView.setAdListener(adBannerListener);
            // This uses adRequest, so onCreate must already have run.
            mBannerAdView.loadAd(adRequest);
        }

    }

    @Override
    public void showBanner(Activity activity, AdvertCallback callback) {

        bannerCallback = callback;

        // Only the AdvertCallback is passed, so a bad configuration arrives as onAdError with code
        // 5.
        if (!isValidConfiguration(AdConfigReader.AdPlatform.Platform_BannerAd, null, bannerCallback)) {
            return;
        }

        if (mBannerAdView == null) {
            bannerCallback.onAdError(0, "uninitialized", getAdvertCode());
            return;
        }

        // This relies on the listener-set flag: a banner that is still loading or failed to load
        // is reported with code 3 instead of being placed.
        if (isBannerLoaded) {
            Logger.log(CHANNEL_CODE + " showBanner ");
            AdLayoutHelper.placeView(activity, mBannerAdView, align);
            // The banner listener forwards nothing on load or open, so this is the only point
            // where a successful display reaches bannerCallback.
            bannerCallback.onEvent(4, getAdvertCode());
        }
        else {
            Logger.log(CHANNEL_CODE + " showBanner, the banner has not been loaded.");
            bannerCallback.onAdError(3, "The AD has not been cached successfully, try again later.", getAdvertCode());
        }
    }

    @Override
    public void removeBanner(Activity activity) {
        // Detaches, destroys and drops the view. Until initBannerAd runs again, hasLoadBanner is
        // false and showBanner reports "uninitialized".
        isBannerLoaded = false;
        Logger.log(CHANNEL_CODE + " removeBanner");
        if (mBannerAdView != null) {
            AdLayoutHelper.detachFromParent(activity, mBannerAdView);
            mBannerAdView.destroy();
            mBannerAdView = null;
        }
    }

    @Override
    public void hideBanner(Activity activity) {
        // This only detaches the view. The view, its loaded ad and isBannerLoaded all stay, so a
        // later showBanner can place it again without reloading.
        Logger.log(CHANNEL_CODE + " hideBanner");
        if (mBannerAdView != null) {
            AdLayoutHelper.detachFromParent(activity, mBannerAdView);
        }
    }

    @Override
    public void setBannerAlign(Activity activity, int align) {
        // The value is only stored and takes effect on the next showBanner; a banner already on
        // screen is not moved.
        this.align = align;
        Logger.log(CHANNEL_CODE + " setBannerAlign, align:" + align);
    }

    @Override
    public boolean hasLoadBanner() {
        return  isBannerLoaded;
    }

    @Override
    public void setPrivacy(PrivacyInfo privacy, Activity activity) {
        // Stored only. onCreate reads it when building adRequest, so calling this after onCreate
        // has no effect on requests.
        this.privacy = privacy;
    }

    /**
     * Load results update videoIsLoded and go to reloadVideoCallback. Display events go to
     * videoCallback as 4 when opened, 0 when closed, 2 when leaving the app and 5 when completed.
     */
    private RewardedVideoAdListener rewardedVideoAdListener = new RewardedVideoAdListener() {
        @Override
        public void onRewardedVideoAdLoaded() {
            Logger.log(CHANNEL_CODE + " RewardedVideoAd onRewardedVideoAdLoaded");
            videoIsLoded = true;
            if (reloadVideoCallback != null) {
                reloadVideoCallback.onAdvertLoaded(getAdvertCode());
            }
        }

        @Override
        public void onRewardedVideoAdOpened() {
            Logger.log(CHANNEL_CODE + " RewardedVideoAd onRewardedVideoAdOpened");
            if (videoCallback != null) {
                videoCallback.onEvent(4, getAdvertCode());
            }
        }

        @Override
        public void onRewardedVideoStarted() {
            Logger.log(CHANNEL_CODE + " RewardedVideoAd onRewardedVideoStarted");
        }

        @Override
        public void onRewardedVideoAdClosed() {
            Logger.log(CHANNEL_CODE + " RewardedVideoAd onRewardedVideoAdClosed");
            if (videoCallback != null) {
                videoCallback.onEvent(0, getAdvertCode());
            }
        }

        // The reward is only logged; nothing reaches videoCallback from this method.
        @Override
        public void onRewarded(RewardItem rewardItem) {
            Logger.log(CHANNEL_CODE + " RewardedVideoAd onRewarded");

        }

        @Override
        public void onRewardedVideoAdLeftApplication() {
            Logger.log(CHANNEL_CODE + " RewardedVideoAd onRewardedVideoAdLeftApplication");
            if (videoCallback != null) {
                videoCallback.onEvent(2, getAdvertCode());
            }
        }

        @Override
        public void onRewardedVideoAdFailedToLoad(int errorCode) {
            // The failure reaches the caller as adErrorNo 6, with the SDK error code as errorCode
            // and an empty reason.
            Logger.log(CHANNEL_CODE + " BannerAd onRewardedVideoAdFailedToLoad, error code:" + errorCode);
            videoIsLoded = false;
            if (reloadVideoCallback != null) {
                reloadVideoCallback.onAdvertLoadFailed(6, errorCode,"", getAdvertCode());
            }
        }

        @Override
        public void onRewardedVideoCompleted() {
            Logger.log(CHANNEL_CODE + " RewardedVideoAd onRewardedVideoCompleted");
            if (videoCallback != null) {
                videoCallback.onEvent(5, getAdvertCode());
            }
        }
    };

    /**
     * Mirrors the video listener without a completion event. Loads update interIsLoded and notify
     * reloadInterCallback, and display events map to 4 when opened, 0 when closed and 2 when
     * leaving the app.
     */
    private AdListener adInterstitialListener = new AdListener() {
        @Override
        public void onAdClosed() {
            Logger.log(CHANNEL_CODE + " InterstitialAd onAdClosed");
            if (intersititalCallback != null) {
                intersititalCallback.onEvent(0,getAdvertCode());
            }
        }

        @Override
        public void onAdFailedToLoad(int adErrorCode) {
            Logger.log(CHANNEL_CODE + " InterstitialAd onAdFailedToLoad, adErrorCode: " + adErrorCode);
            interIsLoded = false;
            if (reloadInterCallback != null) {
                reloadInterCallback.onAdvertLoadFailed(6, adErrorCode,"", getAdvertCode());
            }
        }

        @Override
        public void onAdOpened() {
            Logger.log(CHANNEL_CODE + " InterstitialAd onAdOpened");
            if (intersititalCallback != null) {
                intersititalCallback.onEvent(4,getAdvertCode());
            }
        }

        @Override
        public void onAdLeftApplication() {
            Logger.log(CHANNEL_CODE + " InterstitialAd onAdLeftApplication");
            if (intersititalCallback != null) {
                intersititalCallback.onEvent(2,getAdvertCode());
            }
        }

        @Override
        public void onAdLoaded() {
            Logger.log(CHANNEL_CODE + " InterstitialAd onAdLoaded");
            interIsLoded = true;
            if (reloadInterCallback != null) {
                reloadInterCallback.onAdvertLoaded(getAdvertCode());
            }
        }
    };


    /**
     * Banner load outcomes only set isBannerLoaded and reach no ReloadCallback. Only leaving the
     * app (2) and closing (0) are forwarded to bannerCallback.
     */
    private AdListener adBannerListener = new AdListener() {
        @Override
        public void onAdLoaded() {
            isBannerLoaded = true;
            Logger.log(CHANNEL_CODE + " BannerAd onAdLoaded");
        }

        @Override
        public void onAdFailedToLoad(int errorCode) {
            isBannerLoaded = false;
            Logger.log(CHANNEL_CODE + " BannerAd onAdFailedToLoad, " + errorCode);
        }

        @Override
        public void onAdOpened() {
            Logger.log(CHANNEL_CODE + " BannerAd onAdOpened");
        }

        @Override
        public void onAdLeftApplication() {
            Logger.log(CHANNEL_CODE + " BannerAd onAdLeftApplication");
            if (bannerCallback != null) {
                bannerCallback.onEvent(2,getAdvertCode());
            }
        }

        @Override
        public void onAdClosed() {
            Logger.log(CHANNEL_CODE + " BannerAd onAdClosed");
            if (bannerCallback != null) {
                bannerCallback.onEvent(0,getAdvertCode());
            }
        }
    };


    /**
     * Shared by the reload and show paths. Each format needs both appId and its own unit id to be
     * non-empty, and any other platform value passes. On failure, each non-null callback receives
     * code 5 before false is returned. Example: for the banner platform with appId set but
     * bannerUnitId empty, callback.onAdError(5, "", "AdMob") runs and the result is false.
     */
    public boolean isValidConfiguration(AdConfigReader.AdPlatform platform, ReloadCallback reloadCallback, AdvertCallback callback) {
        boolean isValidConfiguration = true;
        if (platform == AdConfigReader.AdPlatform.Platform_BannerAd) {
            if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(bannerUnitId)) {
                isValidConfiguration = false;
            }
        } else if (platform == AdConfigReader.AdPlatform.Platform_InterstitialAd) {
            if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(interUnitId)) {
                isValidConfiguration = false;
            }
        } else if (platform == AdConfigReader.AdPlatform.Platform_VideoAd) {
            if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(videoUnitId)) {
                isValidConfiguration = false;
            }
        }
        if (!isValidConfiguration) {

            if (reloadCallback != null) {
                reloadCallback.onAdvertLoadFailed(5, 0,"", getAdvertCode());
            }

            if (callback != null) {
                callback.onAdError(5, "", getAdvertCode());
            }
            return false;
        }

        return true;
    }
}
