/*
 * Connects the Chartboost SDK to the AdsMogo interstitial flow. handle() resolves the host
 * activity and config, accepts only ad type 128, and reads AppID and AppSignature from the ration
 * key's JSON. It then opens the shared Chartboost session and asks it to cache an interstitial.
 * The delegate turns SDK callbacks into base-class reports: a cached ad counts as a successful
 * request, and a load failure, show, click or dismiss is reported as such. showInterstitialAd()
 * and finish() reuse the config interface and session that handle() stored, so handle() must run
 * first.
 */
package com.adsmogo.adapters.sdk;

import android.app.Activity;
import android.text.TextUtils;

import com.adsmogo.adapters.AdsMogoAdapter;
import com.adsmogo.controller.adsmogoconfigsource.AdsMogoConfigCenter;
import com.adsmogo.interstitial.AdsMogoConfigInterface;
import com.adsmogo.model.obj.Ration;
import com.adsmogo.util.L;
import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class ChartboostInterstitialAdapter extends AdsMogoAdapter {

	/**
	 * Assigned only in handle() after both keys pass the empty check; showInterstitialAd() and
	 * finish() treat null as having no session.
	 */
	private Chartboost cb;
	/**
	 * Kept as a strong field once handle() resolves the weak reference, so the show and finish
	 * paths can reach the activity without that lookup.
	 */
	private AdsMogoConfigInterface adsMogoConfigInterface;
	private AdsMogoConfigCenter configCenter;
	
	public ChartboostInterstitialAdapter(
			AdsMogoConfigInterface adsMogoConfigInterface, Ration ration) {
		super(adsMogoConfigInterface, ration);
	}

	@Override
	public void handle() {
		adsMogoConfigInterface = adsMogoConfigInterfaceReference
				.get();
		// These early returns leave without calling sendInterstitialRequestResult, unlike the
		// failures further down.
		if (adsMogoConfigInterface == null) {
			return;
		}
		WeakReference<Activity> weakReference = adsMogoConfigInterface
				.getActivityReference();
		if (weakReference == null) {
			return;
		}
		Activity activity = weakReference.get();
		if (activity == null) {
			return;
		}
		configCenter = adsMogoConfigInterface.getAdsMogoConfigCenter();
		if (configCenter == null) {
			return;
		}
		// Only ad type 128 proceeds; any other type reports a failed request at once.
		if (configCenter.getAdType() == 128) {
			try {
				// If the full-screen timer throws, the plain timer is started instead.
				startFullTimer();
			} catch (Exception e) {
				startTimer();
			}
			String AppID = null;
			String AppSignature = null;
			try {
				// The key must be a JSON object with string fields AppID and AppSignature;
				// non-JSON text or a missing field makes the parse or getString throw, which is
				// reported as a failed request.
				JSONObject jo = new JSONObject(getRation().key);
				AppID = jo.getString("AppID");
				AppSignature = jo.getString("AppSignature");												
			} catch (Exception e) {
				L.e("AdsMOGO SDK", "getkey err:"+e);
				sendInterstitialRequestResult(false);
				return;
			}
			// An empty string for either field parses without error, so it is rejected here rather
			// than in the catch above.
			if (!TextUtils.isEmpty(AppID)&&!TextUtils.isEmpty(AppSignature)) {
				try {
					// No result is sent on this path; success arrives later through
					// didCacheInterstitial, and failure through didFailToLoadInterstitial.
					cb = Chartboost.sharedChartboost();
					cb.onCreate(activity, AppID, AppSignature, chartBoostDelegate);
					cb.startSession();
					cb.cacheInterstitial();
				} catch (Exception e) {
					L.e("AdsMOGO SDK", "charboost err:"+e);
					sendInterstitialRequestResult(false);
				}
			} else {
				L.e("AdsMOGO SDK", "getkey is null");
				sendInterstitialRequestResult(false);
			}
		} else {
			L.e("AdsMOGO SDK", "nonsupport type");
			sendInterstitialRequestResult(false);
		}
	}

	/**
	 * Callbacks from the Chartboost session; the interstitial ones forward to base-class
	 * reporting, and the rest only log or return true.
	 */
	private ChartboostDelegate chartBoostDelegate = new ChartboostDelegate() {
 		
 		/**
 		 * Called before requesting an interstitial via the Chartboost API server.
 		 * @param location The location for the Chartboost impression type.
 		 * @return YES to allow the interstitial request to the Chartboost API server, NO to not allow the request.
 		 */
	    @Override
	    public boolean shouldRequestInterstitial(String location) {
	        L.i("AdsMOGO SDK", "SHOULD REQUEST INSTERSTITIAL '" + (location != null ? location : "null") + "'?");
	        return true;
	    }
	    
	    /**
	     * Called before displaying an interstitial.
	     * @param location The location for the Chartboost impression type.
	     * @return YES to allow the interstitial to be displayed, NO to not allow it.
	     */
	    @Override
	    public boolean shouldDisplayInterstitial(String location) {
	        L.i("AdsMOGO SDK", "SHOULD DISPLAY INTERSTITIAL '" + (location != null ? location : "null") + "'?");
	        return true;
	    }
		@Override
		public void didClickInterstitial(String location) {
			L.i("AdsMOGO SDK", "DID CLICK INTERSTITIAL '" + (location != null ? location : "null") + "'");
			sendInterstitialClickCount();
		}

		@Override
		public void didCloseInterstitial(String location) {
			// Closing only logs; the close report to the base class is sent from
			// didDismissInterstitial.
			L.i("AdsMOGO SDK", "INSTERSTITIAL '" + (location != null ? location : "null") + "' CLOSED");
		}

		@Override
		public void didDismissInterstitial(String location) {
			L.i("AdsMOGO SDK", "INTERSTITIAL '" + (location != null ? location : "null") + "' DISMISSED");
			sendInterstitialCloseed(false);
		}

		@Override
		public void didFailToLoadInterstitial(String location) {
		    L.i("AdsMOGO SDK", "INTERSTITIAL '" + (location != null ? location : "null") + "' REQUEST FAILED");
		    sendInterstitialRequestResult(false);
		}

		@Override
		public void didShowInterstitial(String location) {
		    L.d_developer("AdsMOGO SDK", "INTERSTITIAL '" + (location != null ? location : "null") + "' SHOWN");
			sendInterstitialShowSucceed();
		}

		/**
		 * Called after an interstitial has been loaded from the Chartboost API
		 * servers and cached locally.
		 * @param location The location for the Chartboost impression type.
		 */
		@Override
		public void didCacheInterstitial(String location) {
			L.i("AdsMOGO SDK", "INTERSTITIAL '" + (location != null ? location : "null") + "' CACHED");
			sendReadyed();
		}

		// URL load failures are ignored and do not affect the request result.
		@Override
		public void didFailToLoadUrl(String url) {

		}

		// Lets caching work on the app's first session, since handle() calls cacheInterstitial
		// immediately after startSession.
		@Override
		public boolean shouldRequestInterstitialsInFirstSession() {
			return true;
		}

		// The More Apps hooks only allow requests or log; handle() only caches an interstitial and
		// does not request More Apps.
		@Override
		public boolean shouldDisplayLoadingViewForMoreApps() {
			return true;
		}

		@Override
		public boolean shouldRequestMoreApps() {
			return true;
		}

		@Override
		public boolean shouldDisplayMoreApps() {
			L.i("AdsMOGO SDK", "SHOULD DISPLAY MORE APPS?");

			return true;
		}

		@Override
		public void didFailToLoadMoreApps() {
			L.i("AdsMOGO SDK", "MORE APPS REQUEST FAILED");

		}

		@Override
		public void didCacheMoreApps() {
			L.i("AdsMOGO SDK", "MORE APPS CACHED");

		}

		@Override
		public void didDismissMoreApps() {
			L.i("AdsMOGO SDK", "MORE APPS DISMISSED");

		}

		@Override
		public void didCloseMoreApps() {
			L.i("AdsMOGO SDK", "MORE APPS CLOSED");

		}

		@Override
		public void didClickMoreApps() {
			L.i("AdsMOGO SDK", "MORE APPS CLICKED");

		}

		@Override
		public void didShowMoreApps() {
			L.i("AdsMOGO SDK", "MORE APPS SHOWED");

		}

	};

	/**
	 * Maps a cached interstitial to a successful request result.
	 */
	private void sendReadyed() {
		sendInterstitialRequestResult(true);
	}
	@Override
	public void showInterstitialAd() {
		// Depends on handle() having set adsMogoConfigInterface.
		WeakReference<Activity> weakReference = adsMogoConfigInterface
				.getActivityReference();
		if (weakReference == null) {
			return;
		}
		Activity activity = weakReference.get();
		// A finishing activity is skipped so the ad is not shown over a closing screen.
		if (activity == null || activity.isFinishing()) {
			return;
		}
		// Base-class show handling runs first, then the session is started on this activity before
		// the cached interstitial is shown; with no session, a failed request is reported instead.
		super.showInterstitialAd();
	    if (cb != null) {
	    	cb.onStart(activity);
	    	cb.showInterstitial();
	    } else {
	    	sendInterstitialRequestResult(false);
	    }
	}

	@Override
	public Ration click() {
		return null;
	}

	@Override
	public void finish() {
		L.d("AdsMOGO SDK", "Charboost finish");
		WeakReference<Activity> weakReference = adsMogoConfigInterface
				.getActivityReference();
		if (weakReference == null) {
			return;
		}
		Activity activity = weakReference.get();
		// A finishing activity is the usual time to end the session, so only a collected one stops
		// here.
		if (activity == null) {
			return;
		}
		// cb stays unset when handle() bailed out before creating the session
		if (cb == null) {
			return;
		}
		// The session is stopped before it is destroyed, in the same order as the activity's own
		// lifecycle.
		cb.onStop(activity);
		cb.onDestroy(activity);
	}

	@Override
	public void requestTimeOut() {
		// A timeout is reported the same way as a key or SDK error: as a failed request.
		L.e("AdsMOGO SDK", "charboost time out");
		sendInterstitialRequestResult(false);
	}

}
