package sdk.common.analytics.stats.event.tracker;

import analytics.upload.AnalyticsManager;

import android.app.Activity;

import java.util.HashMap;

/**
 * The ad engine's way into analytics: starts it for the app and records ad events.
 */
public class AdvertActivityTracker {

    public static void collectData(Activity activity, String appKey) {
        AnalyticsManager.getInstance().init(activity, appKey);
    }

    public static void trackEvent(String event, String code, String result) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("AdvertCode", code);
        params.put("Result", result);
        AnalyticsManager.getInstance().trackEvent(event, params);
    }
}
