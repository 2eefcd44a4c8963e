/*
 * Connects the Vungle SDK to the common AdvertAdapter contract for one rewarded placement and one
 * interstitial placement. onCreate reads the app id and both placement ids, then starts Vungle on
 * the UI thread; the reload methods ask Vungle to load a placement once it is initialized. Loading
 * results and playback results come back through two shared listener fields, which route each
 * event to the stored reload or show callback by comparing the placement id with both stored ids.
 * The ids are static, so every instance of this class reads the values set by the latest onCreate.
 */
package com.drateno.advert.adapter;

import sdk.base.util.common.Logger;
import sdk.base.util.common.PrivacyInfo;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;

import com.vungle.warren.InitCallback;
import com.vungle.warren.LoadAdCallback;
import com.vungle.warren.PlayAdCallback;
import com.vungle.warren.Vungle;
import com.drateno.advert.AdvertAdapter;
import com.drateno.advert.AdvertCallback;
import com.drateno.advert.ReloadCallback;
import com.drateno.advert.config.AdConfigReader;
import com.drateno.advert.config.AdConfigReader.AdPlatform;

public class AdvertAdaptervungle extends AdvertAdapter {
	
	/* 渠道标识 */
	private static final String CHANNEL_CODE = "Vungle";
	/* 开发者身份证明 */
	private static final String KEY_VUNGLE_APP_ID = "ad_vungle_app_id";
	/* 视频广告 */
	private static final String VUNGLE_PLACEMENTID = "ad_vungle_video_placementid";
	/* 插屏广告 */
	private static final String VUNGLE_INTERSTITIAL_PLACEMENTID = "ad_vungle_inter_placementid";

	/**
	 * Static, so they are shared by all instances and overwritten by each onCreate; both shared
	 * listeners compare incoming ids against them.
	 */
	private static String appId;
	private static String rewardedPlacementId;
	private static String interstitialPlacementId;
	
	/**
	 * Set by the show methods and read by vunglePlayAdCallback; they stay set after an ad ends.
	 */
	private AdvertCallback intersititalCallback;
	private AdvertCallback videoCallback;
	/**
	 * Set at the start of each reload call, even when validation then fails, and answered later by
	 * vungleLoadAdCallback.
	 */
	private ReloadCallback reloadInterCallback;
	private ReloadCallback reloadVideoCallback;

	@Override
	public void onCreateApplication(Application application) {
	}

