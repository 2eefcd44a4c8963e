// Stand-in for the Supersonic mediation SDK's provider settings (an ad service that is not
// rebuilt here): one network's rewarded-video and interstitial settings, as JSON objects.
package com.supersonic.mediationsdk.model;

import org.json.JSONException;
import org.json.JSONObject;

public class ProviderSettings {

    private final JSONObject rewardedVideoSettings = new JSONObject();
    private final JSONObject interstitialSettings = new JSONObject();

    public JSONObject getRewardedVideoSettings() {
        return rewardedVideoSettings;
    }

    public JSONObject getInterstitialSettings() {
        return interstitialSettings;
    }

    public void setRewardedVideoSettings(String key, Object value) {
        put(rewardedVideoSettings, key, value);
    }

    public void setInterstitialSettings(String key, Object value) {
        put(interstitialSettings, key, value);
    }

    private static void put(JSONObject settings, String key, Object value) {
        try {
            settings.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
