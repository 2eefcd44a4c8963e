// Stand-in for Unity Monetization (an ad service that is not rebuilt here). initialize completes on
// the main looper with a non-empty game id, or reports an error. The game's placements are the ids
// the app asks about: once initialised, isReady for an id with no showable content starts loading
// it, and readiness is reported to the listener on the main looper; a shown content is not ready
// again until reloaded this way.
package com.unity3d.services.monetization;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.unity3d.services.UnityServices;
import com.unity3d.services.monetization.placementcontent.ads.ShowAdPlacementContent;
import com.unity3d.services.monetization.placementcontent.core.PlacementContent;

import java.util.HashMap;
import java.util.Map;

public class UnityMonetization {

    private static final Handler handler = new Handler(Looper.getMainLooper());
    /** The latest content of each placement; null while it loads. */
    private static final Map<String, PlacementContent> contents = new HashMap<>();
    private static IUnityMonetizationListener listener;

    public enum PlacementContentState {
        WAITING, READY
    }

    public static void initialize(Activity activity, final String gameId, IUnityMonetizationListener monetizationListener, boolean testMode) {
        listener = monetizationListener;
        handler.post(() -> {
            if (TextUtils.isEmpty(gameId)) {
                listener.onUnityServicesError(UnityServices.UnityServicesError.INVALID_ARGUMENT, "The game id is empty");
            } else {
                UnityServices.gameId = gameId;
            }
        });
    }

    public static boolean isReady(final String placementId) {
        PlacementContent content = contents.get(placementId);
        if (content != null && content.isReady()) {
            return true;
        }
        if ((content != null || !contents.containsKey(placementId)) && UnityServices.isInitialized()) {
            contents.put(placementId, null);
            handler.post(() -> {
                PlacementContent loaded = new ShowAdPlacementContent(placementId);
                contents.put(placementId, loaded);
                listener.onPlacementContentStateChange(placementId, loaded, PlacementContentState.WAITING, PlacementContentState.READY);
                listener.onPlacementContentReady(placementId, loaded);
            });
        }
        return false;
    }

    public static PlacementContent getPlacementContent(String placementId) {
        return contents.get(placementId);
    }
}
