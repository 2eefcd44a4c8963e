// Stand-in for the ironSource mediation SDK (an ad service that is not rebuilt here): init with an
// app key, interstitial load and show, rewarded video that loads by itself after init and after each
// show, consent, and the activity hooks. Every event is posted to the main looper after the call.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

/**
 * The ads here are ready as soon as init has an app key, and a show sends its whole event sequence
 * in one posted task, as if the user watched to the end. The real SDK fetches ads over the network
 * and reports show events as the user views and closes the ad.
 */
public class IronSource {

    /** The reward of the SDK's default rewarded video placement. */
    private static final String DEFAULT_REWARD_NAME = "Virtual Item";
    private static final int DEFAULT_REWARD_AMOUNT = 1;

    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static InterstitialListener interstitialListener;
    private static RewardedVideoListener rewardedVideoListener;
    private static boolean interstitialReady;
    private static boolean rewardedVideoAvailable;

    /** The app key of the last init, null while none was given. */
    public static String appKey;
    public static Boolean consent;
    /** The activity between onResume and onPause. */
    public static Activity resumedActivity;

    public static void init(Activity activity, String key) {
        appKey = TextUtils.isEmpty(key) ? null : key;
        loadRewardedVideo();
    }

    private static void loadRewardedVideo() {
        final boolean available = appKey != null;
        handler.post(() -> {
            rewardedVideoAvailable = available;
            if (rewardedVideoListener != null) {
                rewardedVideoListener.onRewardedVideoAvailabilityChanged(available);
            }
        });
    }

    public static void setRewardedVideoListener(RewardedVideoListener listener) {
        rewardedVideoListener = listener;
    }

    public static void setInterstitialListener(InterstitialListener listener) {
        interstitialListener = listener;
    }

    public static boolean isRewardedVideoAvailable() {
        return rewardedVideoAvailable;
    }

    public static void showRewardedVideo() {
        final boolean shown = rewardedVideoAvailable;
        rewardedVideoAvailable = false;
        handler.post(() -> {
            if (rewardedVideoListener == null) {
                return;
            }
            if (!shown) {
                rewardedVideoListener.onRewardedVideoAdShowFailed(new IronSourceError(
                        IronSourceError.ERROR_CODE_NO_ADS_TO_SHOW, "No rewarded video is available"));
                return;
            }
            rewardedVideoListener.onRewardedVideoAdOpened();
            rewardedVideoListener.onRewardedVideoAdStarted();
            rewardedVideoListener.onRewardedVideoAdEnded();
            rewardedVideoListener.onRewardedVideoAdRewarded(new Placement(DEFAULT_REWARD_NAME, DEFAULT_REWARD_AMOUNT));
            rewardedVideoListener.onRewardedVideoAdClosed();
        });
        if (shown) {
            loadRewardedVideo();
        }
    }

    /**
     * Here a load succeeds whenever init got a non-empty app key, with no fetch. The real SDK can
     * also fail when no ad is available.
     */
    public static void loadInterstitial() {
        final boolean loaded = appKey != null;
        handler.post(() -> {
            interstitialReady = interstitialReady || loaded;
            if (interstitialListener == null) {
                return;
            }
            if (loaded) {
                interstitialListener.onInterstitialAdReady();
            } else {
                interstitialListener.onInterstitialAdLoadFailed(new IronSourceError(
                        IronSourceError.ERROR_CODE_INIT_FAILED, "loadInterstitial called before init with an app key"));
            }
        });
    }

    public static boolean isInterstitialReady() {
        return interstitialReady;
    }

    public static void showInterstitial() {
        final boolean shown = interstitialReady;
        interstitialReady = false;
        handler.post(() -> {
            if (interstitialListener == null) {
                return;
            }
            if (!shown) {
                interstitialListener.onInterstitialAdShowFailed(new IronSourceError(
                        IronSourceError.ERROR_CODE_NO_ADS_TO_SHOW, "No interstitial is ready"));
                return;
            }
            interstitialListener.onInterstitialAdOpened();
            interstitialListener.onInterstitialAdShowSucceeded();
            interstitialListener.onInterstitialAdClosed();
        });
    }

    public static void setConsent(boolean consentGiven) {
        consent = consentGiven;
    }

    public static void onResume(Activity activity) {
        resumedActivity = activity;
    }

    public static void onPause(Activity activity) {
        resumedActivity = null;
    }
}