	@Override
	public void onCreate(final Activity activity) {
		appId = AdConfigReader.getConfigValue(AdPlatform.Platform_VideoAd, CHANNEL_CODE, KEY_VUNGLE_APP_ID);
		if (TextUtils.isEmpty(appId)) {
			appId = AdConfigReader.getConfigValue(AdPlatform.Platform_InterstitialAd, CHANNEL_CODE, KEY_VUNGLE_APP_ID);
		}
		rewardedPlacementId = AdConfigReader.getConfigValue(AdPlatform.Platform_VideoAd, CHANNEL_CODE, VUNGLE_PLACEMENTID);
		interstitialPlacementId = AdConfigReader.getConfigValue(AdPlatform.Platform_InterstitialAd, CHANNEL_CODE, VUNGLE_INTERSTITIAL_PLACEMENTID);
		
		// Placement ids are stored before this return, but isValidConfiguration also needs appId,
		// so reloads then fail with code 5.
		if (TextUtils.isEmpty(appId)) {
			Logger.log(CHANNEL_CODE + " appId is null");
			return;
		}
		
		// Init is posted to the UI thread, so it may finish after onCreate returns; a reload
		// before then fails at once with "uninitialized".
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The init callbacks only log and change no adapter state; the reload methods
				// check Vungle.isInitialized() instead.
				Vungle.init(appId, activity.getApplicationContext(), new InitCallback() {
					@Override
					public void onSuccess() {
						Logger.log(CHANNEL_CODE + " init onSuccess");
					}

					@Override
					public void onError(Throwable throwable) {
						Logger.log(CHANNEL_CODE + " init onError, cause message: " + throwable.getMessage());
					}

					@Override
					public void onAutoCacheAdAvailable(String s) {
						Logger.log(CHANNEL_CODE + " init onAutoCacheAdAvailable, s: " + s);
					}
				});
			}
		});
	}
	
	@Override
	public void validateAdsAdapter(Activity activity) {
	}

	@Override
	public void onResume(Activity activity) {
	}

	@Override
	public void onPause(Activity activity) {
	}

	@Override
	public void onDestroy(Activity activity) {

	}

	@Override
	public String getAdvertCode() {
		return CHANNEL_CODE;
	}
	
	@Override
	public String getSDKVesion() {
		// A fixed string, not a value read from the SDK.
		return "6.4.11";
	}

	@Override
	public void setPrivacy(PrivacyInfo privacyInfo, Activity activity) {
		//修改隐私权限
		Vungle.updateConsentStatus(privacyInfo.hasUserConsent()? Vungle.Consent.OPTED_IN : Vungle.Consent.OPTED_OUT, "");
	}

	@Override
	public void showIntersititalAdvert(Activity activity, final AdvertCallback intersititalCallback) {
		// Stored before the readiness check, so vunglePlayAdCallback can route the start, end and
		// error events of this play to it.
		this.intersititalCallback = intersititalCallback;
		boolean isReady = interstitialAdvertIsLoaded(activity);
		Logger.log(CHANNEL_CODE + " showIntersititalAdvert... isReady: " + isReady);
		if (isReady) {
			Vungle.playAd(interstitialPlacementId, null, vunglePlayAdCallback);
		} else {
			// An interstitial that is not ready gets error 3, while the video path uses error 2.
			intersititalCallback.onAdError(3, "The AD has not been cached successfully, try again later.", getAdvertCode());
		}
	}

	@Override
	public void reloadInterstitialAdvert(Activity activity, ReloadCallback reloadCallback) {
		this.reloadInterCallback = reloadCallback;
		// isValidConfiguration has already sent a code 5 failure to reloadCallback.
		if (!isValidConfiguration(AdPlatform.Platform_InterstitialAd, reloadCallback, null)) {
			return;
		}
		Logger.log(CHANNEL_CODE + " reloadInterstitialAdvert...");
		//加载插屏广告
		if (Vungle.isInitialized()) {
			Vungle.loadAd(interstitialPlacementId, vungleLoadAdCallback);
		} else {
			reloadCallback.onAdvertLoadFailed(0, 0, "uninitialized", getAdvertCode());
		}
	}

	@Override
	public boolean interstitialAdvertIsLoaded(Activity activity) {
		return Vungle.canPlayAd(interstitialPlacementId);
	}

	@Override
	public void showVideoAdvert(Activity activity, final AdvertCallback videoCallback) {
		this.videoCallback = videoCallback;
		boolean isReady = videoAdvertIsLoaded(activity);
		Logger.log(CHANNEL_CODE + " showVideoAdvert... isReady: " + isReady);
		if (isReady) {
			Vungle.playAd(rewardedPlacementId, null, vunglePlayAdCallback);
		} else {
			videoCallback.onAdError(2, "The AD has not been cached successfully, try again later.", getAdvertCode());
		}
	}

	@Override
	public void reloadVideoAdvert(Activity activity, ReloadCallback reloadCallback) {
		this.reloadVideoCallback = reloadCallback;
		if (!isValidConfiguration(AdPlatform.Platform_VideoAd, reloadCallback, null)) {
			return;
		}
		Logger.log(CHANNEL_CODE + " reloadVideoAdvert...");
		//加载视频广告
		if (Vungle.isInitialized()) {
			Vungle.loadAd(rewardedPlacementId, vungleLoadAdCallback);
		} else {
			reloadCallback.onAdvertLoadFailed(0, 0, "uninitialized", getAdvertCode());
		}
	}

	@Override
	public boolean videoAdvertIsLoaded(Activity activity) {
		return Vungle.canPlayAd(rewardedPlacementId);
	}

	/**
	 * One listener serves both placements. If both ids were equal, each event would go to both
	 * callbacks.
	 */
	private final PlayAdCallback vunglePlayAdCallback = new PlayAdCallback() {
		@Override
		public void onAdStart(String placementReferenceId) {
			Logger.log(CHANNEL_CODE + " PlayAdCallback onAdStart, placementReferenceId: " + placementReferenceId);
			// The null check is needed because the show method for that ad type may never have
			// been called.
			if (placementReferenceId.equals(interstitialPlacementId) && intersititalCallback != null) {
				intersititalCallback.onEvent(4, getAdvertCode());
			}
			if (placementReferenceId.equals(rewardedPlacementId) && videoCallback != null) {
				videoCallback.onEvent(4, getAdvertCode());
			}
		}

		@Override
		public void onAdEnd(String placementReferenceId, boolean completed, boolean isCTAClicked) {
			Logger.log(CHANNEL_CODE + " PlayAdCallback onAdEnd, placementReferenceId: " + placementReferenceId + ", completed: " + completed + ", isCTAClicked: " + isCTAClicked);
			if (placementReferenceId.equals(interstitialPlacementId)&& intersititalCallback != null) {
				// An interstitial end sends 2 only after a call-to-action click, then always 0;
				// the completed flag is only logged.
				if (isCTAClicked) {
					intersititalCallback.onEvent(2, getAdvertCode());
				}
				intersititalCallback.onEvent(0, getAdvertCode());
			}
			if (placementReferenceId.equals(rewardedPlacementId) && videoCallback != null) {
				// A rewarded end sends 2 only when the call-to-action was clicked, then 5 for a
				// completed view, then 0, and listeners receive them in that order.
				if (isCTAClicked) {
					videoCallback.onEvent(2, getAdvertCode());
				}
				if (completed) {
					Logger.log(CHANNEL_CODE +",  onAdEnd  关闭");
					videoCallback.onEvent(5, getAdvertCode());
				}
				videoCallback.onEvent(0, getAdvertCode());
			}
		}

		@Override
		public void onError(String placementReferenceId, Throwable throwable) {
			Logger.log(CHANNEL_CODE + " PlayAdCallback onError, placementReferenceId: " + placementReferenceId + ", Throwable message: " + throwable.getMessage());
			// A failed play goes to the show callback of its placement.
			if (placementReferenceId.equals(interstitialPlacementId) && intersititalCallback != null) {
				// A null throwable message becomes the string "null" through the + ""
				// concatenation.
				intersititalCallback.onAdError(4, throwable.getMessage() + "", getAdvertCode());
			}
			if (placementReferenceId.equals(rewardedPlacementId) && videoCallback != null) {
				videoCallback.onAdError(4, throwable.getMessage() + "", getAdvertCode());
			}
		}
	};
	
	//加载广告的回调
	private final LoadAdCallback vungleLoadAdCallback = new LoadAdCallback() {
		@Override
		public void onAdLoad(String placementReferenceId) {
			// A finished load answers only the reload callback whose placement id matches.
			Logger.log(CHANNEL_CODE + " LoadAdCallback onAdLoad, placementReferenceId: " + placementReferenceId);
			if (reloadInterCallback != null && placementReferenceId.equals(interstitialPlacementId)) {
				reloadInterCallback.onAdvertLoaded(getAdvertCode());
			}
			if (reloadVideoCallback != null && placementReferenceId.equals(rewardedPlacementId)) {
				reloadVideoCallback.onAdvertLoaded(getAdvertCode());
			}
		}

		@Override
		public void onError(String placementReferenceId, Throwable throwable) {
			Logger.log(CHANNEL_CODE + " LoadAdCallback onError placementReferenceId: " + placementReferenceId + ", Throwable message: " + throwable.getMessage());
			if (reloadInterCallback != null && placementReferenceId.equals(interstitialPlacementId)) {
				// A load failure sends code 6 with the throwable message to the matching reload
				// callback.
				reloadInterCallback.onAdvertLoadFailed(6, 0, throwable.getMessage() + "", getAdvertCode());
			}
			if (reloadVideoCallback != null && placementReferenceId.equals(rewardedPlacementId)) {
				reloadVideoCallback.onAdvertLoadFailed(6, 0, throwable.getMessage() + "", getAdvertCode());
			}
		}
	};

	/**
	 * 判断初始化广告配置参数是否正确
	 * @param platform  广告平台: Platform_InterstitialAd 插页， Platform_VideoAd 视屏广告
	 * @return Vungle 必须参数是否完整
	 */
	public boolean isValidConfiguration(AdPlatform platform, ReloadCallback reloadCallback, AdvertCallback callback) {
		// Any platform other than the two checked leaves isValid true. For example, a video check
		// with appId set and an empty rewarded id returns false and sends code 5 with an empty
		// message to whichever callbacks are not null.
		boolean isValid = true;
		if (platform == AdPlatform.Platform_InterstitialAd) {
			isValid = !TextUtils.isEmpty(appId) && !TextUtils.isEmpty(interstitialPlacementId);
		} else if (platform == AdPlatform.Platform_VideoAd) {
			isValid = !TextUtils.isEmpty(appId) && !TextUtils.isEmpty(rewardedPlacementId);
		}
		if (!isValid) {
			if (reloadCallback != null) {
				reloadCallback.onAdvertLoadFailed(5, 0, "", getAdvertCode());
			}
			if (callback != null) {
				callback.onAdError(5, "", getAdvertCode());
			}
		}
		return isValid;
	}

}
