/*
 * Wraps the Audience Network SDK as an AdvertAdapter holding one interstitial and one
 * rewarded-video ad object. onCreate reads the two placement ids and initializes the SDK.
 * initInterstitialAd and initVideoAd then build each ad object only when its id is non-empty, and
 * each attaches its listener. Reload methods keep a ReloadCallback and start a load that the
 * listener later answers. Show methods keep an AdvertCallback and, on the UI thread, either show a
 * ready ad or report code 3. onDestroy releases both ad objects, after which the null checks treat
 * them as absent until the init methods run again.
 */
package com.drateno.advert.adapter;

import sdk.base.util.common.Logger;
import sdk.base.util.common.PrivacyInfo;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.text.TextUtils;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;
import com.drateno.advert.AdvertAdapter;
import com.drateno.advert.AdvertCallback;
import com.drateno.advert.ReloadCallback;
import com.drateno.advert.config.AdConfigReader;

public class AdvertAdapterfacebook extends AdvertAdapter {
    public final static String CHANNEL_CODE = "FaceBook";
    public final static String CONFIG_KEY_FACEBOOK_INTERSTITIAL_ID = "ad_facebook_sdk_key";
    public final static String CONFIG_KEY_FACEBOOK_VIDEO_ID = "ad_facebook_video_key";
    /**
     * Filled by onCreate and static, so shared across instances; the init methods and
     * isValidConfiguration read them, so onCreate has to run first.
     */
    public static String INTERSTITIAL_ID;
    public static String VIDEO_ID;
    private AdvertCallback videoCallback;
    private ReloadCallback reloadVideoCallback;
    private AdvertCallback intersititalCallback;
    private ReloadCallback reloadInterCallback;
    /**
     * Null until initInterstitialAd finds a non-empty id, and null again after onDestroy; each use
     * checks for null first.
     */
    private InterstitialAd interstitialAd; // Facebook interstitialAd
    private RewardedVideoAd rewardedVideoAd = null;
    /**
     * Guards against a second loadAd while one is in flight. It is cleared in both onAdLoaded and
     * onError of the video listener, and by onDestroy.
     */
    private boolean rewardedVideoLoading = false;

    @Override
    public String getAdvertCode() {
        return CHANNEL_CODE;
    }

    @Override
    public String getSDKVesion() {
        return "5.5.0";
    }

