/*
 * Bridges a Unity game to the Yodo1Advert ad SDK on Android. Unity calls these static methods, and
 * each ad event comes back as a JSON string sent to a named method on a Unity GameObject. initSDK
 * must run first, because it stores the Activity that every show, ready and banner method reads.
 * Until then, show methods report failure at once, and the other methods either do nothing or
 * return false. Each show method posts its SDK call to the UI thread with a callback that turns
 * every event into an ad-type code and a result code through convertToJsonString, then sends the
 * result through unitySendMessage to UnityPlayer.
 */
package com.drateno.advert.unity;

import sdk.base.util.common.Logger;

import android.app.Activity;

import com.unity3d.player.UnityPlayer;
import com.drateno.advert.callback.BannerCallback;
import com.drateno.advert.callback.InterstitialCallback;
import com.drateno.advert.callback.NativeCallback;
import com.drateno.advert.callback.VideoCallback;
import com.drateno.advert.diagnostics.AdvertHelper;
import com.drateno.advert.entity.AdErrorCode;
import com.drateno.advert.open.Yodo1Advert;

import org.json.JSONException;
import org.json.JSONObject;

public class UnityYodo1Advertising {

    private static final String TAG = "[UnityYodo1Advertising] ";
    /**
     * Set only by initSDK and shared by every method; the posted runnables read this field when
     * they run, not when they are posted.
     */
    static Activity activity;

    /**
     * Every message to Unity leaves through this one object, which forwards it unchanged to
     * UnityPlayer.UnitySendMessage.
     */
    private static UnityYodo1MessageListener listener = new UnityYodo1MessageListener() {
        @Override
        public void unitySendMessage(String gameObject, String callbackName, String msg) {
            UnityPlayer.UnitySendMessage(gameObject, callbackName, msg);
        }
    };

    /**
     * Stores the Activity before initializing the SDK so later Unity calls can use it; calling
     * this again replaces the stored Activity for all later calls.
     */
    public static void initSDK(Activity mActivity, String appKey) {
        UnityYodo1Advertising.activity = mActivity;
        Yodo1Advert.initSDK(mActivity, appKey);
    }

    public static void setLogEnable(boolean logEnable) {
        Yodo1Advert.setOnLog(logEnable);
    }

    public static void setUserConsent(boolean userConsent) {
        Yodo1Advert.setUserConsent(userConsent);
    }

    public static void setTagForUnderAgeOfConsent(boolean isCOPPA) {
        Yodo1Advert.setTagForUnderAgeOfConsent(isCOPPA);
    }

    /**
     * Logs the target at debug level and the payload at verbose level, then hands all three
     * strings to the listener; if the listener were null, the message would be dropped silently.
     */
    public static void unitySendMessage(String gameObject, String callbackName, String msg) {
        Logger.debug(TAG + "GameObject's name is " + gameObject + ", Method's name is " + callbackName);
        Logger.verbose(TAG + "Android message will send to unity, " +msg );
        if (listener != null) {
            listener.unitySendMessage(gameObject, callbackName, msg);
        }
    }

