package com.drateno.advert.config;

import sdk.base.util.common.Logger;

import com.drateno.onlineconfig.OnlineConfigManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the ad settings from the online config. Each platform has one entry under its name:
 * <pre>
 * "Platform_VideoAd": {"switch": "on", "interval": "30", "switching_cycle": "30",
 *     "controls": [{"code": "drateno", "ratio": "1", "max_show_times": "-1"}],
 *     "keys": {"admob": {"ad_admob_video_unitId": "..."}}}
 * </pre>
 * "interval" (seconds) is read for interstitials and natives, "switching_cycle" (seconds) for
 * banners. Codes are the adapters' registry keys, in lower case. The test list holds entries of
 * the same form under the same names.
 */
public class AdConfigReader {

    public enum AdPlatform {
        Platform_InterstitialAd,
        Platform_VideoAd,
        Platform_BannerAd,
        Platform_NativeAd,
        Platform_SplashAd
    }

    /**
     * The platform's entry; an empty one when the config has none or it is not a JSON object.
     */
    private static JSONObject getPlatformConfig(AdPlatform platform) {
        try {
            return new JSONObject(OnlineConfigManager.getInstance().getConfigParam(platform.name(), "{}"));
        } catch (JSONException e) {
            Logger.warn("[AdConfigReader] " + platform + " is not a JSON object: " + e.getMessage());
            return new JSONObject();
        }
    }

    /**
     * A new list each call, in config order. A missing ratio or cap reads as "-1".
     */
    public static List<AdControl> getAdControls(AdPlatform platform) {
        List<AdControl> adControls = new ArrayList<AdControl>();
        JSONArray controls = getPlatformConfig(platform).optJSONArray("controls");
        for (int i = 0; controls != null && i < controls.length(); i++) {
            JSONObject control = controls.optJSONObject(i);
            if (control != null) {
                adControls.add(new AdControl(control.optString("code"), control.optString("ratio", "-1"),
                        control.optString("max_show_times", "-1")));
            }
        }
        return adControls;
    }

    public static String getMasterSwitch(AdPlatform platform) {
        return getPlatformConfig(platform).optString("switch");
    }

    public static String getInterval(AdPlatform platform) {
        return getPlatformConfig(platform).optString("interval");
    }

    public static String getBannerSwitchingCycle(AdPlatform platform) {
        return getPlatformConfig(platform).optString("switching_cycle");
    }

    /**
     * A network's key under the platform, looked up by the lower-cased channel code; "" when unset.
     */
    public static String getConfigValue(AdPlatform platform, String channelCode, String key) {
        JSONObject keys = getPlatformConfig(platform).optJSONObject("keys");
        JSONObject network = keys == null ? null : keys.optJSONObject(channelCode.toLowerCase());
        return network == null ? "" : network.optString(key);
    }

    /**
     * The test list's entry for the platform, or null when it has none.
     */
    public static JSONObject getTestAdConfig(AdPlatform platform) {
        try {
            JSONObject testInfo = OnlineConfigManager.getInstance().getCachedTestInfo();
            return testInfo == null ? null : testInfo.optJSONObject(platform.name());
        } catch (JSONException e) {
            Logger.warn("[AdConfigReader] the test list is not a JSON object: " + e.getMessage());
            return null;
        }
    }
}
