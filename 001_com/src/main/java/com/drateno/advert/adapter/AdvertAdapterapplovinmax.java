/*
 * Adapts the AppLovin MAX SDK to the AdvertAdapter contract for banner, interstitial and rewarded
 * video ads. onCreate starts SDK initialization, whose listener sets initSuccess. Each init*Ad
 * method reads a unit id from AdConfigReader and, 3000 ms later, creates the SDK ad object, but
 * only if initialization has finished by then. Reload and show calls store the caller's callbacks
 * in fields, and the SDK listeners report through whichever callbacks were stored last. The
 * interstitial and rewarded listeners start a new load after the ad is hidden, after a display
 * failure, or 3000 ms after a load failure. Privacy flags are stored by setPrivacy and reach the
 * SDK either when initialization finishes or at once if it already has.
 */
package com.drateno.advert.adapter;

import sdk.base.util.common.Logger;
import sdk.base.util.common.PrivacyInfo;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.text.TextUtils;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.applovin.sdk.AppLovinPrivacySettings;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.drateno.advert.AdvertAdapter;
import com.drateno.advert.AdvertCallback;
import com.drateno.advert.ReloadCallback;
import com.drateno.advert.config.AdConfigReader;
import com.drateno.advert.layout.AdLayoutHelper;

public class AdvertAdapterapplovinmax extends AdvertAdapter {
    /**
     * Channel code returned by getAdvertCode, prefixed to each log line and passed as the last
     * argument of each callback.
     */
    private static final String CHANNEL_CODE_MAX ="ApplovinMax";

    /**
     * Config keys read through AdConfigReader under this channel code; an empty value leaves that
     * ad type without a unit id, and isValidConfiguration then reports code 5.
     */
    private static final String KEY_APPLOVIN_BANNER_ID="ad_applovin_banner_id";
    private static final String KEY_APPLOVIN_INTERSTITIAL_ID="ad_applovin_interstitial_id";
    private static final String KEY_APPLOVIN_VIDEO_ID="ad_applovin_video_id";

    /**
     * Alignment value handed to AdLayoutHelper.placeView when the banner is shown; setBannerAlign
     * replaces it.
     */
    private int align = 34;
    /**
     * Set only by the initialization listener in onCreate. While it is false, the delayed steps in
     * the init*Ad methods create nothing, and setPrivacy only stores its flags.
     */
    private boolean initSuccess = false;

    /**
     * Kept so the initialization listener can forward flags that setPrivacy received before the
     * SDK finished starting.
     */
    private PrivacyInfo privacy;
    /**
     * Set true on a banner load success and false on a load failure; showBanner places the view
     * only while it is true.
     */
    private boolean isBannerLoaded;

    /**
     * Filled by the init*Ad methods and checked by isValidConfiguration, so a reload or show
     * before the matching init method has run reports code 5.
     */
    private String bannerUnitId;
    private String interUnitId;
    private String videoUnitId;

    /**
     * Created lazily in the delayed init steps and then reused; null means not created yet, which
     * the show and reload methods report as code 0.
     */
    private MaxAdView bannerAdView;
    private MaxInterstitialAd interstitialAd;
    private MaxRewardedAd rewardedAd;

    /**
     * Replaced on each reload or show call. Listeners read these fields when an event fires, so a
     * newer call redirects events from an ad that was loaded or shown earlier.
     */
    private ReloadCallback reloadInterCallback;
    private AdvertCallback intersititalCallback;

    private ReloadCallback reloadVideoCallback;
    private AdvertCallback videoCallback;

    private AdvertCallback bannerCallback;

    @Override
    public String getAdvertCode() {
        return CHANNEL_CODE_MAX;
    }

    @Override
    public String getSDKVesion() {
        return AppLovinSdk.VERSION;
    }

    @Override
    public void onCreateApplication(Application application) {

    }

