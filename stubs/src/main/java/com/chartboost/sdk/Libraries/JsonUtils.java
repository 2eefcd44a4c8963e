// Stand-in for the Chartboost SDK's JSON helpers (an ad service's internals, not rebuilt here): pairs
// of a key and a value, put into a JSONObject.
package com.chartboost.sdk.Libraries;

import org.json.JSONException;
import org.json.JSONObject;

public final class JsonUtils {

    public static final class KeyValue {
        final String key;
        final Object value;

        KeyValue(String key, Object value) {
            this.key = key;
            this.value = value;
        }
    }

    public static KeyValue pair(String key, Object value) {
        return new KeyValue(key, value);
    }

    public static JSONObject toJson(KeyValue[] pairs) {
        JSONObject json = new JSONObject();
        try {
            for (KeyValue pair : pairs) {
                json.put(pair.key, pair.value);
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return json;
    }
}
