/*
 * Wraps the Chartboost SDK as an AdvertAdapter, with one interstitial location and one
 * rewarded-video location. onCreate reads the app id and signature from configuration. Only when
 * both are present does it start the SDK, register the delegate and set initialized; until then
 * the is-loaded checks report nothing ready and the lifecycle forwards return at once. The reload
 * methods keep a ReloadCallback and ask the SDK to cache, and the delegate later answers that
 * callback. The show methods keep an AdvertCallback, which the delegate then drives with display,
 * click, close and reward events. Each ad type stores one callback of each kind, so a new call
 * replaces the previous one.
 */
package com.drateno.advert.adapter;

import sdk.base.util.common.Logger;
import sdk.base.util.common.PrivacyInfo;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Libraries.CBLogging;
import com.chartboost.sdk.Model.CBError;
import com.drateno.advert.AdvertAdapter;
import com.drateno.advert.AdvertCallback;
import com.drateno.advert.ReloadCallback;
import com.drateno.advert.config.AdConfigReader;

public class AdvertAdapterchartboost extends AdvertAdapter {
    private final static String CHANNEL_CODE = "Chartboost";
    private final static String KEY_CHARTBOOST_APP_ID = "ad_chartboost_app_id";
    private final static String KEY_CHARTBOOST_SIGNATURE_ID = "ad_chartboost_signature_id";
    /**
     * Empty until onCreate reads them; static, so the values are shared by every instance of this
     * adapter, while initialized is per instance.
     */
    private static String appId = "";
    private static String signatureId = "";
    private AdvertCallback videoCallback;
    private ReloadCallback reloadVideoCallback;
    private AdvertCallback intersititalCallback;
    private ReloadCallback reloadInterCallback;
    /**
     * Set only by onCreate when both ids are non-empty; the two is-loaded checks, the lifecycle
     * forwards and setPrivacy all return early while it is false.
     */
    private boolean initialized = false;

    @Override
    public String getAdvertCode() {
        return CHANNEL_CODE;
    }

    @Override
    public String getSDKVesion() {
        // Asks the SDK for its version at runtime instead of returning a constant.
        return Chartboost.getSDKVersion();
    }

    @Override
    public void showIntersititalAdvert(Activity context, AdvertCallback intersititalCallback) {
        // Stored before the ready check so the delegate's later display, click and close events
        // for this showing reach this caller.
        this.intersititalCallback = intersititalCallback;
        Logger.log(CHANNEL_CODE + " showIntersititalAdvert, 展示");
        // Goes through interstitialAdvertIsLoaded, so an adapter that never initialized reports
        // code 3 instead of calling into the SDK.
        if (interstitialAdvertIsLoaded(context)) {
            // The location string must match the one used by cacheInterstitial and
            // hasInterstitial, or a cached ad is never found.
            Chartboost.showInterstitial("Leaderboard");
        } else {
            Logger.log(CHANNEL_CODE + " showIntersititalAdvert, 未成功预加载");
            this.intersititalCallback.onAdError(3, "The AD has not been cached successfully, try again later.", getAdvertCode());
        }
    }

    @Override
    public void reloadInterstitialAdvert(Activity context, ReloadCallback reloadInterCallback) {
        this.reloadInterCallback = reloadInterCallback;
        // Fails with code 5 on the stored callback when either id is empty; the platform argument
        // does not change the check in this adapter.
        if (!isValidConfiguration(AdConfigReader.AdPlatform.Platform_InterstitialAd, reloadInterCallback, null)) {
            return;
        }

        // The result arrives later through didCacheInterstitial or didFailToLoadInterstitial,
        // which answer reloadInterCallback.
        Chartboost.cacheInterstitial("Leaderboard");
        Logger.log(CHANNEL_CODE + " reloadInterstitialAdvert, 预加载");
    }

    @Override
    public boolean interstitialAdvertIsLoaded(Activity context) {
        if (!initialized) {
            return false;
        }
        return Chartboost.hasInterstitial("Leaderboard");
    }

    @Override
    public void showVideoAdvert(Activity context, AdvertCallback videoCallback) {
        this.videoCallback = videoCallback;
        Logger.log(CHANNEL_CODE + ", showRewardVideo ...");
        if (videoAdvertIsLoaded(context)) {
            // Uses the same "Default" location as cacheRewardedVideo and hasRewardedVideo.
            Chartboost.showRewardedVideo("Default");
        } else {
            this.videoCallback.onAdError(3, "The AD has not been cached successfully, try again later.", getAdvertCode());
        }
    }

