// Stand-in for the Supersonic mediation SDK's adapter base class (an ad service that is not
// rebuilt here). The SDK reaches an adapter through its static getInstance(providerName,
// providerUrl), gives it listeners, plugin data and the rewarded-video placements, and calls the
// abstract members below. The base class logs, runs the init/load timers (a timer that is not
// cancelled in time reports a timeout to the listener), and checks a config before init, telling
// the listener when it is invalid.
package com.supersonic.mediationsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.supersonic.mediationsdk.config.AbstractAdapterConfig;
import com.supersonic.mediationsdk.config.ConfigValidationResult;
import com.supersonic.mediationsdk.logger.SupersonicError;
import com.supersonic.mediationsdk.logger.SupersonicLogger;
import com.supersonic.mediationsdk.logger.SupersonicLoggerManager;
import com.supersonic.mediationsdk.model.RewardedVideoConfigurations;
import com.supersonic.mediationsdk.sdk.InterstitialManagerListener;
import com.supersonic.mediationsdk.sdk.RewardedVideoManagerListener;
import com.supersonic.mediationsdk.utils.ErrorBuilder;

public abstract class AbstractAdapter {

    public static final long TIMEOUT_MS = 60000;

    private final String mProviderName;
    private final String mProviderUrl;
    private String mPluginType;
    private String mPluginFrameworkVersion;
    protected RewardedVideoConfigurations mRewardedVideoConfig;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private Runnable mRVTimer;
    private Runnable mISInitTimer;
    private Runnable mISLoadTimer;

    public AbstractAdapter(String providerName, String providerUrl) {
        mProviderName = providerName;
        mProviderUrl = providerUrl;
    }

    public abstract int getMaxRVAdsPerIteration();

    public abstract int getMaxISAdsPerIteration();

    public abstract String getVersion();

    public abstract String getCoreSDKVersion();

    public abstract void release(Activity activity);

    public abstract void onResume(Activity activity);

    public abstract void onPause(Activity activity);

    public abstract void setAge(int age);

    public abstract void setGender(String gender);

    public abstract void setMediationSegment(String mediationSegment);

    public abstract void setRewardedVideoListener(RewardedVideoManagerListener rewardedVideoManager);

    public abstract void initRewardedVideo(Activity activity, String appKey, String userId);

    public abstract void showRewardedVideo();

    public abstract void showRewardedVideo(String placementName);

    public abstract boolean isRewardedVideoAvailable();

    public abstract void setInterstitialListener(InterstitialManagerListener interstitialManager);

    public abstract void initInterstitial(Activity activity, String appKey, String userId);

    public abstract void loadInterstitial();

    public abstract void showInterstitial();

    public abstract void showInterstitial(String placementName);

    public abstract boolean isInterstitialReady();

    public String getProviderName() {
        return mProviderName;
    }

    public String getProviderUrl() {
        return mProviderUrl;
    }

    public void setPluginData(String pluginType, String pluginFrameworkVersion) {
        mPluginType = pluginType;
        mPluginFrameworkVersion = pluginFrameworkVersion;
    }

    public String getPluginType() {
        return mPluginType;
    }

    public String getPluginFrameworkVersion() {
        return mPluginFrameworkVersion;
    }

    public void setRewardedVideoConfigurations(RewardedVideoConfigurations rewardedVideoConfig) {
        mRewardedVideoConfig = rewardedVideoConfig;
    }

    protected void log(SupersonicLogger.SupersonicTag tag, String message, int level) {
        SupersonicLoggerManager.getLogger().log(tag, message, level);
    }

    protected void startRVTimer(final RewardedVideoManagerListener listener) {
        cancelRVTimer();
        mRVTimer = new Runnable() {
            public void run() {
                log(SupersonicLogger.SupersonicTag.INTERNAL, getProviderName() + ": rewarded video init timed out", 2);
                listener.onVideoAvailabilityChanged(false, AbstractAdapter.this);
            }
        };
        mHandler.postDelayed(mRVTimer, TIMEOUT_MS);
    }

    protected void cancelRVTimer() {
        mHandler.removeCallbacks(mRVTimer);
    }

    protected void startISInitTimer(final InterstitialManagerListener listener) {
        cancelISInitTimer();
        mISInitTimer = new Runnable() {
            public void run() {
                listener.onInterstitialInitFailed(new SupersonicError(SupersonicError.ERROR_CODE_INIT_FAILED, "Init timed out"), AbstractAdapter.this);
            }
        };
        mHandler.postDelayed(mISInitTimer, TIMEOUT_MS);
    }

    protected void cancelISInitTimer() {
        mHandler.removeCallbacks(mISInitTimer);
    }

    protected void startISLoadTimer(final InterstitialManagerListener listener) {
        cancelISLoadTimer();
        mISLoadTimer = new Runnable() {
            public void run() {
                listener.onInterstitialLoadFailed(ErrorBuilder.buildLoadFailedError("timed out"), AbstractAdapter.this);
            }
        };
        mHandler.postDelayed(mISLoadTimer, TIMEOUT_MS);
    }

    protected void cancelISLoadTimer() {
        mHandler.removeCallbacks(mISLoadTimer);
    }

    /** Checks the rewarded-video settings; when invalid, ends the init: timer off, video unavailable. */
    protected ConfigValidationResult validateConfigBeforeInitAndCallAvailabilityChangedForInvalid(AbstractAdapterConfig config, RewardedVideoManagerListener listener) {
        ConfigValidationResult result = config.isRVConfigValid();
        if (!result.isValid()) {
            cancelRVTimer();
            log(SupersonicLogger.SupersonicTag.ADAPTER_API, getProviderName() + ": " + result.getSupersonicError(), 2);
            listener.onVideoAvailabilityChanged(false, this);
        }
        return result;
    }

    /** Checks the interstitial settings; when invalid, ends the init: timer off, init failed. */
    protected ConfigValidationResult validateConfigBeforeInitAndCallInitFailForInvalid(AbstractAdapterConfig config, InterstitialManagerListener listener) {
        ConfigValidationResult result = config.isISConfigValid();
        if (!result.isValid()) {
            cancelISInitTimer();
            log(SupersonicLogger.SupersonicTag.ADAPTER_API, getProviderName() + ": " + result.getSupersonicError(), 2);
            listener.onInterstitialInitFailed(result.getSupersonicError(), this);
        }
        return result;
    }
}
