/*
 * Connects the AppLovin SDK to the shared advert adapter contract, with one interstitial slot and
 * one rewarded video slot. For interstitials, reloadInterstitialAdvert asks the ad service for the
 * next ad, adReceived stores it in currentAd, and showIntersititalAdvert renders that ad in a
 * dialog whose display and click events come back to this object. For rewarded video,
 * reloadVideoAdvert lazily creates one incentivized interstitial and preloads it, and
 * showVideoAdvert plays it through the listener fields. Each show or reload call replaces the
 * callback that later SDK events report to, so only the latest caller hears them. Privacy flags
 * stored by setPrivacy are applied only inside onCreate's SDK initialization callback.
 */
package com.drateno.advert.adapter;

import sdk.base.util.common.Logger;
import sdk.base.util.common.PrivacyInfo;

import android.app.Activity;
import android.app.Application;

import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinPrivacySettings;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.drateno.advert.AdvertAdapter;
import com.drateno.advert.AdvertCallback;
import com.drateno.advert.ReloadCallback;

import java.util.Map;

/**
 * Adapter for the AppLovin channel. The object itself listens for interstitial load, display and
 * click events, and for the rewarded video's playback and rewards. Rewarded video load, display
 * and click go through the separate listener fields below, so those events never reach the
 * interstitial callbacks.
 */
public class AdvertAdapterapplovin extends AdvertAdapter implements AppLovinAdLoadListener, AppLovinAdDisplayListener, AppLovinAdClickListener, AppLovinAdVideoPlaybackListener, AppLovinAdRewardListener {
    /**
     * Returned by getAdvertCode and sent with every callback, so the receiver can tell which
     * channel raised the event.
     */
    public static final String CHANNEL_CODE = "Applovin";

    @Override
    public String getAdvertCode() {
        return CHANNEL_CODE;
    }

    @Override
    public String getSDKVesion() {
        return AppLovinSdk.VERSION;
    }

    @Override
    public void validateAdsAdapter(Activity acticity) {

    }

    @Override
    public void reloadInterstitialAdvert(Activity activity, ReloadCallback callback) {
        reloadInterCallback = callback;
        // The result arrives later at this object's adReceived or failedToReceiveAd, which report
        // to the callback stored just above, so it must be set before the load starts.
        AppLovinSdk.getInstance(activity.getApplicationContext()).getAdService().loadNextAd(AppLovinAdSize.INTERSTITIAL, this);
    }

    @Override
    public boolean interstitialAdvertIsLoaded(Activity activity) {
        // Reports loaded as soon as adReceived has stored an ad in currentAd.
        return (currentAd != null);
    }

    @Override
    public void showIntersititalAdvert(Activity activity, AdvertCallback callback) {
        // Stored before the null check so the dialog's display, click and hide events reach this
        // caller; when no ad is cached, the failure goes straight to the passed callback instead.
        this.intersititalCallback = callback;
        if (currentAd != null) {
            // A new dialog is built for each show, and registering this object as its listeners
            // routes its events to adDisplayed, adHidden and adClicked below.
            AppLovinInterstitialAdDialog ad = AppLovinInterstitialAd.create(AppLovinSdk.getInstance(activity), activity);
            ad.setAdDisplayListener(this);
            ad.setAdClickListener(this);
            ad.showAndRender(currentAd);
        } else {
            // 3: show failed
            callback.onAdError(3, "The AD has not been cached successfully, try again later.", getAdvertCode());
        }
    }

    @Override
    public void onCreateApplication(final Application application) {

    }

    @Override
    public void onCreate(final Activity activity) {
        // Privacy is read inside the initialization callback, so setPrivacy must run before
        // initialization finishes for it to take effect; while privacy is null, nothing is set.
        AppLovinSdk.initializeSdk(activity, new AppLovinSdk.SdkInitializationListener() {
            @Override
            public void onSdkInitialized(AppLovinSdkConfiguration appLovinSdkConfiguration) {
                Logger.log("AppLovin SDK is initialized : " + appLovinSdkConfiguration.getConsentDialogState().name());
                if (privacy != null) {
                    // Consent is passed on only when the SDK reports that the consent dialog
                    // applies, while the age flag is passed whenever privacy info exists.
                    if (appLovinSdkConfiguration.getConsentDialogState() == AppLovinSdkConfiguration.ConsentDialogState.APPLIES) {
                        AppLovinPrivacySettings.setHasUserConsent(privacy.hasUserConsent(), activity);
                    }
                    Logger.log("Applovin SDK isChild, " + privacy.isAgeRestrictedUser());
                    // 如果为儿童，则需要设置COPPA。
                    AppLovinPrivacySettings.setIsAgeRestrictedUser(privacy.isAgeRestrictedUser(), activity);
                }
            }
        });
    }

