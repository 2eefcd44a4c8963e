/*
 * Connects the app's advert layer to the Tapjoy SDK for interstitial and rewarded video placements
 * under channel code "Tapjoy". onCreate reads the app key and two placement names from config and
 * starts an asynchronous connect. Each reload builds a fresh TJPlacement with its listener and
 * requests content, and the show methods display that placement once its content is ready.
 * Listener objects turn placement events into calls on the callbacks most recently stored by the
 * show and reload methods. Reloads fail at once with code 5 when they come before onCreate or the
 * key or placement is missing, and with code 0 when they come before connect completes.
 */
package com.drateno.advert.adapter;

import sdk.base.util.common.Logger;
import sdk.base.util.common.PrivacyInfo;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;

import com.tapjoy.TJActionRequest;
import com.tapjoy.TJConnectListener;
import com.tapjoy.TJError;
import com.tapjoy.TJPlacement;
import com.tapjoy.TJPlacementListener;
import com.tapjoy.TJPlacementVideoListener;
import com.tapjoy.Tapjoy;
import com.tapjoy.TapjoyLog;
import com.drateno.advert.AdvertAdapter;
import com.drateno.advert.AdvertCallback;
import com.drateno.advert.ReloadCallback;
import com.drateno.advert.config.AdConfigReader;

import java.util.Hashtable;

public class AdvertAdaptertapjoy extends AdvertAdapter {
    private static final String CHANNEL_CODE = "Tapjoy";
    private static final String KEY_APPKEY = "ad_tapjoy_appkey";
    private static final String KEY_PLACEMENT_VIDEO = "ad_tapjoy_placement_video";
    private static final String KEY_PLACEMENT_INTERSTITIAL = "ad_tapjoy_placement_interstitial";
    /**
     * Static config shared by all instances, set only by onCreate and null until then.
     * TextUtils.isEmpty treats null as empty, so isValidConfiguration rejects reloads made before
     * onCreate.
     */
    private static String appkey;
    private static String placementVideo;
    private static String placementInterstitial;
    /**
     * Each holds the callback from the latest call of its method and is read by the listener
     * objects. Each is null until that first call.
     */
    private AdvertCallback videoCallback;
    private AdvertCallback intersititalCallback;
    private ReloadCallback reloadInterCallback;
    private ReloadCallback reloadVideoCallback;

    /**
     * A reload that gets past the connect check replaces the placement, so the ready checks and
     * show calls use the most recent request.
     */
    private TJPlacement intersitialPlacement;
    private TJPlacement videoPlacement;

    @Override
    public void showVideoAdvert(Activity activity, final AdvertCallback advertCallback) {
        this.videoCallback = advertCallback;
        activity.runOnUiThread(() -> {
            if (videoPlacement != null && videoPlacement.isContentReady()) {
                videoPlacement.showContent();
            } else {
                advertCallback.onAdError(2, "The AD has not been cached successfully, try again later.", getAdvertCode());
            }


        });
    }

