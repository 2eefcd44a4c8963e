/*
 * Connects the app's advert layer to the IronSource SDK for interstitial and rewarded video ads
 * under the channel code "Supersonic". onCreate reads the app id from config and initialises the
 * SDK, and initVideoAd and initInterstitialAd register the two listeners. Those listeners turn SDK
 * events into calls on the callbacks that the show and reload methods store in fields. The show
 * and reload methods must come after onCreate and the init calls: with an empty app id every
 * reload fails its configuration check, and without the listeners no load or show result arrives.
 * Each new show or reload call replaces the stored callback, so only the latest caller hears later
 * SDK events.
 */
package com.drateno.advert.adapter;

import sdk.base.util.common.Logger;
import sdk.base.util.common.PrivacyInfo;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.integration.IntegrationHelper;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;
import com.drateno.advert.AdvertAdapter;
import com.drateno.advert.AdvertCallback;
import com.drateno.advert.ReloadCallback;
import com.drateno.advert.config.AdConfigReader;

public class AdvertAdaptersupersonic extends AdvertAdapter {

    private static final String CHANNEL_CODE = "Supersonic";
    private static final String KEY_SUPERSONIC_APP_ID = "ad_supersonic_app_id";
    /**
     * Static, so every instance shares it; it starts empty and only onCreate sets it. An empty
     * value means init was never called: reloads are rejected with code 5, and onResume and
     * onPause skip the SDK.
     */
    private static String appId = "";
    /**
     * The listener objects below read these callbacks later. Each holds the one passed in the most
     * recent call of its method and stays null until then.
     */
    private ReloadCallback reloadInterCallback;
    private AdvertCallback intersititalCallback;
    private ReloadCallback reloadVideoCallback;
    private AdvertCallback videoCallback;

    @Override
    public String getAdvertCode() {
        return CHANNEL_CODE;
    }

    @Override
    public void showIntersititalAdvert(Activity activity, final AdvertCallback advertCallback) {
        this.intersititalCallback = advertCallback;
        activity.runOnUiThread(() -> {
            boolean isInterstitialReady = interstitialAdvertIsLoaded(activity);
            Logger.log("Supersonic showIntersititalAdvert... isInterstitialReady: " + isInterstitialReady);
            if (isInterstitialReady) {
                IronSource.showInterstitial();
            } else {
                if (intersititalCallback != null)
                    intersititalCallback.onAdError(3, "The AD has not been cached successfully, try again later.", getAdvertCode());
            }
        });

    }

    @Override
    public void reloadInterstitialAdvert(Activity activity, ReloadCallback reloadCallback) {
        // The callback is stored before the configuration check, so the same callback receives
        // either the immediate code-5 failure or the later ready or load-failed event from
        // interstitialListener.
        this.reloadInterCallback = reloadCallback;
        if (!isValidConfiguration(AdConfigReader.AdPlatform.Platform_InterstitialAd, reloadCallback, null)) {
            return;
        }
        Logger.log("Supersonic reloadInterstitialAdvert...");
        // A new interstitial is requested only when none is cached. The result comes back through
        // onInterstitialAdReady or onInterstitialAdLoadFailed.
        if (!interstitialAdvertIsLoaded(activity)) {
            IronSource.loadInterstitial();
        }
    }

    @Override
    public boolean interstitialAdvertIsLoaded(Activity activity) {
        return IronSource.isInterstitialReady();
    }

    @Override
    public void showVideoAdvert(Activity activity, final AdvertCallback advertCallback) {
        this.videoCallback = advertCallback;
        boolean videoIsLoaded = videoAdvertIsLoaded(activity);
        Logger.log("Supersonic showVideoAdvert ... isRewardedVideoAvailable: " + videoIsLoaded);
        if (videoIsLoaded) {
            IronSource.showRewardedVideo();
        } else {
            if (videoCallback != null)
                videoCallback.onAdError(3, "The AD has not been cached successfully, try again later.", getAdvertCode());

        }
    }

    @Override
    public void reloadVideoAdvert(Activity activity, ReloadCallback reloadCallback) {
        // This method only stores the callback and checks the app id; it makes no load request
        // itself. A later onRewardedVideoAvailabilityChanged(true) is what reports the video as
        // loaded to this callback.
        this.reloadVideoCallback = reloadCallback;
        if (!isValidConfiguration(AdConfigReader.AdPlatform.Platform_VideoAd, reloadCallback, null)) {
            return;
        }
    }

    @Override
    public boolean videoAdvertIsLoaded(Activity activity) {
        return IronSource.isRewardedVideoAvailable();
    }