    /**
     * Initialization runs asynchronously, so an init*Ad call made right after this may still find
     * initSuccess false when its 3000 ms delay ends.
     */
    @Override
    public void onCreate(Activity activity) {
        AppLovinSdk.initializeSdk(activity, new AppLovinSdk.SdkInitializationListener() {
            @Override
            public void onSdkInitialized(AppLovinSdkConfiguration appLovinSdkConfiguration) {
                Logger.log(getAdvertCode()+" SDK is initialized, "+appLovinSdkConfiguration.getConsentDialogState().name());
                initSuccess = true;

                // A value given to setPrivacy before this callback runs is passed on here; one
                // given later, by setPrivacy itself.
                if (privacy != null){
                    // Consent is forwarded only when the SDK reports that the consent dialog
                    // applies; the age-restriction flag is forwarded in every case.
                    if (appLovinSdkConfiguration.getConsentDialogState() == AppLovinSdkConfiguration.ConsentDialogState.APPLIES) {
                        AppLovinPrivacySettings.setHasUserConsent(privacy.hasUserConsent(), activity);
                    }
                    Logger.log(getAdvertCode()+" SDK isChild, "+privacy.isAgeRestrictedUser());
                    AppLovinPrivacySettings.setIsAgeRestrictedUser(privacy.isAgeRestrictedUser(), activity);
                }
            }
        });
    }

    @Override
    public void onResume(Activity activity) {

    }

    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void onDestroy(Activity activity) {
        // Only the banner view is destroyed; the interstitial and rewarded objects survive. With
        // the field null, the next showBanner runs initBannerAd again.
        if (bannerAdView != null) {
            bannerAdView.destroy();
            bannerAdView = null;
        }
    }

    @Override
    public void initVideoAd(Activity activity) {
        videoUnitId = AdConfigReader.getConfigValue(AdConfigReader.AdPlatform.Platform_VideoAd,getAdvertCode(),KEY_APPLOVIN_VIDEO_ID);
        // TextUtils.isEmpty is true for null as well as "", so a missing key and an empty value
        // both stop here before any delay is scheduled.
        if (TextUtils.isEmpty(videoUnitId)){
            Logger.log(getAdvertCode()+" videoUnitId is null");
            return;
        }

        // The no-argument Handler binds to the calling thread's Looper, so this must run on a
        // thread that has one, such as the main thread. If the SDK is not ready after the 3000 ms,
        // nothing is created; a later reloadVideoAdvert that finds rewardedAd null calls this
        // method again.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!initSuccess){
                    Logger.log(getAdvertCode() + " SDK uninitialized successfully");
                    return;
                }