    @Override
    public void reloadVideoAdvert(Activity activity, ReloadCallback reloadCallback) {
        // The callback is stored first, so it gets either the immediate configuration failure or
        // the later placement events.
        this.reloadVideoCallback = reloadCallback;
        if (!isValidConfiguration(AdConfigReader.AdPlatform.Platform_VideoAd, reloadCallback, null)) {
            return;
        }

        try {
            // Content can only be requested after connect succeeds. Before that the call is
            // answered as a load failure.
            if (Tapjoy.isConnected()) {
                Logger.log("Tapjoy video onConnectSuccess");
                // Each reload creates a new placement object, and the video listener is attached
                // before requestContent so that onVideoComplete from this placement reaches
                // videoCallback.
                videoPlacement = Tapjoy.getPlacement(placementVideo, videoListener);
                videoPlacement.setVideoListener(tjPlacementVideoListener);
                videoPlacement.requestContent();
            } else {
                Logger.log("Tapjoy SDK must finish connecting before requesting content.");
                reloadCallback.onAdvertLoadFailed(0, 0, "uninitialized", getAdvertCode());
            }
        } catch (Exception e) {
            // Any Exception or Error from the SDK is printed and not passed on, so in that case
            // the callback gets no result from this call.
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean videoAdvertIsLoaded(Activity activity) {
        return videoPlacement != null && videoPlacement.isContentReady();
    }

    @Override
    public void showIntersititalAdvert(Activity activity, final AdvertCallback advertCallback) {
        this.intersititalCallback = advertCallback;
        // The try covers only the posting of the runnable; anything thrown later inside it on the
        // UI thread is not caught here. A posting failure gives onAdError code 2 with the message
        // "Exception".
        try {
            activity.runOnUiThread(() -> {
                if (intersitialPlacement != null && intersitialPlacement.isContentReady()) {
                    intersitialPlacement.showContent();
                } else {
                    advertCallback.onAdError(2, "The AD has not been cached successfully, try again later.", getAdvertCode());
                }
            });
        } catch (Exception e) {
            advertCallback.onAdError(2, "Exception", getAdvertCode());
        }
    }

    @Override
    public void reloadInterstitialAdvert(Activity activity, ReloadCallback reloadCallback) {
        this.reloadInterCallback = reloadCallback;
        if (!isValidConfiguration(AdConfigReader.AdPlatform.Platform_InterstitialAd, reloadCallback, null)) {
            return;
        }

        try {
            if (Tapjoy.isConnected()) {
                // Unlike the video path, no video listener is attached, so show, dismiss and click
                // events come only from interstitialListener.
                intersitialPlacement = Tapjoy.getPlacement(placementInterstitial, interstitialListener);
                intersitialPlacement.requestContent();
            } else {
                Logger.log("Tapjoy SDK must finish connecting before requesting content.");
                reloadCallback.onAdvertLoadFailed(0, 0, "uninitialized", getAdvertCode());
            }
        } catch (Exception e) {
            // The exception is only logged, and the reload callback gets no result for this call.
            Logger.log("Tapjoy SDK Exception .");
        }
    }

    @Override
    public boolean interstitialAdvertIsLoaded(Activity activity) {
        return intersitialPlacement != null && intersitialPlacement.isContentReady();

    }

    @Override
    public String getAdvertCode() {
        return CHANNEL_CODE;
    }

    @Override
    public String getSDKVesion() {
        // Reports the version string of the linked Tapjoy SDK.
        return Tapjoy.getVersion();
    }

    @Override
    public void onCreateApplication(Application application) {

    }

    @Override
    public void onCreate(Activity activity) {
        //获取配置的广告参数
        appkey = AdConfigReader.getConfigValue(AdConfigReader.AdPlatform.Platform_VideoAd, CHANNEL_CODE, KEY_APPKEY);
        placementVideo = AdConfigReader.getConfigValue(AdConfigReader.AdPlatform.Platform_VideoAd, CHANNEL_CODE, KEY_PLACEMENT_VIDEO);
        placementInterstitial = AdConfigReader.getConfigValue(AdConfigReader.AdPlatform.Platform_InterstitialAd, CHANNEL_CODE, KEY_PLACEMENT_INTERSTITIAL);
        // The app key is read only from the video section. Without it, connect is never called, so
        // Tapjoy.isConnected stays false and every reload fails.
        if (TextUtils.isEmpty(appkey)) {
            return;
        }

        // SDK logging is switched off twice: through the connect flag and through the two debug
        // switches.
        Hashtable<String, Object> connectFlags = new Hashtable<>();
        connectFlags.put("TJC_OPTION_ENABLE_LOGGING", "false");
        Tapjoy.setDebugEnabled(false);
        TapjoyLog.setDebugEnabled(false);
        Logger.log("Tapjoy init ...");
        // Tapjoy gets the activity before connecting, and setPrivacy passes it again later.
        Tapjoy.setActivity(activity);
        // connect finishes asynchronously, and this listener only logs. Reloads made before
        // success are answered as load failures.
        Tapjoy.connect(activity.getApplicationContext(), appkey, connectFlags, new TJConnectListener() {
            @Override
            public void onConnectSuccess() {
                Logger.log("Tapjoy onConnectSuccess");
            }

            @Override
            public void onConnectFailure() {
                Logger.log("Tapjoy onConnectFailure");
            }

        });
    }

    @Override
    public void onResume(Activity activity) {
        // Resume and pause map to Tapjoy's activity start and stop. Unlike the SDK calls in
        // onCreate, these run even when no app key was found.
        Tapjoy.onActivityStart(activity);
    }

    @Override
    public void onPause(Activity activity) {
        Tapjoy.onActivityStop(activity);
    }

    @Override
    public void onDestroy(Activity activity) {

    }

    @Override
    public void setPrivacy(PrivacyInfo privacy, Activity activity) {
        // Consent is sent as the string "1" or "0", and the age-restricted flag goes to
        // belowConsentAge.
        Tapjoy.setUserConsent(privacy.hasUserConsent() ? "1" : "0");
        Tapjoy.belowConsentAge(privacy.isAgeRestrictedUser());
        Tapjoy.setActivity(activity);
    }

    /**
     * A request failure reaches reloadVideoCallback as code 6 with Tapjoy's error code and
     * message, and onContentReady reports the video as loaded. onRequestSuccess only logs, so a
     * successful request counts as loaded only after onContentReady. Show, dismiss and click
     * become events 4, 0 and 2 on videoCallback.
     */
    private TJPlacementListener videoListener = new TJPlacementListener() {

        @Override
        public void onRequestSuccess(TJPlacement tjPlacement) {
            Logger.log("Tapjoy RewardedAd onRequestSuccess");
        }

        @Override
        public void onRequestFailure(TJPlacement tjPlacement, TJError tjError) {
            Logger.log("Tapjoy RewardedAd onRequestFailure, tjPlacement: " + tjPlacement + ", tjError code: " + tjError.code + ", tjError message: " + tjError.message);
            if (reloadVideoCallback != null) {
                reloadVideoCallback.onAdvertLoadFailed(6, tjError.code, tjError.message, getAdvertCode());
            }
        }

        @Override
        public void onContentReady(TJPlacement tjPlacement) {
            Logger.log("Tapjoy RewardedAd onContentReady");
            if (reloadVideoCallback != null) {
                reloadVideoCallback.onAdvertLoaded(getAdvertCode());
            }
        }

        @Override
        public void onContentShow(TJPlacement tjPlacement) {
            Logger.log("Tapjoy RewardedAd onContentShow");
            if (videoCallback != null)
                videoCallback.onEvent(4, getAdvertCode());
        }

        @Override
        public void onContentDismiss(TJPlacement tjPlacement) {
            Logger.log("Tapjoy RewardedAd onContentDismiss");
            if (videoCallback != null)
                videoCallback.onEvent(0, getAdvertCode());
        }

        @Override
        public void onPurchaseRequest(TJPlacement tjPlacement, TJActionRequest tjActionRequest, String s) {
            Logger.log("Tapjoy RewardedAd onPurchaseRequest");
        }

        @Override
        public void onRewardRequest(TJPlacement tjPlacement, TJActionRequest tjActionRequest, String s, int i) {
            // Reward requests are only logged. The reward event 5 comes from
            // tjPlacementVideoListener.onVideoComplete instead.
            Logger.log("Tapjoy RewardedAd onRewardRequest");
        }

        @Override
        public void onClick(TJPlacement tjPlacement) {
            Logger.log("Tapjoy RewardedAd onClick");
            if (videoCallback != null)
                videoCallback.onEvent(2, getAdvertCode());
        }
    };

    /**
     * Attached only to video placements. A finished video sends event 5, while start and error
     * callbacks do nothing.
     */
    private TJPlacementVideoListener tjPlacementVideoListener = new TJPlacementVideoListener() {

        @Override
        public void onVideoStart(TJPlacement tjPlacement) {

        }

        @Override
        public void onVideoError(TJPlacement tjPlacement, String s) {

        }

        @Override
        public void onVideoComplete(TJPlacement tjPlacement) {
            if (videoCallback != null)
                videoCallback.onEvent(5, getAdvertCode());
        }
    };

    /**
     * Works like videoListener, except that a request failure is reported with code 5 rather than
     * 6. Show and dismiss pass CHANNEL_CODE directly, which is the same value getAdvertCode
     * returns.
     */
    private TJPlacementListener interstitialListener = new TJPlacementListener() {

        @Override
        public void onRequestSuccess(TJPlacement tjPlacement) {
            Logger.log("Tapjoy InterstitialAd onRequestSuccess");
        }

        @Override
        public void onRequestFailure(TJPlacement tjPlacement, TJError tjError) {
            Logger.log("Tapjoy InterstitialAd onRequestFailure, tjPlacement:" + tjPlacement + ", tjError code:" + tjError.code + ", tjError message: " + tjError.message);
            if (reloadInterCallback != null)
                reloadInterCallback.onAdvertLoadFailed(5, tjError.code, tjError.message, getAdvertCode());
        }

        @Override
        public void onContentReady(TJPlacement tjPlacement) {
            Logger.log("Tapjoy InterstitialAd onContentReady");
            if (reloadInterCallback != null) {
                reloadInterCallback.onAdvertLoaded(getAdvertCode());
            }
        }

        @Override
        public void onContentShow(TJPlacement tjPlacement) {
            Logger.log("Tapjoy InterstitialAd onContentShow");
            if (intersititalCallback != null)
                intersititalCallback.onEvent(4, CHANNEL_CODE);
        }

        @Override
        public void onContentDismiss(TJPlacement tjPlacement) {
            Logger.log("Tapjoy InterstitialAd onContentDismiss");
            if (intersititalCallback != null)
                intersititalCallback.onEvent(0, CHANNEL_CODE);
        }

        @Override
        public void onPurchaseRequest(TJPlacement tjPlacement, TJActionRequest tjActionRequest, String s) {
            Logger.log("Tapjoy InterstitialAd onPurchaseRequest");
        }

        @Override
        public void onRewardRequest(TJPlacement tjPlacement, TJActionRequest tjActionRequest, String s, int i) {
            Logger.log("Tapjoy InterstitialAd onRewardRequest");
        }


        @Override
        public void onClick(TJPlacement tjPlacement) {
            Logger.log("Tapjoy InterstitialAd onClick");
            if (intersititalCallback != null)
                intersititalCallback.onEvent(2, getAdvertCode());
        }
    };

    /**
     * The check depends on the platform: interstitial needs the app key and the interstitial
     * placement, video needs the app key and the video placement, and any other platform passes.
     * On failure each non-null callback gets code 5 at once, before any SDK call. Example: with
     * the key set but placementVideo empty, video reloads fail while interstitial reloads go
     * ahead.
     */
    public boolean isValidConfiguration(AdConfigReader.AdPlatform platform, ReloadCallback reloadCallback, AdvertCallback advertCallback) {
        boolean isValid = true;
        if (platform == AdConfigReader.AdPlatform.Platform_InterstitialAd) {
            if (TextUtils.isEmpty(appkey) || TextUtils.isEmpty(placementInterstitial)) {
                isValid = false;
            }
        } else if (platform == AdConfigReader.AdPlatform.Platform_VideoAd) {
            if (TextUtils.isEmpty(appkey) || TextUtils.isEmpty(placementVideo)) {
                isValid = false;
            }
        }
        if (!isValid) {
            if (reloadCallback != null)
                reloadCallback.onAdvertLoadFailed(5, 0, "", getAdvertCode());
            if (advertCallback != null)
                advertCallback.onAdError(5, "", getAdvertCode());
        }
        return isValid;
    }

}