    @Override
    public void showIntersititalAdvert(final Activity context, AdvertCallback intersititalCallback) {
        this.intersititalCallback = intersititalCallback;
        // The ready check and the show both run inside this UI-thread runnable, so they see the
        // same ad state.
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try{
                    if (interstitialAdvertIsLoaded(context)) {
                        interstitialAd.show();
                    } else {
                        AdvertAdapterfacebook.this.intersititalCallback.onAdError(3, "The AD has not been cached successfully, try again later.", getAdvertCode());
                    }
                }catch (Exception ex){
                    AdvertAdapterfacebook.this.intersititalCallback.onAdError(2, "No cached ads", getAdvertCode());
                }
            }
        });
    }

    @Override
    public boolean interstitialAdvertIsLoaded(Activity context) {
        if (interstitialAd != null && interstitialAd.isAdLoaded() && !interstitialAd.isAdInvalidated()) {
            //广告可展示
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void reloadInterstitialAdvert(Activity context, ReloadCallback reloadInterCallback) {
        this.reloadInterCallback = reloadInterCallback;
        if (!isValidConfiguration(AdConfigReader.AdPlatform.Platform_InterstitialAd, reloadInterCallback, null)) {
            return;
        }
        // Loads only when the ad object exists and holds nothing showable; the listener's
        // onAdLoaded or onError then answers reloadInterCallback.
        if (interstitialAd != null && !interstitialAdvertIsLoaded(context)) {
            interstitialAd.loadAd();
        }
    }

    @Override
    public void showVideoAdvert(final Activity context, AdvertCallback videoCallback) {
        this.videoCallback = videoCallback;
        Logger.log(CHANNEL_CODE + " showRewardVideo");
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (videoAdvertIsLoaded(context)) {
                    rewardedVideoAd.show();
                } else {
                    // Null-checked here, unlike the interstitial path, so a null callback passed
                    // to showVideoAdvert causes no failure.
                    if (AdvertAdapterfacebook.this.videoCallback != null) {
                        AdvertAdapterfacebook.this.videoCallback.onAdError(3, "The AD has not been cached successfully, try again later.", getAdvertCode());
                    }
                }
            }
        });
    }

    @Override
    public void reloadVideoAdvert(final Activity context, ReloadCallback reloadVideoCallback) {
        this.reloadVideoCallback = reloadVideoCallback;
        Logger.log(CHANNEL_CODE + " reloadVideoAdvert ...");
        if (!isValidConfiguration(AdConfigReader.AdPlatform.Platform_VideoAd, reloadVideoCallback, null)) {
            return;
        }
        // new Handler() binds to the calling thread's Looper, so this must be called from a thread
        // that has one. The load starts 1000 ms later and is skipped if a video is already ready
        // or loading, or no video ad exists (before initVideoAd, or after onDestroy).
        new Handler().postDelayed(new Runnable() {
            public void run() {
                // The checks run when the runnable fires, not at call time. Example: two reloads
                // 200 ms apart both post; the first runnable sets rewardedVideoLoading, so the
                // second sees it true and skips.
                if (rewardedVideoAd != null && !videoAdvertIsLoaded(context) && !rewardedVideoLoading) {
                    rewardedVideoAd.loadAd();
                    rewardedVideoLoading = true;
                }
            }
        }, 1000);
    }

    @Override
    public boolean videoAdvertIsLoaded(Activity context) {
        // An invalidated ad counts as not ready, so the next reload loads a fresh one.
        if (rewardedVideoAd != null && rewardedVideoAd.isAdLoaded() && !rewardedVideoAd.isAdInvalidated()) {
            //广告可展示
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onCreateApplication(Application application) {

    }

    @Override
    public void onCreate(Activity context) {
        // The interstitial id comes from the interstitial section and the video id from the video
        // section; an empty value disables only that ad type.
        INTERSTITIAL_ID = AdConfigReader.getConfigValue(AdConfigReader.AdPlatform.Platform_InterstitialAd, CHANNEL_CODE, CONFIG_KEY_FACEBOOK_INTERSTITIAL_ID);
        VIDEO_ID = AdConfigReader.getConfigValue(AdConfigReader.AdPlatform.Platform_VideoAd, CHANNEL_CODE, CONFIG_KEY_FACEBOOK_VIDEO_ID);
        // 使用 Audience Network SDK
        AudienceNetworkAds.initialize(context);
        AdSettings.addTestDevice("1d6b2709-fca3-4d75-a47a-7d0179a21350");
    }

    @Override
    public void initInterstitialAd(final Activity context) {
        if (!TextUtils.isEmpty(INTERSTITIAL_ID)) {
            // The same adInterListener instance is attached to each interstitial object created
            // here.
            interstitialAd = new InterstitialAd(context, INTERSTITIAL_ID);
            interstitialAd.setAdListener(adInterListener);
        }
    }

    @Override
    public void initVideoAd(final Activity context) {
        if (!TextUtils.isEmpty(VIDEO_ID)) {
            // rewardedVideoLoading is left as it is here; only the listener and onDestroy change
            // it.
            rewardedVideoAd = new RewardedVideoAd(context, VIDEO_ID);
            rewardedVideoAd.setAdListener(adVideoListener);
        }
    }

    @Override
    public void onResume(Activity context) {
    }

    @Override
    public void onPause(Activity context) {
    }

    @Override
    public void onDestroy(Activity context) {
        // After both ads are destroyed and nulled, reloads pass validation but load nothing, and
        // show calls report code 3, until the init methods run again.
        if (interstitialAd != null) {
            interstitialAd.destroy();
            interstitialAd = null;
        }
        if (rewardedVideoAd != null) {
            rewardedVideoAd.destroy();
            rewardedVideoAd = null;
            // A load in flight ends with the ad, so none is waited for.
            rewardedVideoLoading = false;
        }
    }

    @Override
    public void setPrivacy(PrivacyInfo privacyInfo, Activity context) {
        // Passes on only the age-restriction flag from privacyInfo. Unlike the Chartboost adapter,
        // it does not wait for any initialized state.
        AdSettings.setIsChildDirected(privacyInfo.isAgeRestrictedUser());
    }

    /**
     * Display, dismiss and click go to intersititalCallback as events 4, 0 and 2. Load success and
     * failure go to reloadInterCallback, and impression logging is ignored.
     */
    private InterstitialAdListener adInterListener = new InterstitialAdListener() {
        @Override
        public void onInterstitialDisplayed(Ad ad) {
            if (intersititalCallback != null) {
                intersititalCallback.onEvent(4, getAdvertCode());
            }
        }

        @Override
        public void onInterstitialDismissed(Ad ad) {
            if (intersititalCallback != null) {
                intersititalCallback.onEvent(0, getAdvertCode());
            }
        }

        @Override
        public void onError(Ad ad, AdError adError) {
            Logger.log(CHANNEL_CODE + " InterstitialAd AdError, error code: "
                    + adError.getErrorCode() + ", message: " + adError.getErrorMessage());
            // Each interstitial error is reported to reloadInterCallback as code 6 with the SDK's
            // own code and message; intersititalCallback is not told.
            if (reloadInterCallback != null) {
                reloadInterCallback.onAdvertLoadFailed(6, adError.getErrorCode(), adError.getErrorMessage(), getAdvertCode());
            }
        }

        @Override
        public void onAdLoaded(Ad ad) {
            if (reloadInterCallback != null) {
                reloadInterCallback.onAdvertLoaded(getAdvertCode());
            }
        }

        @Override
        public void onLoggingImpression(Ad ad) {

        }

        @Override
        public void onAdClicked(Ad ad) {
            if (intersititalCallback != null) {
                intersititalCallback.onEvent(2, getAdvertCode());
            }
        }
    };

    /**
     * Impression logging is reported as display event 4, completion as 5, close as 0 and click as
     * 2. Load results clear rewardedVideoLoading before reaching reloadVideoCallback.
     */
    private RewardedVideoAdListener adVideoListener = new RewardedVideoAdListener() {
        @Override
        public void onRewardedVideoCompleted() {
            if (videoCallback != null) {
                videoCallback.onEvent(5, getAdvertCode());
            }
        }

        @Override
        public void onLoggingImpression(Ad ad) {
            if (videoCallback != null) {
                videoCallback.onEvent(4, getAdvertCode());
            }
        }

        @Override
        public void onRewardedVideoClosed() {
            Logger.log(CHANNEL_CODE + " onRewardedVideoClosed");
            if (videoCallback != null) {
                videoCallback.onEvent(0, getAdvertCode());
            }
        }

        @Override
        public void onError(Ad ad, AdError error) {
            Logger.log(CHANNEL_CODE + " RewardedVideoAd onError, error message: " + error.getErrorMessage());
            // Cleared on failure as well, otherwise the delayed reload would skip every later
            // load.
            rewardedVideoLoading = false;
            if (reloadVideoCallback != null) {
                reloadVideoCallback.onAdvertLoadFailed(6, error.getErrorCode(), error.getErrorMessage(), getAdvertCode());
            }
        }

        @Override
        public void onAdLoaded(Ad ad) {
            rewardedVideoLoading = false;
            if (reloadVideoCallback != null) {
                reloadVideoCallback.onAdvertLoaded(getAdvertCode());
            }
        }

        @Override
        public void onAdClicked(Ad ad) {
            if (videoCallback != null) {
                videoCallback.onEvent(2, getAdvertCode());
            }
        }
    };

    /**
     * Checks only the id for the given platform: interstitials need INTERSTITIAL_ID, video needs
     * VIDEO_ID, and any other platform passes. On failure, code 5 goes to each non-null callback.
     */
    public boolean isValidConfiguration(AdConfigReader.AdPlatform platform, ReloadCallback reloadCallback, AdvertCallback advertCallback) {
        String msg = "";
        boolean configValue = true;
        if (platform == AdConfigReader.AdPlatform.Platform_InterstitialAd) {
            if (TextUtils.isEmpty(INTERSTITIAL_ID)) {
                configValue = false;
            }
        } else if (platform == AdConfigReader.AdPlatform.Platform_VideoAd) {
            if (TextUtils.isEmpty(VIDEO_ID)) {
                configValue = false;
            }
        }

        if (!configValue) {
            if (reloadCallback != null) {
                reloadCallback.onAdvertLoadFailed(5, 0, msg, getAdvertCode());
            }
            if (advertCallback != null) {
                advertCallback.onAdError(5, msg, getAdvertCode());
            }
        }
        return configValue;
    }
}