    @Override
    public void reloadVideoAdvert(Activity context, ReloadCallback reloadVideoCallback) {
        this.reloadVideoCallback = reloadVideoCallback;
        if (!isValidConfiguration(AdConfigReader.AdPlatform.Platform_VideoAd, reloadVideoCallback, null)) {
            return;
        }

        Logger.log(CHANNEL_CODE + ", reloadVideoAdvert ...");
        // Completion comes back through didCacheRewardedVideo or didFailToLoadRewardedVideo on the
        // delegate.
        Chartboost.cacheRewardedVideo("Default");
    }

    @Override
    public boolean videoAdvertIsLoaded(Activity context) {
        if (!initialized) {
            return false;
        }
        boolean status = Chartboost.hasRewardedVideo("Default");
        Logger.log(CHANNEL_CODE + ", videoAdvertIsLoaded ==" + status);
        return status;
    }

    @Override
    public void onCreateApplication(Application application) {
    }

    @Override
    public void onCreate(Activity context) {
        // Both ids are read from the video-ad section of the configuration, and the interstitial
        // path depends on this same pair.
        appId = AdConfigReader.getConfigValue(AdConfigReader.AdPlatform.Platform_VideoAd, CHANNEL_CODE, KEY_CHARTBOOST_APP_ID);
        signatureId = AdConfigReader.getConfigValue(AdConfigReader.AdPlatform.Platform_VideoAd, CHANNEL_CODE, KEY_CHARTBOOST_SIGNATURE_ID);

        // Example: appId set but signatureId empty leaves initialized false, so both is-loaded
        // checks return false and both show methods report code 3.
        if (!TextUtils.isEmpty(appId) && !TextUtils.isEmpty(signatureId)) {
            // startWithAppId must come first; the create, start and resume calls after it bring
            // the SDK's lifecycle in step with the activity passed here.
            Chartboost.startWithAppId(context, appId, signatureId);
            Chartboost.setLoggingLevel(CBLogging.Level.ALL);
            Chartboost.setActivityAttrs(context);
            Chartboost.onCreate(context);
            Chartboost.onStart(context);
            Chartboost.onResume(context);
            // With auto caching on, the SDK may cache again without a reload call, and the
            // delegate then reports to whichever reload callback was stored last.
            Chartboost.setAutoCacheAds(true);
            Logger.log(CHANNEL_CODE + " has been initialized");
            // Registered only on this branch, so when the ids are missing no SDK event reaches the
            // callbacks.
            Chartboost.setDelegate(delegate);
            initialized = true;
        } else {
            initialized = false;
            Logger.log(CHANNEL_CODE + " appId or signatureId is null");
        }
    }

    @Override
    public void onResume(Activity context) {
        if (!initialized) {
            return;
        }
        // Resume forwards both start and resume, and onPause forwards pause and stop, so the
        // adapter's two hooks cover the SDK's four lifecycle steps.
        Chartboost.onStart(context);
        Chartboost.onResume(context);
    }

    @Override
    public void onPause(Activity context) {
        if (!initialized) {
            return;
        }
        Chartboost.onPause(context);
        Chartboost.onStop(context);
    }

    @Override
    public void onDestroy(Activity context) {
        if (!initialized) {
            return;
        }
        Chartboost.onDestroy(context);
    }

    @Override
    public void setPrivacy(PrivacyInfo privacyInfo, Activity context) {
        if (!initialized) {
            return;
        }
        // Defaults to non-behavioral consent; only explicit user consent switches to behavioral. A
        // call made before initialization is dropped, not queued.
        Chartboost.CBPIDataUseConsent state = Chartboost.CBPIDataUseConsent.NO_BEHAVIORAL;
        if (privacyInfo.hasUserConsent()) {
            state = Chartboost.CBPIDataUseConsent.YES_BEHAVIORAL;
        }
        Chartboost.setPIDataUseConsent(context, state);
    }

