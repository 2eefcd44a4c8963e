// Stand-in for the Vungle SDK (an ad service that is not rebuilt here): init with an app id, load and
// play by placement id, and consent. Every callback is posted to the main looper after the call
// returns; isInitialized turns true when init success is reported, and a loaded ad is playable once
// its load is reported. A played ad reports start, then its end as completed, with the
// call-to-action not clicked unless tapCallToAction() was called before the play.
package com.vungle.warren;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.HashSet;
import java.util.Set;

public class Vungle {

    public enum Consent {
        OPTED_IN, OPTED_OUT
    }

    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static final Set<String> loaded = new HashSet<>();
    private static boolean initialized;
    private static boolean ctaTapped;

    public static Consent consent;
    public static String consentMessageVersion;

    public static void init(final String appId, Context context, final InitCallback callback) {
        handler.post(() -> {
            if (TextUtils.isEmpty(appId)) {
                callback.onError(new IllegalArgumentException("The app id is empty"));
                return;
            }
            initialized = true;
            callback.onSuccess();
        });
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static void loadAd(final String placementId, final LoadAdCallback callback) {
        final String failure = !initialized ? "Vungle is not initialized"
                : TextUtils.isEmpty(placementId) ? "The placement id is empty" : null;
        handler.post(() -> {
            if (failure != null) {
                callback.onError(placementId, new IllegalStateException(failure));
                return;
            }
            loaded.add(placementId);
            callback.onAdLoad(placementId);
        });
    }

    public static boolean canPlayAd(String placementId) {
        return loaded.contains(placementId);
    }

    /** The tests' way to play the user's tap on the call-to-action of the next ad played. */
    public static void tapCallToAction() {
        ctaTapped = true;
    }

    /** config stands for the SDK's AdConfig, which the project only passes as null. */
    public static void playAd(final String placementId, Object config, final PlayAdCallback callback) {
        final boolean played = loaded.remove(placementId);
        final boolean clicked = played && ctaTapped;
        if (played) {
            ctaTapped = false;
        }
        handler.post(() -> {
            if (!played) {
                callback.onError(placementId, new IllegalStateException("No ad is loaded for placement " + placementId));
                return;
            }
            callback.onAdStart(placementId);
            callback.onAdEnd(placementId, true, clicked);
        });
    }

    public static void updateConsentStatus(Consent status, String consentMessageVersion) {
        consent = status;
        Vungle.consentMessageVersion = consentMessageVersion;
    }
}
