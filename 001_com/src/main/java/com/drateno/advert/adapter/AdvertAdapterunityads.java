/*
 * Connects Unity Ads to the common AdvertAdapter contract for one interstitial placement and one
 * rewarded placement. onCreate must run first: it reads the app id and both placement ids from
 * AdConfigReader and starts UnityMonetization with monetizationListener, and until then every id
 * is null and every ad reports as not loaded. The show methods check readiness, fetch the
 * placement content and play it only when its type is SHOW_AD, passing start and finish to the
 * caller's AdvertCallback as numbered events. The reload methods do not load anything; they store
 * a ReloadCallback that the listener answers when a placement becomes ready or the services fail.
 */
package com.drateno.advert.adapter;

import sdk.base.util.common.Logger;
import sdk.base.util.common.PrivacyInfo;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;

import com.unity3d.ads.UnityAds;
import com.unity3d.ads.metadata.MetaData;
import com.unity3d.services.UnityServices;
import com.unity3d.services.monetization.IUnityMonetizationListener;
import com.unity3d.services.monetization.UnityMonetization;
import com.unity3d.services.monetization.placementcontent.ads.IShowAdListener;
import com.unity3d.services.monetization.placementcontent.ads.ShowAdPlacementContent;
import com.unity3d.services.monetization.placementcontent.core.PlacementContent;
import com.drateno.advert.AdvertAdapter;
import com.drateno.advert.AdvertCallback;
import com.drateno.advert.ReloadCallback;
import com.drateno.advert.config.AdConfigReader;
import com.drateno.advert.config.AdConfigReader.AdPlatform;

public class AdvertAdapterunityads extends AdvertAdapter {
	
	/* 渠道标识 */
	private static final String CHANNEL_CODE = "Unityads";
	/* 开发者身份证明 */
	private static final String KEY_UNITYADS_APP_ID = "ad_unityads_app_id";
	/* 插屏广告 */
	private static final String KEY_UNITYADS_INTERSTITIAL_ID = "ad_unityads_interstitial_id";
	/* 视频广告 */
	private static final String KEY_UNITYADS_REWARDED_ID = "ad_unityads_rewarded_id";
	
	/**
	 * Taken from the interstitial config, or from the video config when that is empty; an empty
	 * value stops initialization and makes isValidConfiguration fail for both ad types.
	 */
	private String appId;
	/**
	 * Both placement ids are null until onCreate, and an empty id makes the matching IsLoaded
	 * method return false without asking the SDK.
	 */
	private String rewardedPlacementId;
	private String interstitialPlacementId;
	private AdvertCallback intersititalCallback;
	private AdvertCallback videoCallback;
	/**
	 * Replaced by each reload call and never cleared, so every later ready event for the
	 * placement, or any services error, answers the last callback again.
	 */
	private ReloadCallback reloadInterCallback;
	private ReloadCallback reloadVideoCallback;
	

	@Override
	public void onCreateApplication(Application application) {
		
	}

	@Override
	public void onCreate(Activity activity) {
		appId = AdConfigReader.getConfigValue(AdPlatform.Platform_InterstitialAd, CHANNEL_CODE, KEY_UNITYADS_APP_ID);
		if (TextUtils.isEmpty(appId)) {
			appId = AdConfigReader.getConfigValue(AdPlatform.Platform_VideoAd, CHANNEL_CODE, KEY_UNITYADS_APP_ID);
		}
		interstitialPlacementId = AdConfigReader.getConfigValue(AdPlatform.Platform_InterstitialAd, CHANNEL_CODE, KEY_UNITYADS_INTERSTITIAL_ID);
		rewardedPlacementId = AdConfigReader.getConfigValue(AdPlatform.Platform_VideoAd, CHANNEL_CODE, KEY_UNITYADS_REWARDED_ID);
		
		// When the services are already initialized this block is skipped, and with it the only
		// place where monetizationListener is handed to the SDK.
		if (!UnityServices.isInitialized()) {
			// The placement ids are still stored before this return, but isValidConfiguration also
			// needs appId, so later reloads fail with code 5.
			if (TextUtils.isEmpty(appId)) {
				Logger.log(CHANNEL_CODE + " unityGameID is null");
				return;
			}
			//设置是否启用试验， false
			UnityMonetization.initialize(activity, appId, monetizationListener, false);
		}
	}