    @Override
    public void onCreateApplication(Application application) {

    }


    @Override
    public void onCreate(Activity activity) {
        // The video section is tried first and the interstitial section second, and the first
        // non-empty value wins. For example, an id configured only under interstitial is still
        // found and used for both ad types.
        appId = AdConfigReader.getConfigValue(AdConfigReader.AdPlatform.Platform_VideoAd, CHANNEL_CODE, KEY_SUPERSONIC_APP_ID);
        if (TextUtils.isEmpty(appId)) {
            appId = AdConfigReader.getConfigValue(AdConfigReader.AdPlatform.Platform_InterstitialAd, CHANNEL_CODE, KEY_SUPERSONIC_APP_ID);
        }
        if (TextUtils.isEmpty(appId)) {
            Logger.log("Supersonic appId is null");
            return;
        }

        // init is reached only with a non-empty id, so a non-empty appId later also means init was
        // called.
        IronSource.init(activity, appId);
        // Runs the SDK's integration check, which writes any setup problems to the log.
        IntegrationHelper.validateIntegration(activity);
    }

    @Override
    public void initVideoAd(Activity activity) {
        // This must be called before video events can reach videoCallback and reloadVideoCallback.
        // The listener is a field, so one object serves every show and reload.
        IronSource.setRewardedVideoListener(rewardedVideoListener);
    }

    /**
     * Maps SDK rewarded-video events onto the stored callbacks. Opened, closed, clicked and
     * rewarded become events 4, 0, 2 and 5 on videoCallback, and a show failure becomes error 4
     * there plus a code-6 load failure on the reload side. Started and ended only log.
     */
    RewardedVideoListener rewardedVideoListener = new RewardedVideoListener() {

        @Override
        public void onRewardedVideoAdOpened() {
            Logger.log("Supersonic onRewardedVideoAdOpened");
            if (videoCallback != null)
                videoCallback.onEvent(4, getAdvertCode());
        }

        @Override
        public void onRewardedVideoAdClosed() {
            Logger.log("Supersonic onRewardedVideoAdClosed");
            if (videoCallback != null)
                videoCallback.onEvent(0, getAdvertCode());
        }

        @Override
        public void onRewardedVideoAvailabilityChanged(boolean available) {
            Logger.log("Supersonic onRewardedVideoAvailabilityChanged, available: " + available);
            // Only a change to available reports success. A change to unavailable is only logged,
            // and the reload callback is not told.
            if (reloadVideoCallback != null && available) {
                reloadVideoCallback.onAdvertLoaded(getAdvertCode());
            }
        }

        /**
         * Invoked when the video ad starts playing.
         */
        @Override
        public void onRewardedVideoAdStarted() {
            Logger.log("Supersonic onRewardedVideoAdStarted");
        }

        /**
         * Invoked when the video ad finishes playing.
         */
        @Override
        public void onRewardedVideoAdEnded() {
            Logger.log("Supersonic onRewardedVideoAdEnded");
        }

        /**
         * Invoked when the user has earned the reward.
         *
         * @param placement - the Placement the ad was loaded from.
         */
        @Override
        public void onRewardedVideoAdRewarded(Placement placement) {
            String rewardName = placement.getRewardName();
            int rewardAmount = placement.getRewardAmount();
            Logger.log("Supersonic onRewardedVideoAdRewarded, rewardName: " + rewardName + ", rewardAmount: " + rewardAmount);
            if (videoCallback != null)
                videoCallback.onEvent(5, getAdvertCode());
        }

        /**
         * Invoked when an ad fails to show.
         *
         * @param error - An object which represents the reason of showFailed
         */
        @Override
        public void onRewardedVideoAdShowFailed(IronSourceError error) {
            Logger.log("Supersonic onRewardedVideoAdShowFailed, error code: " + error.getErrorCode() + ", error message: " + error.getErrorMessage());
            // A show failure reaches both callbacks. The reload side gets code 6 with the SDK's
            // own error code and message, and the show side gets onAdError code 4 with the
            // message.
            if (reloadVideoCallback != null) {
                reloadVideoCallback.onAdvertLoadFailed(6, error.getErrorCode(), error.getErrorMessage(), getAdvertCode());
            }
            if (videoCallback != null)
                videoCallback.onAdError(4, error.getErrorMessage(), getAdvertCode());
        }

        /**
         * Invoked when an ad is clicked.
         *
         * @param placement - the Placement the ad was loaded from.
         */
        @Override
        public void onRewardedVideoAdClicked(Placement placement) {
            Logger.log("Supersonic onRewardedVideoAdClicked");
            if (videoCallback != null)
                videoCallback.onEvent(2, getAdvertCode());
        }
    };