    @Override
    public void onResume(final Activity activity) {

    }

    @Override
    public void onPause(final Activity activity) {

    }

    @Override
    public void onDestroy(final Activity activity) {
        // myIncent stays null until reloadVideoAdvert has run once, hence the guard.
        if (myIncent != null) {
            myIncent.dismiss();
        }
    }

    // ----------------------------[AppLovinAdClickListener]--------------------------------
    @Override
    public void adClicked(AppLovinAd appLovinAd) {
        Logger.log("Applovin InterstitialAd adClicked");
        // Only interstitial clicks reach this method, because rewarded clicks are routed to
        // adClickListener.
        if (intersititalCallback != null) {
            // 2: click
            intersititalCallback.onEvent(2, getAdvertCode());
        }
    }

    // ----------------------------[AppLovinAdDisplayListener]---------------------------
    @Override
    public void adDisplayed(AppLovinAd appLovinAd) {
        Logger.log("Applovin InterstitialAd adDisplayed");
        if (intersititalCallback != null) {
            // 4: shown
            intersititalCallback.onEvent(4, getAdvertCode());
        }
    }

    @Override
    public void adHidden(AppLovinAd appLovinAd) {
        Logger.log("Applovin InterstitialAd adHidden");
        if (intersititalCallback != null) {
            // 0: closed
            intersititalCallback.onEvent(0, getAdvertCode());
        }
    }

    // ----------------------------[AppLovinAdLoadListener]--------------------------------
    @Override
    public void adReceived(AppLovinAd appLovinAd) {
        Logger.log("Applovin InterstitialAd adReceived");
        // Overwrites any earlier stored ad, so the next show renders the most recently received
        // one.
        this.currentAd = appLovinAd;
        if (reloadInterCallback != null) {
            reloadInterCallback.onAdvertLoaded(getAdvertCode());
        }
    }

    @Override
    public void failedToReceiveAd(int i) {
        Logger.log("Applovin InterstitialAd failedToReceiveAd, i: " + i);
        // The SDK error code goes in as the second argument beside the shared load-failed code 6,
        // with an empty message.
        if (reloadInterCallback != null) {
            // 6: load failed
            reloadInterCallback.onAdvertLoadFailed(6, i,"", getAdvertCode());
        }
    }

    // ----------------------------[AppLovinAdRewardListener]--------------------------------
    @Override
    public void userRewardVerified(AppLovinAd appLovinAd, Map<String, String> map) {

    }

    @Override
    public void userOverQuota(AppLovinAd appLovinAd, Map<String, String> map) {

    }

    @Override
    public void userRewardRejected(AppLovinAd appLovinAd, Map<String, String> map) {

    }

    @Override
    public void validationRequestFailed(AppLovinAd appLovinAd, int i) {

    }

    @Override
    public void userDeclinedToViewAd(AppLovinAd appLovinAd) {

    }

    // ----------------------------[AppLovinAdVideoPlaybackListener]--------------------------------
    @Override
    public void videoPlaybackBegan(AppLovinAd appLovinAd) {
        Logger.log("Applovin RewardedAd videoPlaybackBegan");
        // Code 4 here marks the rewarded video as shown, the same code the interstitial path uses,
        // since the rewarded adDisplayListener only logs.
        if (videoCallback != null) {
            videoCallback.onEvent(4, getAdvertCode());
        }
    }

    @Override
    public void videoPlaybackEnded(AppLovinAd appLovinAd, double v, boolean b) {
        Logger.log("Applovin RewardedAd videoPlaybackEnded");
        // Code 5 is sent on every playback end, whatever the two extra values carry.
        if (videoCallback != null) {
            // 5: video finished
            videoCallback.onEvent(5, getAdvertCode());
        }
    }