	@Override
	public void validateAdsAdapter(Activity activity) {
		//Nothing to do.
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
		// The version comes from the linked UnityAds library at run time.
		return UnityAds.getVersion();
	}

	@Override
	public void setPrivacy(PrivacyInfo privacyInfo, Activity activity) {
		// The consent flag is written into the gdpr.consent metadata key, and commit() applies the
		// value set just above.
		MetaData gdprMetaData = new MetaData(activity);
		gdprMetaData.set("gdpr.consent", privacyInfo.hasUserConsent());
		gdprMetaData.commit();
	}

	@Override
	public void showIntersititalAdvert(final Activity activity, final AdvertCallback callback) {
		Logger.log(CHANNEL_CODE + " showIntersititalAdvert");
		// Readiness is checked first, so getPlacementContent is only asked for a ready placement;
		// otherwise the caller gets error 3 and nothing is shown.
		if (!interstitialAdvertIsLoaded(activity)) {
			callback.onAdError(3, "The AD has not been cached successfully, try again later.", getAdvertCode());
			return;
		}
		PlacementContent placementContent = UnityMonetization.getPlacementContent(interstitialPlacementId);
		// Only SHOW_AD content can be cast to ShowAdPlacementContent; any other content type gets
		// the same error 3 as a placement that is not ready.
		if (placementContent.getType().equalsIgnoreCase("SHOW_AD")) {
			ShowAdPlacementContent showAdPlacementContent = (ShowAdPlacementContent) placementContent;
			
			showAdPlacementContent.show(activity, new IShowAdListener() {
	            @Override
	            public void onAdFinished(String placementId, UnityAds.FinishState state) {
	            	Logger.log(CHANNEL_CODE + " InterstitialAd onAdFinished, placementId: " + placementId + ", FinishState : " + state);
					callback.onEvent(0, getAdvertCode());
	            }
	            @Override
	            public void onAdStarted(String placementId) {
	            	Logger.log(CHANNEL_CODE + " InterstitialAd onAdStarted, placementId: " + placementId);
					callback.onEvent(4, getAdvertCode());
	            }
	        });
			
		} else {
			callback.onAdError(3, "The AD has not been cached successfully, try again later.", getAdvertCode());
		}
	}

	@Override
	public void reloadInterstitialAdvert(Activity activity, ReloadCallback reloadCallback) {
		// No load is requested here. A placement that is ready already is answered at once; else the
		// stored callback is answered later from monetizationListener, when the placement becomes
		// ready or the services report an error.
		this.reloadInterCallback = reloadCallback;
		// isValidConfiguration reports a code 5 failure to reloadCallback itself; valid settings
		// with a placement that is not ready yet get no answer here.
		if (isValidConfiguration(AdConfigReader.AdPlatform.Platform_InterstitialAd, reloadCallback, null)
				&& interstitialAdvertIsLoaded(activity)) {
			reloadCallback.onAdvertLoaded(getAdvertCode());
		}
	}

	@Override
	public boolean interstitialAdvertIsLoaded(Activity activity) {
		// An empty id short-circuits, so isReady is never asked about an empty placement.
		return !TextUtils.isEmpty(interstitialPlacementId) && UnityMonetization.isReady(interstitialPlacementId);
	}

