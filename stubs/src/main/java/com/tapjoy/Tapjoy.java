// Stand-in for the Tapjoy SDK's entry point (an ad service that is not rebuilt here): connect with
// an SDK key, placements, privacy flags and the activity hooks. Connect reports on the main looper
// after the call returns; isConnected turns true when success is reported.
package com.tapjoy;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.Hashtable;

public class Tapjoy {

    private static final String VERSION = "stand-in";

    private static boolean connected;

    public static Activity activity;
    /** The activity between onActivityStart and onActivityStop. */
    public static Activity startedActivity;
    public static boolean debugEnabled;
    public static String userConsent;
    public static boolean belowConsentAge;

    public static void connect(Context context, String sdkKey, Hashtable<String, ?> connectFlags, final TJConnectListener listener) {
        final boolean success = !TextUtils.isEmpty(sdkKey);
        new Handler(Looper.getMainLooper()).post(() -> {
            connected = connected || success;
            if (listener == null) {
                return;
            }
            if (success) {
                listener.onConnectSuccess();
            } else {
                listener.onConnectFailure();
            }
        });
    }

    public static boolean isConnected() {
        return connected;
    }

    public static TJPlacement getPlacement(String placementName, TJPlacementListener listener) {
        return new TJPlacement(placementName, listener);
    }

    public static String getVersion() {
        return VERSION;
    }

    public static void setDebugEnabled(boolean enabled) {
        debugEnabled = enabled;
    }

    public static void setActivity(Activity current) {
        activity = current;
    }

    public static void onActivityStart(Activity current) {
        startedActivity = current;
    }

    public static void onActivityStop(Activity current) {
        startedActivity = null;
    }

    public static void setUserConsent(String consent) {
        userConsent = consent;
    }

    public static void belowConsentAge(boolean below) {
        belowConsentAge = below;
    }
}