    /**
     * Sends every event of this showing to the same gameObject and callbackName with ad type 1003.
     * The result is 4 when the video shows, 2 on click and -1 on failure or a missing Activity. On
     * close it is 1 if the video finished, else 0. For example, a fully watched video closes with
     * {"resulType":1003,"code":1}.
     */
    public static void showVideo(final String gameObject, final String callbackName) {
        Logger.debug(TAG + "Unity calls the android showVideo method ...");
        if (activity == null) {
            unitySendMessage(gameObject, callbackName, convertToJsonString(1003, -1,""));
            return;
        }
        // Because the SDK call is posted to the UI thread, showVideo returns before the ad
        // appears, and all results arrive later through the callback.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Yodo1Advert.showVideo(activity, new VideoCallback() {
                    @Override
                    public void onVideoClosed(boolean finished) {
                        if (finished) {
                            unitySendMessage(gameObject, callbackName, convertToJsonString(1003, 1, ""));
                        } else {
                            unitySendMessage(gameObject, callbackName, convertToJsonString(1003, 0, ""));
                        }
                    }

                    @Override
                    public void onVideoShow() {
                        unitySendMessage(gameObject, callbackName, convertToJsonString(1003, 4, ""));
                    }

                    @Override
                    public void onVideoShowFailed(AdErrorCode errorCode) {
                        // The AdErrorCode is not forwarded, so Unity sees only -1 for any failure.
                        unitySendMessage(gameObject, callbackName, convertToJsonString(1003, -1,""));
                    }

                    @Override
                    public void onVideoClicked() {
                        unitySendMessage(gameObject, callbackName, convertToJsonString(1003, 2, ""));
                    }
                });
            }
        });
    }

    public static boolean videoIsReady() {
        Logger.debug(TAG + "Unity calls the android videoIsReady method ...");
        // Reports false rather than failing when initSDK has not stored an Activity yet.
        return activity == null ? false : Yodo1Advert.videoIsReady(activity);
    }

    /**
     * Follows the same pattern as showVideo with ad type 1002. Close always reports 0, because
     * this callback has no finished flag.
     */
    public static void showInterstitial(final String gameObject, final String callbackName) {
        Logger.debug(TAG + "Unity calls the android showInterstitial method ...");
        if (activity == null) {
            unitySendMessage(gameObject, callbackName, convertToJsonString(1002, -1,""));
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Yodo1Advert.showInterstitial(activity, new InterstitialCallback() {
                    @Override
                    public void onInterstitialClosed() {
                        unitySendMessage(gameObject, callbackName, convertToJsonString(1002, 0, ""));
                    }

                    @Override
                    public void onInterstitialShowSucceeded() {
                        unitySendMessage(gameObject, callbackName, convertToJsonString(1002, 4, ""));
                    }

                    @Override
                    public void onInterstitialShowFailed(AdErrorCode errorCode) {
                        unitySendMessage(gameObject, callbackName, convertToJsonString(1002, -1,""));
                    }

                    @Override
                    public void onInterstitialClicked() {
                        unitySendMessage(gameObject, callbackName, convertToJsonString(1002, 2,""));
                    }
                });
            }
        });
    }

    public static boolean interstitialIsReady() {
        Logger.debug(TAG + "Unity calls the android interstitialIsReady method ...");
        return activity == null ? false : Yodo1Advert.interstitialIsReady(activity);
    }

    /**
     * Follows the same pattern with ad type 1005, but goes through AdvertHelper. The four floats
     * for position and size are passed to it unchanged.
     */
    public static void showNativeAd(final String gameObject, final float px, final float py, final float pw, final float ph, final String callbackName) {
        Logger.debug(TAG + "Unity calls the android showNativeAd method ...");

        if (activity == null) {
            unitySendMessage(gameObject, callbackName, convertToJsonString(1005, -1,""));
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AdvertHelper.getInstance().showNativeAd(activity, px, py, pw, ph, new NativeCallback() {
                    @Override
                    public void onNativeClosed() {
                        unitySendMessage(gameObject, callbackName, convertToJsonString(1005, 0, ""));
                    }

                    @Override
                    public void onNativeShow() {
                        unitySendMessage(gameObject, callbackName, convertToJsonString(1005, 4, ""));
                    }

                    @Override
                    public void onNativeShowFailed(AdErrorCode errorCode) {
                        unitySendMessage(gameObject, callbackName, convertToJsonString(1005, -1,""));
                    }

                    @Override
                    public void onNativeClicked() {
                        unitySendMessage(gameObject, callbackName, convertToJsonString(1005, 2,""));
                    }
                });
            }
        });
    }

    /**
     * Unlike the show and banner methods, this calls AdvertHelper directly on the calling thread
     * rather than through runOnUiThread.
     */
    public static void removeNativeAd() {
        Logger.debug(TAG + "Unity calls the android removeNativeAd method ...");
        if (activity == null) {
            return;
        }
        AdvertHelper.getInstance().removeNativeAd(activity);
    }

    public static boolean nativeIsReady() {
        // Returns false before initSDK. Otherwise it asks AdvertHelper whether a native ad is
        // loaded.
        return activity == null ? false : AdvertHelper.getInstance().checkNativeAdLoaded(activity);
    }

    /**
     * Uses ad type 1001 with the same result codes as the other show methods: 0 on close, 4 on
     * show, 2 on click and -1 on failure or a missing Activity.
     */
    public static void ShowBanner(final String gameObject, final String callbackName) {
        Logger.debug(TAG + "Unity calls the android ShowBanner method ...");
        if (activity == null) {
            unitySendMessage(gameObject, callbackName, convertToJsonString(1001, -1,""));
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Yodo1Advert.showBanner(activity, new BannerCallback() {
                    @Override
                    public void onBannerClosed() {
                        unitySendMessage(gameObject, callbackName, convertToJsonString(1001, 0, ""));
                    }

                    @Override
                    public void onBannerShow() {
                        unitySendMessage(gameObject, callbackName, convertToJsonString(1001, 4, ""));
                    }

                    @Override
                    public void onBannerShowFailed(AdErrorCode errorCode) {
                        unitySendMessage(gameObject, callbackName, convertToJsonString(1001, -1,""));
                    }

                    @Override
                    public void onBannerClicked() {
                        unitySendMessage(gameObject, callbackName, convertToJsonString(1001, 2,""));
                    }
                });
            }
        });
    }

    /**
     * Passes align to the SDK as is on the UI thread. Before initSDK the call is ignored, and
     * Unity receives no message either way.
     */
    public static void SetBannerAlign(final int align) {
        Logger.debug(TAG + "Unity calls the android SetBannerAlign method ...");
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Yodo1Advert.setBannerAlign(activity, align);
            }
        });
    }

    public static void HideBanner() {
        Logger.debug(TAG + "Unity calls the android hideBanner method ...");
        if (activity == null) {
            return;
        }
        // Only hides the banner and sends nothing to Unity; RemoveBanner below calls the SDK's
        // removeBanner instead.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Yodo1Advert.hideBanner(activity);
            }
        });
    }

    public static void RemoveBanner() {
        Logger.debug(TAG + "Unity calls the android removeBanner method ...");
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Yodo1Advert.removeBanner(activity);
            }
        });
    }

    // The ad type is sent under "resulType" and the event result under "code"; extra is not sent.
    static String convertToJsonString(int adType, int resultType,String extra) {
        JSONObject jsonObject = new JSONObject();
        // put with a literal key and an int value cannot fail here, so the empty catch only
        // satisfies the checked exception and the result always has both keys.
        try {
            jsonObject.put("resulType", adType);
            jsonObject.put("code", resultType);
        } catch (JSONException e) {
        }
        // For example, convertToJsonString(1002, 2, "x") yields {"resulType":1002,"code":2}, with
        // the keys in insertion order on Android.
        return jsonObject.toString();
    }
}
