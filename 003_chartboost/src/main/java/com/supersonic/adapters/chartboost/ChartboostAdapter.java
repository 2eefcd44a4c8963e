/*
 * Connects the Chartboost SDK to the Supersonic mediation layer for rewarded video and
 * interstitial ads, through one shared adapter instance. Both init paths validate the config,
 * create one shared delegate and hand off to init. Init starts the SDK on the UI thread once, then
 * either asks for a rewarded video or reports interstitial init success. Chartboost reports back
 * through the inner delegate, which turns cache, load, display, click, close and reward events
 * into calls on the stored manager listeners. Rewarded video availability passes through a helper
 * whose result decides when the manager is told, and every request uses the single "Default"
 * location.
 */
package com.supersonic.adapters.chartboost;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Model.CBError;
import com.supersonic.mediationsdk.AbstractAdapter;
import com.supersonic.mediationsdk.config.ConfigValidationResult;
import com.supersonic.mediationsdk.logger.SupersonicLogger;
import com.supersonic.mediationsdk.logger.SupersonicLoggerManager;
import com.supersonic.mediationsdk.model.Placement;
import com.supersonic.mediationsdk.sdk.InterstitialManagerListener;
import com.supersonic.mediationsdk.sdk.RewardedVideoManagerListener;
import com.supersonic.mediationsdk.utils.ErrorBuilder;
import com.supersonic.mediationsdk.utils.RewardedVideoHelper;

class ChartboostAdapter extends AbstractAdapter{
    private final String VERSION = "2.0.3";
	private final String CORE_SDK_VERSION = "6.4.2";
    /**
     * Set once the SDK has been started, inside the UI-thread runnable in init. A second init
     * call, such as RV after IS, skips SDK setup but still runs its own type-specific step.
     */
    private Boolean mAlreadyInitiated = false;
    /**
     * True from loadInterstitial until the next interstitial cache or load-failure callback. This
     * lets the delegate ignore interstitial events that arrive with no load pending.
     */
    private boolean mDidCallLoad = false;
    /**
     * Created on the first getInstance call and returned on every later one. Provider names and
     * URLs passed on later calls are ignored.
     */
    private static ChartboostAdapter mInstance = null;
    private RewardedVideoManagerListener mRewardedVideoManager;
    private InterstitialManagerListener mInterstitialManager;
    /**
     * Shared by both ad types. Whichever init runs first creates it, and init registers it with
     * Chartboost.
     */
    private CbDelegate mdelegate;
    /**
     * Gets the video maximum from config in initRewardedVideo, is advanced on each show, and keeps
     * the placement name of the last show.
     */
    private RewardedVideoHelper mRewardedVideoHelper;

    public static ChartboostAdapter getInstance(String providerName, String providerUrl){
        if(mInstance ==null){
            mInstance = new ChartboostAdapter(providerName, providerUrl);
        }
        return mInstance;
    }

    private ChartboostAdapter(String providerName,String providerUrl){
        super(providerName,providerUrl);
        mRewardedVideoHelper = new RewardedVideoHelper();
    }

    @Override
    public int getMaxRVAdsPerIteration() {
        return ChartboostConfig.getConfigObj().getMaxRVAdsPerIteration();
    }

    @Override
    public int getMaxISAdsPerIteration() {
        return ChartboostConfig.getConfigObj().getMaxISAdsPerIteration();
    }

    @Override
    public String getVersion() {
        return VERSION;
    }

    @Override
    public String getCoreSDKVersion() {
        return CORE_SDK_VERSION;
    }

    @Override
    public void release(Activity activity) {

    }

    @Override
    public void onResume(Activity activity) {
        // Chartboost gets both start and resume here; onPause mirrors this in reverse with pause
        // then stop. A null activity is ignored.
        if( activity != null) {
            log(SupersonicLogger.SupersonicTag.ADAPTER_API, getProviderName() + ":onResume()", 1);
            Chartboost.onStart(activity);
            Chartboost.onResume(activity);
        }
    }

    @Override
    public void onPause(Activity activity) {
        if( activity != null) {
            log(SupersonicLogger.SupersonicTag.ADAPTER_API, getProviderName() + ":onPause()", 1);
            Chartboost.onPause(activity);
            Chartboost.onStop(activity);
        }
    }

    @Override
    public void setAge(int i) {

    }

    @Override
    public void setGender(String s) {

    }

    @Override
    public void setMediationSegment(String mediationSegment) {

    }

