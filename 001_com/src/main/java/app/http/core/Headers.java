/*
 * Multi-valued HTTP header map that keeps names in case-sensitive String order and retries a
 * missed lookup with the lowercased name. Typed getters read the first value of a standard header
 * and return 0 when a date or number is missing or unparseable. loadCookies fills the Cookie
 * header from a CookieHandler. toJson and fromJson convert the map to and from a JSON object of
 * value arrays.
 */
package app.http.core;

import app.http.core.util.DateUtils;
import app.http.core.util.MultiValueMap;
import sdk.base.util.common.Logger;

import android.text.TextUtils;

import java.io.IOException;
import java.net.CookieHandler;
import java.net.URI;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Headers extends MultiValueMap<String, String> {

    public Headers() {
        super(new Comparator<String>() {
            @Override
            public int compare(String o1, String o2) {
                return o1.compareTo(o2);
            }
        });
    }


    /**
     * Returns epoch milliseconds from DateUtils. It returns 0 when the header is absent, empty or
     * fails to parse, and the parse error is only logged.
     */
    private long parseDate(String name) {
        String value = getValue(name, 0);
        if (!TextUtils.isEmpty(value)) {
            try {
                return DateUtils.parseMillis(value);
            } catch (ParseException e) {
                Logger.error(e);
            }
        }
        return 0;
    }

    /**
     * Each key present in headers replaces this map's values for that key through set, while keys
     * found only in this map stay. A null argument does nothing.
     */
    public void addAll(Headers headers) {
        if (headers != null) {
            for (String key : headers.keys()) {
                set(key, headers.getValues(key));
            }
        }
    }


    /**
     * Passes an empty request-header map to the handler and keeps only its Cookie entries, matched
     * case-insensitively. Their values are joined into one added value, so [a=1, b=2] becomes a=1;
     * b=2. An IOException is only logged.
     */
    public void loadCookies(URI uri, CookieHandler cookieHandler) {
        try {
            Map<String, List<String>> cookies = new HashMap<String, List<String>>();
            cookies = cookieHandler.get(uri, cookies);
            for (Map.Entry<String, List<String>> entry : cookies.entrySet()) {
                String key = entry.getKey();
                List<String> list = entry.getValue();
                if ("Cookie".equalsIgnoreCase(key)) {
                    add(key, TextUtils.join("; ", list));
                }
            }
        } catch (IOException e) {
            Logger.warn(e);
        }
    }


    /**
     * Clears existing entries first, then expects each member value to be a JSON array, so
     * {"Accept":["a","b"]} adds two Accept values. A non-array member makes new JSONArray throw,
     * which leaves the map partly filled.
     */
    public void fromJson(String json) throws JSONException {
        clear();
        JSONObject jsonObject = new JSONObject(json);
        for (Iterator keys = jsonObject.keys(); keys.hasNext(); ) {
            String key = (String) keys.next();
            String value = jsonObject.optString(key);
            JSONArray jsonArray = new JSONArray(value);
            for (int i = 0; i < jsonArray.length(); i++) {
                add(key, jsonArray.optString(i));
            }
        }
    }


    public String toJson() {
        JSONObject jsonObject = new JSONObject();
        for (Map.Entry<String, List<String>> entry : entrySet()) {
            String key = entry.getKey();
            List<String> list = entry.getValue();
            JSONArray jsonArray = new JSONArray(list);
            try {
                jsonObject.put(key, jsonArray);
            } catch (JSONException e) {
                Logger.error(e);
            }
        }
        return jsonObject.toString();
    }


    public Map<String, String> toMap() {
        Map<String, String> map = new LinkedHashMap<String, String>();
        for (Map.Entry<String, List<String>> entry : entrySet()) {
            String key = entry.getKey();
            List<String> list = entry.getValue();
            map.put(key, TextUtils.join("; ", list));
        }
        return map;
    }


    public String getCacheControl() {
        List<String> controls = getValues("Cache-Control");
        if (controls == null) {
            controls = getValues("Pragma");
        }
        if (controls == null) {
            controls = new ArrayList<String>();
        }
        return TextUtils.join(",", controls);
    }


    public String getContentDisposition() {
        return getValue("Content-Disposition", 0);
    }


    public String getContentEncoding() {
        return getValue("Content-Encoding", 0);
    }


    /**
     * A missing or non-numeric Content-Length, including a value beyond int range, yields 0, since
     * any Throwable from parsing is swallowed.
     */
    public int getContentLength() {
        String text = getValue("Content-Length", 0);
        try {
            return Integer.parseInt(text);
        } catch (Throwable e) {
        }
        return 0;
    }


    public String getContentType() {
        return getValue("Content-Type", 0);
    }


    public String getContentRange() {
        String ranges = getValue("Content-Range", 0);
        if (ranges == null) {
            ranges = getValue("Accept-Range", 0);
        }
        return ranges;
    }


    public long getDate() {
        return parseDate("Date");
    }


    public String getEtag() {
        return getValue("ETag", 0);
    }


    public long getExpires() {
        return parseDate("Expires");
    }


    public long getLastModified() {
        return parseDate("Last-Modified");
    }


    public String getLocation() {
        return getValue("Location", 0);
    }


    public int getResponseCode() {
        String code = getValue("ResponseCode", 0);
        try {
            return Integer.parseInt(code);
        } catch (Exception e) {
        }

        return 0;
    }


    @Override
    public boolean containsKey(String key) {
        return super.containsKey(key) || super.containsKey(key.toLowerCase());
    }


    /**
     * Tries the exact key first and retries with key.toLowerCase() when that gives null or an
     * empty list, so a stored content-type is found by Content-Type.
     */
    @Override
    public List<String> getValues(String key) {
        List<String> value = super.getValues(key);
        if (value == null || value.isEmpty()) {
            value = super.getValues(key.toLowerCase());
        }
        return value;
    }
}
