// Stand-in for the Chartboost SDK's entry point (an ad service that is not rebuilt here): the
// static API and the older instance API (sharedChartboost, onCreate with ids and delegate,
// startSession, cacheInterstitial(), showInterstitial()). A session starts when given an app id
// and signature; a load caches an ad for its location and reports it; a show uses the cached ad
// up and reports display, (completion and reward,) close; a load or show without a session, or a
// show with nothing cached, reports the failure. Events go to the delegate set last, posted to
// the main looper after the call returns.
package com.chartboost.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.chartboost.sdk.Libraries.CBLogging;
import com.chartboost.sdk.Model.CBError;

import java.util.HashSet;
import java.util.Set;
import java.util.function.Consumer;

public final class Chartboost {

    public enum CBFramework {
        CBFrameworkUnity
    }

    public enum CBMediation {
        CBMediationSupersonic
    }

    public enum CBPIDataUseConsent {
        NO_BEHAVIORAL, YES_BEHAVIORAL
    }

    // the location that the older instance API caches and shows
    private static final String DEFAULT_LOCATION = "Default";
    // the reward is set on the network's dashboard, which is not here: one unit per watched video
    private static final int REWARD = 1;

    private static Chartboost shared;
    private static String appId;
    private static String appSignature;
    private static boolean started;
    private static ChartboostDelegate delegate;
    private static final Set<String> interstitials = new HashSet<>();
    private static final Set<String> rewardedVideos = new HashSet<>();
    private static boolean tapNextAd;
    private static CBPIDataUseConsent piDataUseConsent;

    private Chartboost() {
    }

    public static String getSDKVersion() {
        return "6.4.2";
    }

    public static void startWithAppId(Activity activity, String id, String signature) {
        appId = id;
        appSignature = signature;
        start();
    }

    public static void setDelegate(ChartboostDelegate chartboostDelegate) {
        delegate = chartboostDelegate;
    }

    public static void setLoggingLevel(CBLogging.Level level) {
        CBLogging.level = level;
    }

    public static void setPIDataUseConsent(Context context, CBPIDataUseConsent consent) {
        piDataUseConsent = consent;
    }

    public static CBPIDataUseConsent getPIDataUseConsent() {
        return piDataUseConsent;
    }

    // Settings that only go into the SDK's reports to its servers, which this stand-in does not
    // make; ads are cached here only when asked for.
    public static void setFramework(CBFramework framework, String version) {
    }

    public static void setMediation(CBMediation mediation, String version) {
    }

    public static void setCustomId(String id) {
    }

    public static void setActivityAttrs(Activity activity) {
    }

    public static void setAutoCacheAds(boolean autoCache) {
    }

    // The stand-in opens no screen of its own, so the host activity's lifecycle changes nothing
    // until it is destroyed.
    public static void onCreate(Activity activity) {
    }

    public static void onStart(Activity activity) {
    }

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }

    public static void onStop(Activity activity) {
    }

    /** Ends the session: ids, cached ads and the delegate are dropped; pending events go nowhere. */
    public static void onDestroy(Activity activity) {
        appId = null;
        appSignature = null;
        started = false;
        delegate = null;
        interstitials.clear();
        rewardedVideos.clear();
    }

    public static void cacheInterstitial(final String location) {
        if (started) {
            interstitials.add(location);
            post(d -> d.didCacheInterstitial(location));
        } else {
            post(d -> {
                d.didFailToLoadInterstitial(location, CBError.CBImpressionError.SESSION_NOT_STARTED);
                d.didFailToLoadInterstitial(location);
            });
        }
    }

    public static boolean hasInterstitial(String location) {
        return interstitials.contains(location);
    }

    public static void showInterstitial(final String location) {
        if (!started || !interstitials.remove(location)) {
            final CBError.CBImpressionError error = failure();
            post(d -> {
                d.didFailToLoadInterstitial(location, error);
                d.didFailToLoadInterstitial(location);
            });
            return;
        }
        final boolean tap = takeTap();
        post(d -> {
            d.didDisplayInterstitial(location);
            d.didShowInterstitial(location);
            if (tap) {
                d.didClickInterstitial(location);
            }
            d.didCloseInterstitial(location);
            d.didDismissInterstitial(location);
        });
    }

    public static void cacheRewardedVideo(final String location) {
        if (started) {
            rewardedVideos.add(location);
            post(d -> d.didCacheRewardedVideo(location));
        } else {
            post(d -> d.didFailToLoadRewardedVideo(location, CBError.CBImpressionError.SESSION_NOT_STARTED));
        }
    }

    public static boolean hasRewardedVideo(String location) {
        return rewardedVideos.contains(location);
    }

    /** The user watches the video to the end, then closes it. */
    public static void showRewardedVideo(final String location) {
        if (!started || !rewardedVideos.remove(location)) {
            final CBError.CBImpressionError error = failure();
            post(d -> d.didFailToLoadRewardedVideo(location, error));
            return;
        }
        final boolean tap = takeTap();
        post(d -> {
            d.willDisplayVideo(location);
            d.didDisplayRewardedVideo(location);
            if (tap) {
                d.didClickRewardedVideo(location);
            }
            d.didCompleteRewardedVideo(location, REWARD);
            d.didCloseRewardedVideo(location);
            d.didDismissRewardedVideo(location);
        });
    }

    /**
     * Stand-in only, no such call in the SDK: the user will tap the next ad shown, so that show
     * also reports a click, between display and close.
     */
    public static void tapNextAd() {
        tapNextAd = true;
    }

    // The older instance API: one shared object, ids and delegate given to onCreate, the session
    // started by startSession, interstitials at the default location.

    public static Chartboost sharedChartboost() {
        if (shared == null) {
            shared = new Chartboost();
        }
        return shared;
    }

    public void onCreate(Activity activity, String id, String signature, ChartboostDelegate chartboostDelegate) {
        appId = id;
        appSignature = signature;
        delegate = chartboostDelegate;
    }

    public void startSession() {
        start();
    }

    public void cacheInterstitial() {
        cacheInterstitial(DEFAULT_LOCATION);
    }

    public void showInterstitial() {
        showInterstitial(DEFAULT_LOCATION);
    }

    private static void start() {
        started = !TextUtils.isEmpty(appId) && !TextUtils.isEmpty(appSignature);
    }

    private static CBError.CBImpressionError failure() {
        return started ? CBError.CBImpressionError.NO_AD_FOUND : CBError.CBImpressionError.SESSION_NOT_STARTED;
    }

    private static boolean takeTap() {
        boolean tap = tapNextAd;
        tapNextAd = false;
        return tap;
    }

    private static void post(final Consumer<ChartboostDelegate> event) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (delegate != null) {
                event.accept(delegate);
            }
        });
    }
}