    /**
     * Runs on the UI thread, so it returns before setup finishes. Only the first call starts the
     * SDK, sets the mediation tag, user id, delegate and auto-caching, and runs the
     * create/start/resume lifecycle; app ids and signatures from later calls are not used. After
     * that, RV asks Chartboost to cache a rewarded video, whose result comes back through the
     * delegate, while IS makes no request and reports init success at once.
     */
    private synchronized void init(final Activity activity, final String userId, final String type, final String appId, final String appSignature) {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                synchronized (mAlreadyInitiated) {
                    if (!mAlreadyInitiated) {
                        Chartboost.startWithAppId(activity, appId, appSignature);
                        // The framework is reported only for Unity plugins that supply a non-empty
                        // framework version.
                        if("Unity".equals(ChartboostAdapter.this.getPluginType()) && !TextUtils.isEmpty(ChartboostAdapter.this.getPluginFrameworkVersion())) {
                            Chartboost.setFramework(Chartboost.CBFramework.CBFrameworkUnity, ChartboostAdapter.this.getPluginFrameworkVersion());
                        }
                        Chartboost.setMediation(Chartboost.CBMediation.CBMediationSupersonic, VERSION);
                        Chartboost.setCustomId(userId);
                        // mdelegate is already set here, because both init entry points create it
                        // before calling init.
                        Chartboost.setDelegate(mdelegate);
                        Chartboost.setAutoCacheAds(true);
                        Chartboost.onCreate(activity);
                        Chartboost.onStart(activity);
                        Chartboost.onResume(activity);
                        mAlreadyInitiated = true;
                    }

                    // type is always the literal "RV" or "IS" passed by the two callers.
                    if(type.equals("RV")) {
                        Chartboost.cacheRewardedVideo("Default");
                    } else if (type.equals("IS")) {
                        // Stops the init timer started in initInterstitial, now that setup has run
                        // on the UI thread.
                        cancelISInitTimer();
                        if(mInterstitialManager != null)
                            mInterstitialManager.onInterstitialInitSuccess(ChartboostAdapter.this);
                    }
                }
            }
        });

    }

    @Override
    public void setRewardedVideoListener(RewardedVideoManagerListener rewardedVideoManager) {
        this.mRewardedVideoManager = rewardedVideoManager;
    }

    @Override
    public void initRewardedVideo(Activity activity, String appKey, String userId) {
        // Reset before validation, so a re-init starts from a fresh helper state even if the
        // config then proves invalid.
        mRewardedVideoHelper.reset();
        mRewardedVideoHelper.setMaxVideo(ChartboostConfig.getConfigObj().getMaxVideos());
        startRVTimer(mRewardedVideoManager);
        // The timer starts before validation. If the config is invalid, the method returns right
        // after validation without touching Chartboost.
        ConfigValidationResult validationRVResult = validateConfigBeforeInitAndCallAvailabilityChangedForInvalid(ChartboostConfig.getConfigObj(), mRewardedVideoManager);

        if(!validationRVResult.isValid())
            return;

        // Created once and reused, whether RV or IS init runs first.
        if(mdelegate==null){
            mdelegate = new CbDelegate();
        }

        String appSignature = ChartboostConfig.getConfigObj().getRVAppSignature();
        String appId = ChartboostConfig.getConfigObj().getRVAppId();


        log(SupersonicLogger.SupersonicTag.ADAPTER_API, getProviderName() + ":init(appID:" + appId + ")", 1);
        init(activity, userId, "RV", appId, appSignature);

    }

    @Override
    public void showRewardedVideo() { }


    @Override
    public void showRewardedVideo(String placementName) {
        log(SupersonicLogger.SupersonicTag.ADAPTER_API, getProviderName() + ":showRewardedVideo(placement:" + placementName + ")", 1);
        boolean shouldNotify;
        // Shows only when Chartboost has a cached video for "Default". On success the placement is
        // stored and the helper counts the show; otherwise the helper is marked unavailable and a
        // no-ads error goes to the manager. In both cases the helper's boolean decides whether the
        // manager also gets an availability update, which carries the helper's value.
        if(Chartboost.hasRewardedVideo("Default")) {
            Chartboost.showRewardedVideo("Default");
            // Stored so that didCompleteRewardedVideo can look up the placement to reward.
            mRewardedVideoHelper.setPlacementName(placementName);
            shouldNotify = mRewardedVideoHelper.increaseCurrentVideo();
        }
        else {
            shouldNotify = mRewardedVideoHelper.setVideoAvailability(false);
            mRewardedVideoManager.onRewardedVideoShowFail(ErrorBuilder.buildNoAdsToShowError("Rewarded Video"), this);
        }

        if (shouldNotify && mRewardedVideoManager != null) {
            mRewardedVideoManager.onVideoAvailabilityChanged(mRewardedVideoHelper.isVideoAvailable(), this);
        }
    }

    @Override
    public boolean isRewardedVideoAvailable() {
        // Chartboost's cache state is copied into the helper, and the helper's answer is what gets
        // logged and returned. The manager is not notified here, because the return value of
        // setVideoAvailability is dropped.
        boolean chartboostStatus = Chartboost.hasRewardedVideo("Default");
        mRewardedVideoHelper.setVideoAvailability(chartboostStatus);

        boolean result = mRewardedVideoHelper.isVideoAvailable();
        log(SupersonicLogger.SupersonicTag.ADAPTER_API, getProviderName() + ":isRewardedVideoAvailable(): " + result, 1);
        return result;
    }

    @Override
    public void setInterstitialListener(InterstitialManagerListener interstitialManager) {
        this.mInterstitialManager = interstitialManager;
    }

    @Override
    public void initInterstitial(Activity activity, String appKey, String userId) {
        // The init timer starts before validation and is stopped in init once setup runs. If the
        // config is invalid, the method returns before creating the delegate.
        startISInitTimer(mInterstitialManager);

        ConfigValidationResult validationISResult = validateConfigBeforeInitAndCallInitFailForInvalid(ChartboostConfig.getConfigObj(), mInterstitialManager);

        if(!validationISResult.isValid())
            return;

        if(mdelegate==null){
            mdelegate = new CbDelegate();
        }

        String appSignature = ChartboostConfig.getConfigObj().getISAppSignature();
        String appId = ChartboostConfig.getConfigObj().getISAppId();


        log(SupersonicLogger.SupersonicTag.ADAPTER_API, getProviderName() + ":init(appID:" + appId + ")", 1);
        init(activity, userId, "IS", appId, appSignature);
    }

    @Override
    public void loadInterstitial() {
        // The flag is set before the cache request so the delegate accepts its result. Caching is
        // posted to the main looper, so this returns at once; the outcome arrives through
        // didCacheInterstitial or didFailToLoadInterstitial.
        mDidCallLoad = true;
        startISLoadTimer(mInterstitialManager);
        Handler h = new Handler(Looper.getMainLooper());
        h.post(new Runnable() {
            public void run() {
                Chartboost.cacheInterstitial("Default");
            }
        });

    }

    @Override
    public void showInterstitial() {

    }

    @Override
    public void showInterstitial(String placementName) {
        // No show is attempted without a cached interstitial. Failure goes straight to the
        // manager, while success is reported later by didDisplayInterstitial.
        if(Chartboost.hasInterstitial("Default")) {
            Chartboost.showInterstitial("Default");
            log(SupersonicLogger.SupersonicTag.ADAPTER_API, getProviderName() + ":showInterstitial(placement:" + placementName + ")", 1);
        }
        else {
            log(SupersonicLogger.SupersonicTag.ADAPTER_API, getProviderName() + ":showInterstitial(placement:" + placementName+ ") : failed", 0);
            mInterstitialManager.onInterstitialShowFailed(ErrorBuilder.buildNoAdsToShowError("Interstitial"), this);
        }
    }

    @Override
    public boolean isInterstitialReady() {
        // Reads Chartboost directly; the adapter keeps no readiness state for interstitials.
        return Chartboost.hasInterstitial("Default");
    }

    /**
     * Receives Chartboost's callbacks and forwards them to whichever manager listeners are set.
     * Several events are only logged.
     */
    private class CbDelegate extends ChartboostDelegate {

        @Override
        public void didDisplayRewardedVideo(String location) {
            SupersonicLoggerManager.getLogger().log(SupersonicLogger.SupersonicTag.INTERNAL,"didDisplayRewardedVideo ; location: " + location,1);

            if(mRewardedVideoManager != null){
                mRewardedVideoManager.onRewardedVideoAdOpened(ChartboostAdapter.this);
            }
        }

        @Override
        public void didCacheRewardedVideo(String location) {
            SupersonicLoggerManager.getLogger().log(SupersonicLogger.SupersonicTag.INTERNAL,"didCacheRewardedVideo ; location: " + location,1);
            // A successful cache ends the RV timer and marks the video available.
            cancelRVTimer();
            updateRVAvailability(true);
        }

        @Override
        public void didFailToLoadRewardedVideo(String location, CBError.CBImpressionError error) {
            SupersonicLoggerManager.getLogger().log(SupersonicLogger.SupersonicTag.INTERNAL, "didFailToLoadRewardedVideo ; location: " + location + " ; error: " + error.toString(), 1);
            cancelRVTimer();
            // A failed load still counts as available when an earlier video is still cached, so
            // one failure does not hide a ready ad.
            if (!Chartboost.hasRewardedVideo("Default")) {
                updateRVAvailability(false);
            } else {
                updateRVAvailability(true);
            }
        }

        @Override
        public void didDismissRewardedVideo(String location) {
            SupersonicLoggerManager.getLogger().log(SupersonicLogger.SupersonicTag.INTERNAL,"didDismissRewardedVideo ; location: " + location,1);

        }

        @Override
        public void didCloseRewardedVideo(String location) {
            SupersonicLoggerManager.getLogger().log(SupersonicLogger.SupersonicTag.INTERNAL,"didCloseRewardedVideo ; location: " + location,1);
            if(mRewardedVideoManager != null){
                mRewardedVideoManager.onRewardedVideoAdClosed(ChartboostAdapter.this);
            }
        }

        @Override
        public void didClickRewardedVideo(String location) {
            SupersonicLoggerManager.getLogger().log(SupersonicLogger.SupersonicTag.INTERNAL,"didClickRewardedVideo ; location: " + location,1);
        }

        @Override
        public void didCompleteRewardedVideo(String location, int reward) {
            SupersonicLoggerManager.getLogger().log(SupersonicLogger.SupersonicTag.INTERNAL,"didCompleteRewardedVideo ; location: " + location,1);
            if(mRewardedVideoManager != null){
                // Uses the placement saved by showRewardedVideo. The reward amount from Chartboost
                // is not passed on.
                Placement placement = mRewardedVideoConfig.getRewardedVideoPlacement(mRewardedVideoHelper.getPlacementName());
                mRewardedVideoManager.onRewardedVideoAdRewarded(placement, ChartboostAdapter.this);
            }
        }

        @Override
        public void willDisplayVideo(String location) {
            SupersonicLoggerManager.getLogger().log(SupersonicLogger.SupersonicTag.INTERNAL,"willDisplayVideo ; location: " + location,1);
        }

        @Override
        public void didCacheInterstitial(String location) {
            // Only a cache that answers a pending loadInterstitial is reported. The flag is
            // cleared first, so a second event is not reported again.
            if (mDidCallLoad) {
                mDidCallLoad = false;
                cancelISLoadTimer();
                SupersonicLoggerManager.getLogger().log(SupersonicLogger.SupersonicTag.INTERNAL,"didCacheInterstitial ; location: " + location,1);
                if(mInterstitialManager != null){
                    mInterstitialManager.onInterstitialReady(ChartboostAdapter.this);
                }
            }

        }

        @Override
        public void didFailToLoadInterstitial(String location, CBError.CBImpressionError error) {
            if (mDidCallLoad) {
                mDidCallLoad = false;
                cancelISLoadTimer();
                SupersonicLoggerManager.getLogger().log(SupersonicLogger.SupersonicTag.INTERNAL, "didFailToLoadInterstitial ; location: " + location + " ; error: " + error.toString(), 1);
                if (mInterstitialManager != null) {
                    mInterstitialManager.onInterstitialLoadFailed(ErrorBuilder.buildLoadFailedError(error.toString()), ChartboostAdapter.this);
                }
            }
        }

        @Override
        public void didDismissInterstitial(String location) {
            // The manager receives its close event from dismiss, not from didCloseInterstitial.
            SupersonicLoggerManager.getLogger().log(SupersonicLogger.SupersonicTag.INTERNAL,"didDismissInterstitial ; location: " + location, 1);
            if(mInterstitialManager != null)
                mInterstitialManager.onInterstitialClose(ChartboostAdapter.this);
        }

        @Override
        public void didCloseInterstitial(String location) {
            SupersonicLoggerManager.getLogger().log(SupersonicLogger.SupersonicTag.INTERNAL,"didCloseInterstitial ; location: " + location, 1);

        }

        @Override
        public void didClickInterstitial(String location) {
            SupersonicLoggerManager.getLogger().log(SupersonicLogger.SupersonicTag.INTERNAL,"didClickInterstitial ; location: " + location, 1);
            if(mInterstitialManager != null)
                mInterstitialManager.onInterstitialClick(ChartboostAdapter.this);
        }

        @Override
        public void didDisplayInterstitial(String location) {
            SupersonicLoggerManager.getLogger().log(SupersonicLogger.SupersonicTag.INTERNAL,"didDisplayInterstitial ; location: " + location, 1);
            // A display is reported both as an open and as a successful show.
            if(mInterstitialManager != null) {
                mInterstitialManager.onInterstitialOpen(ChartboostAdapter.this);
                mInterstitialManager.onInterstitialShowSuccess(ChartboostAdapter.this);
            }
        }

    }

    /**
     * Pushes availability into the helper and notifies the manager only when the helper's result
     * says to. Exceptions from either are caught, so the delegate callback always returns
     * normally.
     */
    private void updateRVAvailability(boolean available) {
        try {
            boolean shouldTriggerCallback = mRewardedVideoHelper.setVideoAvailability(available);
            if(shouldTriggerCallback){
                mRewardedVideoManager.onVideoAvailabilityChanged(mRewardedVideoHelper.isVideoAvailable(), this);
            }
        } catch (Exception e) {
        }
    }
}