    /**
     * One delegate serves both ad types. Cache success goes to onAdvertLoaded, and load failure
     * goes to onAdvertLoadFailed with code 6, 0 and the error's enum name. Display, click, close
     * and reward go to onEvent as 4, 2, 0 and 5.
     */
    ChartboostDelegate delegate = new ChartboostDelegate() {
        //inter
        @Override
        public boolean shouldRequestInterstitial(String location) {
            Logger.log(CHANNEL_CODE + " shouldRequestInterstitial, location = " + location);
            // Returning true lets every interstitial request proceed; this delegate never vetoes a
            // request or a display.
            return true;
        }

        @Override
        public boolean shouldDisplayInterstitial(String location) {
            Logger.log(CHANNEL_CODE + " shouldDisplayInterstitial, location = " + location);
            return true;
        }

        @Override
        public void didCacheInterstitial(String location) {
            Logger.log(CHANNEL_CODE + " didCacheInterstitial, location = " + location);
            // Null-checked because a cache event can arrive before any reload call has stored a
            // callback, for example from auto caching.
            if (reloadInterCallback != null) {
                reloadInterCallback.onAdvertLoaded(getAdvertCode());
            }
        }

        @Override
        public void didFailToLoadInterstitial(String location, CBError.CBImpressionError error) {
            Logger.log(CHANNEL_CODE + " didFailToLoadInterstitial, location = " + error.toString());
            if (reloadInterCallback != null) {
                // Passes 0 as the numeric error code and the enum constant's name as the message.
                reloadInterCallback.onAdvertLoadFailed(6, 0, error.name(), getAdvertCode());
            }
        }

        @Override
        public void didDismissInterstitial(String location) {
            // Only logs; the caller's close event is sent from didCloseInterstitial.
            Logger.log(CHANNEL_CODE + " didDismissInterstitial, location = " + location);
        }

        @Override
        public void didCloseInterstitial(String location) {
            Logger.log(CHANNEL_CODE + " didCloseInterstitial, location = " + location);
            if (intersititalCallback != null) {
                intersititalCallback.onEvent(0, getAdvertCode());
            }
        }

        @Override
        public void didClickInterstitial(String location) {
            Logger.log(CHANNEL_CODE + " didClickInterstitial, location = " + location);
            if (intersititalCallback != null) {
                intersititalCallback.onEvent(2, getAdvertCode());
            }
        }

        @Override
        public void didDisplayInterstitial(String location) {
            Logger.log(CHANNEL_CODE + " didDisplayInterstitial, location = " + location);
            if (intersititalCallback != null) {
                intersititalCallback.onEvent(4, getAdvertCode());
            }
        }

        @Override
        public void didFailToRecordClick(String uri, CBError.CBClickError error) {
            Logger.log(CHANNEL_CODE + " didFailToRecordClick, error = " + error + ", uri = " + uri);
        }

        //video
        @Override
        public boolean shouldDisplayRewardedVideo(String location) {
            Logger.log(CHANNEL_CODE + " shouldDisplayRewardedVideo, location = " + location);
            return true;
        }

        @Override
        public void didCacheRewardedVideo(String location) {
            Logger.log(CHANNEL_CODE + " didCacheRewardedVideo, location = " + location);
            if (reloadVideoCallback != null) {
                reloadVideoCallback.onAdvertLoaded(getAdvertCode());
            }
        }

        @Override
        public void didFailToLoadRewardedVideo(String location, CBError.CBImpressionError error) {
            Logger.log(CHANNEL_CODE + " didFailToLoadRewardedVideo, location = " + location + ", error = " + error);
            if (reloadVideoCallback != null) {
                reloadVideoCallback.onAdvertLoadFailed(6, 0, error.name(), getAdvertCode());
            }
        }

        @Override
        public void didDismissRewardedVideo(String location) {
            // Only logs, as for interstitials; didCloseRewardedVideo sends the close event.
            Logger.log(CHANNEL_CODE + " didDismissRewardedVideo, location = " + location);
        }

        @Override
        public void didCloseRewardedVideo(String location) {
            Logger.log(CHANNEL_CODE + " didCloseRewardedVideo, location = " + location);
            if (videoCallback != null) {
                videoCallback.onEvent(0, getAdvertCode());
            }
        }

        @Override
        public void didClickRewardedVideo(String location) {
            Logger.log(CHANNEL_CODE + " didClickRewardedVideo, location = " + location);
            if (videoCallback != null) {
                videoCallback.onEvent(2, getAdvertCode());
            }
        }

        @Override
        public void didCompleteRewardedVideo(String location, int reward) {
            Logger.log(CHANNEL_CODE + " didCompleteRewardedVideo, location = " + location + ", reward = " + reward);
            // Sent on every completion whatever the reward amount, which is only logged.
            if (videoCallback != null) {
                videoCallback.onEvent(5, getAdvertCode());
            }
        }

        @Override
        public void didDisplayRewardedVideo(String location) {
            Logger.log(CHANNEL_CODE + " didDisplayRewardedVideo, location = " + location);
            if (videoCallback != null) {
                videoCallback.onEvent(4, getAdvertCode());
            }
        }

        @Override
        public void willDisplayVideo(String location) {
            Logger.log(CHANNEL_CODE + " willDisplayVideo, location = " + location);
        }
    };

    /**
     * Returns false and sends code 5 to each non-null callback when appId or signatureId is empty.
     * The show methods do not call it, so only reloads report a configuration failure.
     */
    public boolean isValidConfiguration(AdConfigReader.AdPlatform platform, ReloadCallback reloadCallback, AdvertCallback advertCallback) {
        String msg = "";
        boolean configValue = true;
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(signatureId)) {
            configValue = false;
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