                // The null check keeps the first instance and its listener when this method runs
                // more than once.
                if(rewardedAd == null) {
                    rewardedAd = MaxRewardedAd.getInstance(videoUnitId,activity);
                    rewardedAd.setListener(videoAdListener);
                }
            }
        },3000);
    }

    @Override
    public void showVideoAdvert(Activity activity, AdvertCallback videoCallback) {
        this.videoCallback = videoCallback;

        if (rewardedAd == null) {
            this.videoCallback.onAdError(0,"uninitialized",getAdvertCode());
            return;
        }

        if (rewardedAd.isReady()) {
            rewardedAd.showAd();
            return;
        }

        this.videoCallback.onAdError(3, "The AD has not been cached successfully, try again later.",getAdvertCode());
    }

    @Override
    public void reloadVideoAdvert(Activity activity, ReloadCallback reloadVideoCallback) {
        this.reloadVideoCallback = reloadVideoCallback;

        if (!isValidConfiguration(AdConfigReader.AdPlatform.Platform_VideoAd, this.reloadVideoCallback, null)) {
            return;
        }

        if (rewardedAd == null) {
            initVideoAd(activity);
            this.reloadVideoCallback.onAdvertLoadFailed(0, 0, "uninitialized", getAdvertCode());
            return;
        }

        // The outcome arrives asynchronously in videoAdListener, as onAdvertLoaded or as failure
        // code 6.
        rewardedAd.loadAd();
    }

    @Override
    public boolean videoAdvertIsLoaded(Activity activity) {
        return rewardedAd != null && rewardedAd.isReady();
    }

    /**
     * Sends load results to reloadVideoCallback and playback events to videoCallback: event 0 when
     * hidden, 2 when clicked, 4 when the video starts and 5 when it completes.
     */
    private MaxRewardedAdListener videoAdListener = new MaxRewardedAdListener() {

        @Override
        public void onAdLoaded(MaxAd maxAd) {
            Logger.log(getAdvertCode() + " RewardedAd onAdLoaded");
            if (reloadVideoCallback != null) {
                reloadVideoCallback.onAdvertLoaded(getAdvertCode());
            }
        }

        @Override
        public void onAdLoadFailed(String s, int i) {
            Logger.log(getAdvertCode() + " RewardedAd onAdLoadFailed, s: " + s + ", i: " + i);
            // Load failures are reported with code 6, the SDK error code and message, then a new
            // load starts 3000 ms later, so repeated failures retry at that pace.
            if (reloadVideoCallback != null) {
                reloadVideoCallback.onAdvertLoadFailed(6, i, s, getAdvertCode());
            }

            // Retries run every 3000 ms for as long as loads keep failing, each failure being
            // reported to reloadVideoCallback first.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (rewardedAd != null) {
                        rewardedAd.loadAd();
                    }
                }
            }, 3000);
        }

        @Override
        public void onAdDisplayed(MaxAd maxAd) {
            Logger.log(getAdvertCode() + " RewardedAd onAdDisplayed, UnitId: " + maxAd.getAdUnitId());
        }

        @Override
        public void onAdHidden(MaxAd maxAd) {
            Logger.log(getAdvertCode() + " RewardedAd onAdHidden, UnitId: " + maxAd.getAdUnitId());

            if (videoCallback != null) {
                videoCallback.onEvent(0, getAdvertCode());
            }

            // A new load starts as soon as the ad closes, so a later show can find one ready; its
            // result goes to the stored reloadVideoCallback.
            if (rewardedAd != null) {
                rewardedAd.loadAd();
            }
        }

        @Override
        public void onAdClicked(MaxAd maxAd) {
            Logger.log(getAdvertCode() + " RewardedAd onAdClicked, UnitId: " + maxAd.getAdUnitId());
            if (videoCallback != null) {
                videoCallback.onEvent(2, getAdvertCode());
            }
        }

        @Override
        public void onAdDisplayFailed(MaxAd maxAd, int i) {
            Logger.log(getAdvertCode() + " RewardedAd onAdDisplayFailed, i: " + i + ", UnitId: " + maxAd.getAdUnitId());
            // The show callback gets code 4 with the SDK error number as its message, and the
            // reload callback gets code 6 with an empty message. The new load then starts at once,
            // with no 3000 ms delay.
            if (videoCallback != null) {
                videoCallback.onAdError(4, i + "", getAdvertCode());
            }
            if (reloadVideoCallback != null) {
                reloadVideoCallback.onAdvertLoadFailed(6, i, "", getAdvertCode());
            }

            if (rewardedAd != null) {
                rewardedAd.loadAd();
            }
        }

        @Override
        public void onUserRewarded(MaxAd maxAd, MaxReward maxReward) {}

        @Override
        public void onRewardedVideoStarted(MaxAd maxAd) {
            Logger.log(getAdvertCode() + " RewardedAd onRewardedVideoStarted, UnitId: " + maxAd.getAdUnitId());
            if (videoCallback != null) {
                videoCallback.onEvent(4, getAdvertCode());
            }
        }

        @Override
        public void onRewardedVideoCompleted(MaxAd maxAd) {
            Logger.log(getAdvertCode() + " RewardedAd onRewardedVideoCompleted, UnitId: " + maxAd.getAdUnitId());
            if (videoCallback != null) {
                videoCallback.onEvent(5, getAdvertCode());
            }
        }
    };

    @Override
    public void initInterstitialAd(Activity activity) {

        interUnitId = AdConfigReader.getConfigValue(AdConfigReader.AdPlatform.Platform_InterstitialAd,getAdvertCode(),KEY_APPLOVIN_INTERSTITIAL_ID);
        if (TextUtils.isEmpty(interUnitId)){
            Logger.log(getAdvertCode()+" interUnitId is null");
            return;
        }

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!initSuccess){
                    Logger.log(getAdvertCode()+" SDK uninitialized successfully");
                    return;
                }

                if(interstitialAd == null) {
                    interstitialAd = new MaxInterstitialAd(interUnitId,activity);
                    interstitialAd.setListener(interstitialAdListener);
                }
            }
        },3000);
    }

    @Override
    public void reloadInterstitialAdvert(Activity activity, ReloadCallback reloadInterCallback) {
        this.reloadInterCallback = reloadInterCallback;

        if (!isValidConfiguration(AdConfigReader.AdPlatform.Platform_InterstitialAd, this.reloadInterCallback,null)) return;

        if (interstitialAd == null) {
            initInterstitialAd(activity);
            this.reloadInterCallback.onAdvertLoadFailed(0, 0, "uninitialized", getAdvertCode());
            return;
        }

        interstitialAd.loadAd();
    }

    @Override
    public boolean interstitialAdvertIsLoaded(Activity activity) {
        return interstitialAd != null && interstitialAd.isReady();
    }

    @Override
    public void showIntersititalAdvert(Activity activity, AdvertCallback intersititalCallback) {
        this.intersititalCallback = intersititalCallback;

        if (interstitialAd == null) {
            this.intersititalCallback.onAdError(0, "uninitialized", getAdvertCode());
            return;
        }

        if (interstitialAd.isReady()) {
            interstitialAd.showAd();
            return;
        }

        this.intersititalCallback.onAdError(3, "The AD has not been cached successfully, try again later.", getAdvertCode());
    }

    /**
     * Unlike the rewarded listener, event 4 is sent when the interstitial is displayed; 0 is sent
     * on hide and 2 on click.
     */
    private MaxAdListener interstitialAdListener = new MaxAdListener() {

        @Override
        public void onAdLoaded(MaxAd maxAd) {
            Logger.log(getAdvertCode() + " InterstitialAd onAdLoaded, UnitId: " + maxAd.getAdUnitId());
            if (reloadInterCallback != null) {
                reloadInterCallback.onAdvertLoaded(getAdvertCode());
            }
        }

        @Override
        public void onAdLoadFailed(String s, int i) {
            Logger.log(getAdvertCode() + " InterstitialAd onAdLoadFailed, s: " + s + ", i: " + i);

            if (reloadInterCallback != null) {
                reloadInterCallback.onAdvertLoadFailed(6, i, s, getAdvertCode());
            }

            // Same delayed reload on failure as the rewarded listener.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (interstitialAd != null) {
                        interstitialAd.loadAd();
                    }
                }
            }, 3000);
        }

        @Override
        public void onAdDisplayed(MaxAd maxAd) {
            Logger.log(getAdvertCode() + " InterstitialAd onAdDisplayed, UnitId: " + maxAd.getAdUnitId());
            if (intersititalCallback != null) {
                intersititalCallback.onEvent(4, getAdvertCode());
            }
        }

        @Override
        public void onAdHidden(MaxAd maxAd) {
            Logger.log(getAdvertCode() + " InterstitialAd onAdHidden, UnitId: " + maxAd.getAdUnitId());
            if (intersititalCallback != null) {
                intersititalCallback.onEvent(0, getAdvertCode());
            }

            // Reloads right after the ad closes, as the rewarded listener does.
            if (interstitialAd != null) {
                interstitialAd.loadAd();
            }
        }

        @Override
        public void onAdClicked(MaxAd maxAd) {
            Logger.log(getAdvertCode() + " InterstitialAd onAdClicked, UnitId: " + maxAd.getAdUnitId());
            if (intersititalCallback != null) {
                intersititalCallback.onEvent(2,getAdvertCode());
            }
        }

        @Override
        public void onAdDisplayFailed(MaxAd maxAd, int i) {
            Logger.log(getAdvertCode() + " InterstitialAd onAdDisplayFailed, UnitId: " + maxAd.getAdUnitId());
            if (intersititalCallback != null) {
                intersititalCallback.onAdError(4, i + "", getAdvertCode());
            }

            if (reloadInterCallback != null) {
                reloadInterCallback.onAdvertLoadFailed(6, i, "", getAdvertCode());
            }

            if (interstitialAd != null) {
                interstitialAd.loadAd();
            }
        }
    };

    @Override
    public void initBannerAd(Activity activity) {
        bannerUnitId = AdConfigReader.getConfigValue(AdConfigReader.AdPlatform.Platform_BannerAd,getAdvertCode(),KEY_APPLOVIN_BANNER_ID);
        if (TextUtils.isEmpty(bannerUnitId)){
            Logger.log(getAdvertCode()+" bannerUnitId is null");
            return;
        }

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!initSuccess){
                    Logger.log(getAdvertCode()+" SDK uninitialized successfully");
                    return;
                }

                if (bannerAdView == null) {
                    bannerAdView = new MaxAdView(bannerUnitId, activity);
                    bannerAdView.setListener(bannerAdListener);
                    bannerAdView.loadAd();
                }
            }
        },3000);
    }

    @Override
    public void showBanner(Activity activity, AdvertCallback bannerCallback) {
        this.bannerCallback =  bannerCallback;

        if (!isValidConfiguration(AdConfigReader.AdPlatform.Platform_BannerAd,null, this.bannerCallback)) {
            return;
        }

        if (bannerAdView == null) {
            initBannerAd(activity);
            this.bannerCallback.onAdError(0, "uninitialized", getAdvertCode());
            return;
        }

        if (isBannerLoaded) {
            AdLayoutHelper.placeView(activity, bannerAdView, align);
            this.bannerCallback.onEvent(4, getAdvertCode());

        } else {
            this.bannerCallback.onAdError(3, "The AD has not been cached successfully, try again later.", getAdvertCode());
        }
    }

    @Override
    public boolean hasLoadBanner() {
        return isBannerLoaded;
    }

    @Override
    public void hideBanner(Activity activity) {
        Logger.log(getAdvertCode() + " hideBanner");

        if(bannerAdView !=null){
            AdLayoutHelper.detachFromParent(activity, bannerAdView);
        }
    }

    @Override
    public void removeBanner(Activity activity) {
    }

    @Override
    public void setBannerAlign(Activity activity, int align) {
        this.align = align;
        Logger.log(getAdvertCode() + " setBannerAlign, align:" + align);

    }

    /**
     * Tracks load state and forwards clicks as event 2 and display failures as error code 6;
     * expand, collapse, display and hide are only logged.
     */
    private MaxAdViewAdListener bannerAdListener = new MaxAdViewAdListener() {

        @Override
        public void onAdLoaded(MaxAd ad) {
            Logger.log(getAdvertCode() + " BannerAd onAdLoaded, adUnitId: "+ad.getAdUnitId());
            isBannerLoaded = true;
        }

        @Override
        public void onAdLoadFailed(String adUnitId, int errorCode) {
            Logger.log(getAdvertCode() + " BannerAd onAdLoadFailed, adUnitId: " + adUnitId + ", errorCode: " + errorCode);
            // No reload is scheduled here, unlike in the interstitial and rewarded listeners.
            isBannerLoaded = false;
        }

        @Override
        public void onAdDisplayed(MaxAd ad) {
            Logger.log(getAdvertCode() + " BannerAd onAdDisplayed, adUnitId: "+ad.getAdUnitId());
        }

        @Override
        public void onAdHidden(MaxAd ad) {
            Logger.log(getAdvertCode() + " BannerAd onAdHidden, adUnitId: "+ad.getAdUnitId());
        }

        @Override
        public void onAdClicked(MaxAd ad) {
            Logger.log(getAdvertCode() + " BannerAd onAdClicked, adUnitId: "+ad.getAdUnitId());
            if (bannerCallback!=null){
                bannerCallback.onEvent(2,getAdvertCode());
            }
        }

        @Override
        public void onAdDisplayFailed(MaxAd ad, int errorCode) {
            Logger.log(getAdvertCode() + " BannerAd onAdDisplayFailed, adUnitId: " + ad.getAdUnitId() + ", errorCode: " + errorCode);
            if (bannerCallback!=null){
                bannerCallback.onAdError(6, errorCode+"",getAdvertCode());
            }
        }

        @Override
        public void onAdExpanded(MaxAd ad) {
            Logger.log(getAdvertCode() + " BannerAd onAdDisplayed, adUnitId: "+ad.getAdUnitId());
        }

        @Override
        public void onAdCollapsed(MaxAd ad) {
            Logger.log(getAdvertCode() + " BannerAd onAdDisplayed, adUnitId: "+ad.getAdUnitId());
        }
    };



    @Override
    public void setPrivacy(PrivacyInfo privacy, Activity activity) {
        this.privacy = privacy;
        Logger.log(getAdvertCode() + " has user constent:  " + privacy.hasUserConsent());
        Logger.log(getAdvertCode() + " is age restricted user:  " + privacy.isAgeRestrictedUser());
        // Once the SDK has started, the flags go to it at once.
        if (initSuccess) {
            AppLovinPrivacySettings.setHasUserConsent(privacy.hasUserConsent(), activity);
            AppLovinPrivacySettings.setIsAgeRestrictedUser(privacy.isAgeRestrictedUser(), activity);
        }
    }

    /**
     * Checks that a unit id is configured for the given ad type.
     *
     * @param platform the ad type to check: banner, interstitial or video.
     * @param reloadAdvertCallback
     *        notified with the configuration error code when the unit id is missing; may be null.
     * @param playAdvertCallback
     *        notified with the configuration error code when the unit id is missing; may be null.
     * @return true if the unit id for the ad type is configured.
     */
    public boolean isValidConfiguration(AdConfigReader.AdPlatform platform, ReloadCallback reloadAdvertCallback, AdvertCallback playAdvertCallback) {

        // isValid turns false only when the id for the requested platform is empty; any other
        // platform value passes.
        boolean isValid = true;

        // Example: reloadInterstitialAdvert before initInterstitialAd leaves interUnitId null, the
        // second branch sets isValid false, and the reload callback receives (5, 0, "", channel
        // code).
        if (platform == AdConfigReader.AdPlatform.Platform_BannerAd && TextUtils.isEmpty(bannerUnitId)) {
            isValid = false;

        } else if (platform == AdConfigReader.AdPlatform.Platform_InterstitialAd && TextUtils.isEmpty(interUnitId)) {
            isValid = false;

        } else if (platform == AdConfigReader.AdPlatform.Platform_VideoAd && TextUtils.isEmpty(videoUnitId)) {
            isValid = false;
        }

        // Each non-null callback is notified; the reload form carries 0 as its second code and
        // both carry an empty message.
        if (!isValid) {
            if (reloadAdvertCallback != null) {
                reloadAdvertCallback.onAdvertLoadFailed(5, 0, "", getAdvertCode());
            }
            if (playAdvertCallback != null) {
                playAdvertCallback.onAdError(5, "", getAdvertCode());
            }
        }

        return isValid;
    }

}