    // ---------------------------[ADVERT VIDEO]----------------------------
    @Override
    public void showVideoAdvert(Activity activity, AdvertCallback callback) {
        this.videoCallback = callback;
        if (this.myIncent != null && myIncent.isAdReadyToDisplay()) {
            // This object serves as the reward and playback listener, while display and click go
            // to the dedicated fields, so those events reach videoCallback and not the
            // interstitial callback.
            myIncent.show(activity, this, this, adDisplayListener, adClickListener);
        } else {
            // Uses the same error code 3 as the interstitial path, both when no video is ready and
            // when reloadVideoAdvert was never called.
            videoCallback.onAdError(3, "The AD has not been cached successfully, try again later.", getAdvertCode());
        }
    }

    @Override
    public void reloadVideoAdvert(Activity activity, ReloadCallback callback) {
        this.reloadVideoCallback = callback;
        // One incentivized interstitial is created per adapter and reused, so each later reload
        // preloads into that same instance.
        if (myIncent == null) {
            myIncent = AppLovinIncentivizedInterstitial.create(activity);
        }
        myIncent.preload(adLoadListener);
    }

    @Override
    public boolean videoAdvertIsLoaded(Activity activity) {
        // False before the first reload, while myIncent is null, and also while a preload has not
        // yet finished.
        return myIncent != null && myIncent.isAdReadyToDisplay();
    }

    private AppLovinAdLoadListener adLoadListener = new AppLovinAdLoadListener() {
        @Override
        public void adReceived(AppLovinAd appLovinAd) {
            Logger.log("Applovin RewardedAd adReceived");
            // A successful preload also reports code 3 to the last show callback, in addition to
            // notifying the reload callback.
            if (videoCallback != null) {
                // 3: loaded
                videoCallback.onEvent(3, getAdvertCode());
            }
            if (reloadVideoCallback != null) {
                reloadVideoCallback.onAdvertLoaded(getAdvertCode());
            }
        }

        @Override
        public void failedToReceiveAd(int i) {
            // Both branches report load-failed code 6 with the SDK code; only the message differs,
            // NO_FILL for code 204 and empty otherwise.
            Logger.log("Applovin RewardedAd failedToReceiveAd, error code: " + i);
            // 204: no fill
            if (i == 204) {
                if (reloadVideoCallback != null) {
                    reloadVideoCallback.onAdvertLoadFailed(6, i,"NO_FILL", getAdvertCode());
                }
            } else {
                if (reloadVideoCallback != null) {
                    reloadVideoCallback.onAdvertLoadFailed(6, i,"", getAdvertCode());
                }
            }
        }
    };

    AppLovinAdDisplayListener adDisplayListener = new AppLovinAdDisplayListener() {
        @Override
        public void adDisplayed(AppLovinAd appLovinAd) {
            // Only logged; the shown event for rewarded video comes from videoPlaybackBegan.
            Logger.log("Applovin RewardedAd adDisplayed");
        }

        @Override
        public void adHidden(AppLovinAd appLovinAd) {
            Logger.log("Applovin RewardedAd adHidden");
            // Hiding the rewarded video reports code 0, matching the interstitial close event.
            if (videoCallback != null) {
                videoCallback.onEvent(0, getAdvertCode());
            }
        }
    };

    AppLovinAdClickListener adClickListener = new AppLovinAdClickListener() {
        @Override
        public void adClicked(AppLovinAd appLovinAd) {
            Logger.log("Applovin RewardedAd adClicked");
            if (videoCallback != null) {
                // Same click code 2 as the interstitial path, but sent to the video callback.
                videoCallback.onEvent(2, getAdvertCode());
            }
        }
    };


    /**
     * Written only by adReceived; read by interstitialAdvertIsLoaded and showIntersititalAdvert.
     */
    private AppLovinAd currentAd = null;
    private AppLovinIncentivizedInterstitial myIncent;

    /**
     * Each callback field is replaced by the matching show or reload call, and the listeners read
     * whichever is current when an event arrives.
     */
    private AdvertCallback intersititalCallback;
    private ReloadCallback reloadInterCallback;
    private AdvertCallback videoCallback;
    private ReloadCallback reloadVideoCallback;
    /**
     * Read only in onCreate's initialization callback.
     */
    private PrivacyInfo privacy;

    @Override
    public void setPrivacy(PrivacyInfo info, Activity activity) {
        privacy = info;
        Logger.log("Applovin has user constent:  " + info.hasUserConsent());
        Logger.log("Applovin is age restricted user:  " + info.isAgeRestrictedUser());

    }
}