	@Override
	public void showVideoAdvert(final Activity activity, final AdvertCallback callback) {
		Logger.log(CHANNEL_CODE + " showVideoAdvert");
		if (!videoAdvertIsLoaded(activity)) {
			callback.onAdError(3, "The AD has not been cached successfully, try again later.", getAdvertCode());
			return;
		}
		PlacementContent placementContent = UnityMonetization.getPlacementContent(rewardedPlacementId);
		if (placementContent.getType().equalsIgnoreCase("SHOW_AD")) {
			ShowAdPlacementContent showAdPlacementContent = (ShowAdPlacementContent)placementContent;
			
			showAdPlacementContent.show(activity, new IShowAdListener() {
	            @Override
	            public void onAdFinished(String placementId, UnityAds.FinishState state) {
	            	Logger.log(CHANNEL_CODE + " RewardedAd onAdFinished, placementId: " + placementId + ", FinishState : " + state);
	            	// Event 5 needs both the matching placement id and the COMPLETED state, and
	            	// event 0 follows in every case; a SKIPPED finish sends only 0.
	            	if (placementId.equals(rewardedPlacementId) && state == UnityAds.FinishState.COMPLETED) {
	            		callback.onEvent(5, getAdvertCode());   	
					}
					callback.onEvent(0, getAdvertCode());
	            }
	            
	            @Override
	            public void onAdStarted(String placementId) {
	            	Logger.log(CHANNEL_CODE + " RewardedAd onAdStarted, placementId:" + placementId);
					callback.onEvent(4, getAdvertCode());
	            }
	        });
			
		} else {
			callback.onAdError(3, "The AD has not been cached successfully, try again later.", getAdvertCode());
		}
	}

	@Override
	public void reloadVideoAdvert(Activity activity, ReloadCallback reloadCallback) {
		// Same rule as the interstitial reload: stored first, answered now only when the settings
		// are valid and the placement is already ready.
		this.reloadVideoCallback = reloadCallback;
		if (isValidConfiguration(AdConfigReader.AdPlatform.Platform_VideoAd, reloadCallback, null)
				&& videoAdvertIsLoaded(activity)) {
			reloadCallback.onAdvertLoaded(getAdvertCode());
		}
	}

	@Override
	public boolean videoAdvertIsLoaded(Activity activity) {
		return !TextUtils.isEmpty(rewardedPlacementId) && UnityMonetization.isReady(rewardedPlacementId);
	}

	/**
	 * Registered only through the initialize call in onCreate, and it is the only place that
	 * answers the stored reload callbacks later.
	 */
	IUnityMonetizationListener monetizationListener = new IUnityMonetizationListener() {
		@Override
		public void onPlacementContentStateChange(String placementId, PlacementContent placementContent,
				UnityMonetization.PlacementContentState oldState, UnityMonetization.PlacementContentState newState) {
			Logger.log(CHANNEL_CODE + " onPlacementContentStateChange, placementId: " + placementId);
		}
		@Override
		public void onUnityServicesError(UnityServices.UnityServicesError error, String message) {
			// A services error is not tied to a placement, so both stored reload callbacks fail
			// with code 6 and the error name and message.
			Logger.log(CHANNEL_CODE + " onUnityServicesError, error: " + error.name() + ", message: " + message);
			if (reloadInterCallback != null) {
				reloadInterCallback.onAdvertLoadFailed(6, 0, "code:" + error.name() + ", msg:" + message, getAdvertCode());
			}
			if (reloadVideoCallback != null) {
				reloadVideoCallback.onAdvertLoadFailed(6, 0, "code:" + error.name() + ", msg:" + message, getAdvertCode());
			}
		}

		@Override
		public void onPlacementContentReady(String placementId, PlacementContent placementContent) {
			Logger.log(CHANNEL_CODE + " onPlacementContentReady, placementId: " + placementId);
			// Each ready event answers only the reload callback whose placement id matches; a
			// ready event for any other placement only logs.
			if (reloadInterCallback != null && placementId.equals(interstitialPlacementId)) {
				reloadInterCallback.onAdvertLoaded(getAdvertCode());
			}
			if (reloadVideoCallback != null && placementId.equals(rewardedPlacementId)) {
				reloadVideoCallback.onAdvertLoaded(getAdvertCode());
			}
		}
	};
	

	/**
	 * Both the interstitial check and the video check need appId plus that type's placement id;
	 * any other platform value leaves isValid true. For example, with appId set and an empty
	 * interstitial id, the interstitial check returns false and sends onAdvertLoadFailed(5, 0, "",
	 * "Unityads"). Either callback may be null.
	 */
	public boolean isValidConfiguration(AdPlatform adPlatform, ReloadCallback reloadCallback, AdvertCallback callback) {
		boolean isValid = true;
		if (adPlatform == AdPlatform.Platform_InterstitialAd) {
			isValid = !TextUtils.isEmpty(appId) && !TextUtils.isEmpty(interstitialPlacementId);
		} else if (adPlatform == AdPlatform.Platform_VideoAd) {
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