    @Override
    public void initInterstitialAd(Activity activity) {
        IronSource.setInterstitialListener(interstitialListener);
    }

    /**
     * Load results go to reloadInterCallback and show results to intersititalCallback.
     * onInterstitialAdOpened only logs, so event 4 for a shown ad comes from
     * onInterstitialAdShowSucceeded.
     */
    InterstitialListener interstitialListener = new InterstitialListener() {
        /**
         * Invoked when Interstitial Ad is ready to be shown after load function was called.
         */
        @Override
        public void onInterstitialAdReady() {
            Logger.log("Supersonic onInterstitialAdReady");
            if (reloadInterCallback != null) {
                reloadInterCallback.onAdvertLoaded(getAdvertCode());
            }
        }

        /**
         * Invoked when Interstitial ad failed to receive an ad
         *
         *  @param error - An object which represents the reason of loadInterstitial failure.
         */
        @Override
        public void onInterstitialAdLoadFailed(IronSourceError error) {
            Logger.log("Supersonic onInterstitialAdLoadFailed, error code: " + error.getErrorCode() + ", error message: " + error.getErrorMessage());
            if (reloadInterCallback != null) {
                reloadInterCallback.onAdvertLoadFailed(6, error.getErrorCode(), error.getErrorMessage(), getAdvertCode());
            }
        }

        /**
         * Invoked when the Interstitial Ad Unit has opened.
         */
        @Override
        public void onInterstitialAdOpened() {
            Logger.log("Supersonic onInterstitialAdOpened");
        }

        /**
         * Invoked when the ad is closed and the user is about to return to the application.
         */
        @Override
        public void onInterstitialAdClosed() {
            Logger.log("Supersonic onInterstitialAdClosed");
            if (intersititalCallback != null)
                intersititalCallback.onEvent(0, getAdvertCode());
        }

        /**
         * Invoked when an ad succeed show.
         */
        @Override
        public void onInterstitialAdShowSucceeded() {
            Logger.log("Supersonic onInterstitialAdShowSucceeded");
            if (intersititalCallback != null)
                intersititalCallback.onEvent(4, getAdvertCode());
        }

        /**
         * Invoked when an ad fails to show.
         *
         *  @param error - An object which represents the reason of showInterstitial failure.
         */
        @Override
        public void onInterstitialAdShowFailed(IronSourceError error) {
            Logger.log("Supersonic onInterstitialAdShowFailed, error code: " + error.getErrorCode() + ", error message: " + error.getErrorMessage());
            if (intersititalCallback != null)
                intersititalCallback.onAdError(4, error.getErrorMessage(), getAdvertCode());
        }

        /**
         * Invoked when the end user clicked on the interstitial ad.
         */
        @Override
        public void onInterstitialAdClicked() {
            Logger.log("Supersonic onInterstitialAdClicked");
            if (intersititalCallback != null)
                intersititalCallback.onEvent(2, getAdvertCode());
        }
    };

    @Override
    public void onResume(Activity activity) {
        // Skips the lifecycle calls when onCreate found no id and so never called init.
        if (TextUtils.isEmpty(appId)) {
            return;
        }

        IronSource.onResume(activity);
    }

    @Override
    public void onPause(Activity activity) {
        if (TextUtils.isEmpty(appId)) {
            return;
        }

        IronSource.onPause(activity);
    }

    @Override
    public void onDestroy(Activity activity) {

    }

    @Override
    public void setPrivacy(PrivacyInfo privacy, Activity activity) {
        // Only the consent flag is forwarded to the SDK.
        IronSource.setConsent(privacy.hasUserConsent());
    }

    /**
     * Only the app id is checked, so the platform argument does not change the result. On failure
     * each non-null callback is told at once: the reload callback gets code 5 with detail 0 and an
     * empty message, and the show callback gets onAdError code 5 with an empty message. The false
     * result makes callers return before any SDK call.
     */
    public boolean isValidConfiguration(AdConfigReader.AdPlatform platform, ReloadCallback reloadCallback, AdvertCallback advertCallback) {
        boolean isValid = true;
        if (TextUtils.isEmpty(appId)) {
            isValid = false;
        }

        if (!isValid) {
            if (reloadCallback != null)
                reloadCallback.onAdvertLoadFailed(5, 0, "", getAdvertCode());
            if (advertCallback != null)
                advertCallback.onAdError(5, "", getAdvertCode());
        }
        return isValid;
    }

}
