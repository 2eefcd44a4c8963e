/*
 * Fetches remote configuration, stores it, and serves parameters from it. init(Context, String)
 * must run before fetchConfig, because it stores the app key and context that the request needs.
 * fetchConfig starts a RequestTask thread that posts the request, and the reply comes back to the
 * handler defined here. On a rejected or unreadable reply, that handler falls back to a static
 * file named by the MD5 of the app key. Successful paths write the cache file and identifiers into
 * stored settings, answer the ResultCallback and send a broadcast; later reads go through
 * getCachedConfig and getConfigParam.
 */
package com.drateno.onlineconfig;

import app.http.client.HttpCallback;
import app.http.client.HttpManager;
import app.http.client.HttpResult;
import app.http.client.ResultHandler;
import app.http.core.HttpClient;
import app.http.core.HttpMethod;
import app.http.core.rest.HttpReply;
import app.http.core.rest.HttpRequest;

import sdk.base.util.common.DeviceInfo;
import sdk.base.util.common.Logger;
import sdk.base.util.common.MetaDataReader;
import sdk.base.util.common.MetaDataUtils;
import sdk.base.util.common.Md5Util;
import sdk.base.util.common.PermissionUtil;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;

// 管理器：配置获取入口
public class OnlineConfigManager {
    /**
     * init fills these from manifest meta-data, and RequestTask sends them with every request; the
     * package-private statics on the next line are read by RequestTask directly.
     */
    public static String channelCode = "", sdkVersion = "", sdkType = "";
    /**
     * longitude and latitude stay empty strings unless fetchLocation finds a last known location;
     * RequestTask sends them as they are.
     */
    static String appKey, gameVersion, longitude, latitude;
	/**
	 * environment picks the endpoint in getBaseUrl; nothing shown changes it from "product".
	 */
	private static String packageName, environment = "product";
    /**
     * Start of the 20-minute throttle in fetchConfig; the failure paths set it back to 0 so the
     * next call can retry at once.
     */
    private static long lastRequestTime = 0;

    static Context appContext;

    /**
     * volatile so the double-checked locking in getInstance never hands out a partly built object.
     */
    private static volatile OnlineConfigManager instance;
    /**
     * Filled lazily from the cache file by getCachedConfig and never replaced afterwards, so data
     * written by a later fetch is not seen here in the same process.
     */
    public JSONObject cachedConfig = null;
    public JSONObject cachedTestInfo = null;
	/**
	 * Guards only init(Context, String); init(Context) ignores it.
	 */
	private boolean initialized = false;

    static {
        longitude = "";
        latitude = "";
    }

    private OnlineConfigManager() {
    }

    public static OnlineConfigManager getInstance() {
        if (instance == null) {
            synchronized (OnlineConfigManager.class) {
                if (instance == null) {
                    instance = new OnlineConfigManager();
                }
            }
        }
        return instance;
    }

    /**
     * Any environment other than exactly "test", including null or empty, uses the production
     * address.
     */
    final String getBaseUrl() {
        if (!TextUtils.isEmpty(environment) && environment.equals("test")) {
            return "http://olc-test.config.example:8080/config/getDataV2";
        } else {
            return "https://olc.config.example/config/getDataV2/";
        }
    }

    /**
     * Each call starts a new thread; the handler therefore runs on whatever thread the HTTP
     * library uses to answer.
     */
    private void startRequestThread(final ResultHandler callback) {
        new Thread(new RequestTask(this, callback)).start();
    }

    // 静态配置（CDN）兜底
    private void fetchFromCdn(final ResultCallback callback) {
        connectCdn(new ResultHandler() {
            @Override
            public void onResult(HttpResult result) {
                String strResponse = result.getContent();
                Logger.info("[Yodo1OnlineConfig] CDN onYodo1RequestComplete, the response string:" + strResponse);
                if (strResponse != null) {
                    try {
                        // All spaces are stripped before parsing, including spaces inside string
                        // values.
                        JSONObject jsonObject = new JSONObject(strResponse.replace(" ", ""));
                        String data_identifer = jsonObject.optString("data_identifer");
                        Logger.info("[Yodo1OnlineConfig] CDN onYodo1RequestComplete data_identifer : " + data_identifer);
                        String location_identifer = jsonObject.optString("location_identifer");
                        Logger.info("[Yodo1OnlineConfig] CDN onYodo1RequestComplete location_identifer : " + location_identifer);
                        String local_data_identifer = MetaDataUtils.getString(appContext, "data_identifer");
                        if (TextUtils.isEmpty(local_data_identifer)) {
                            local_data_identifer = "0";
                        }
                        // Only a strictly newer identifier replaces the cache. For example, remote
                        // "5" against stored "3" stores and returns the new data, while remote "3"
                        // against stored "3" returns the existing cache text.
                        if (Long.valueOf(data_identifer) > Long.valueOf(local_data_identifer)) {
                            JSONObject data = jsonObject.optJSONObject("data");
                            boolean is_test_model = jsonObject.optBoolean("is_test_model");
                            String device_source = jsonObject.optString("device_source");
                            JSONObject test_list = jsonObject.optJSONObject("test_list");
                            if (test_list != null) {
                                MetaDataUtils.putString(appContext, "OnlineConfigParams_TestInfo", test_list.toString());
                            }
                            MetaDataUtils.putBoolean(appContext, "OnlineConfigParams_TestDevice", is_test_model);
                            MetaDataUtils.putString(appContext, "OnlineConfigParams_TestDeviceSource", device_source);
                            MetaDataUtils.putString(appContext, "data_identifer", data_identifer);
                            ConfigCache.writeCache(appContext, data, "onlineconfig");
                            callback.onResult(0, data.toString());
                        } else {
                            // The cached text is returned with code 0 even when no cache file
                            // exists, in which case it is empty.
                            String cacheValue = ConfigCache.readCache(appContext, "onlineconfig");
                            callback.onResult(0, cacheValue);
                        }
                        // Sent after either branch, but not on the error paths below.
                        sendUpdateBroadcast();
                    } catch (JSONException | NumberFormatException e) {
                        Logger.info("[Yodo1OnlineConfig] CDN onYodo1RequestComplete, json解析异常, message: " + e.getMessage() + ", cause: " + e.getCause());
                        // A parse error, a missing or non-numeric identifier and a null body all
                        // end with -1 and an empty string; there is no further fallback.
                        callback.onResult(-1, "");
                    }
                } else {
                    callback.onResult(-1, "");
                }
            }
        });
    }

    /**
     * Success and failure are handled alike: each reply goes through parseResponse and reaches the
     * handler, which decides only by the content.
     */
    private void connectCdn(final ResultHandler resultHandler) {
        String md5SdkKey = Md5Util.md5(appKey);
        HttpRequest request = HttpClient.createRequest("https://ocd.config.example/configfiles/" + md5SdkKey + ".json", HttpMethod.GET);
        Logger.info("[Yodo1OnlineConfig] Connecting to the CDN configuration, the request url: " + request.getUrl());
        HttpManager.getInstance().request(0, request, new HttpCallback<String>() {
            @Override
            public void onSucceed(int what, HttpReply<String> httpResponse) {
                Logger.info("[Yodo1OnlineConfig] Connect CDN configuration onSucceed, the response: " + httpResponse.getBody());
                HttpResult response = HttpManager.getInstance().parseResponse(0, httpResponse);
                resultHandler.onResult(response);
            }

            @Override
            public void onFailed(int what, HttpReply<String> httpResponse) {
                Logger.info("[Yodo1OnlineConfig] Connect CDN configuration onFailed");
                HttpResult response = HttpManager.getInstance().parseResponse(0, httpResponse);
                resultHandler.onResult(response);
            }
        }, false);
    }

    /**
     * Only the last known location is read; no updates are requested. GPS is preferred and network
     * is used only when GPS has none. Values are rounded to two decimals with a point in every
     * locale, e.g. 121.4737 becomes "121.47". Any exception is logged and the previous values stay.
     */
    private void fetchLocation() {
        try {
            String[] coarsePermission = new String[]{"android.permission.ACCESS_COARSE_LOCATION"};
            String[] finePermission = new String[]{"android.permission.ACCESS_FINE_LOCATION"};

            // Manifest declaration and runtime grant are checked separately, and at each stage
            // either coarse or fine is enough to go on.
            boolean coarseDeclared = PermissionUtil.isPermissionDeclared(appContext, coarsePermission);
            boolean fineDeclared = PermissionUtil.isPermissionDeclared(appContext, finePermission);

            if (!coarseDeclared && !fineDeclared) {
                Logger.info("[Yodo1OnlineConfig] getLocation Manifest中缺少 ACCESS_COARSE_LOCATION 定位权限");
            } else {
                boolean coarseGranted = PermissionUtil.isPermissionGranted(appContext, coarsePermission);
                boolean fineGranted = PermissionUtil.isPermissionGranted(appContext, finePermission);

                if (!coarseGranted && !fineGranted) {
                    Logger.info("[Yodo1OnlineConfig] getLocation 当前应用未授权获取到定位权限");
                } else {
                    LocationManager locationManager = (LocationManager) appContext.getSystemService(Context.LOCATION_SERVICE);
                    Location locationGPS = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                    if (locationGPS != null) {
                        Logger.info("[Yodo1OnlineConfig] getLocation 当前GPS定位经纬度为: getLatitude = " + locationGPS.getLatitude() + ", getLongitude = " + locationGPS.getLongitude());
                        longitude = String.format(Locale.US, "%.2f", locationGPS.getLongitude());
                        latitude = String.format(Locale.US, "%.2f", locationGPS.getLatitude());
                    } else {
                        Location locationNet = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                        if (locationNet != null) {
                            Logger.info("[Yodo1OnlineConfig] getLocation 当前网络定位经纬度为: getLatitude = " + locationNet.getLatitude() + ", getLongitude = " + locationNet.getLongitude());
                            longitude = String.format(Locale.US, "%.2f", locationNet.getLongitude());
                            latitude = String.format(Locale.US, "%.2f", locationNet.getLatitude());
                        }
                    }
                }
            }
        } catch (Exception e) {
            Logger.info("[Yodo1OnlineConfig] getLocation 当前定位异常");
        }
    }

    /**
     * The intent carries no extras; the new values are available only through the cache file and
     * stored settings.
     */
    private void sendUpdateBroadcast() {
        Logger.info("[Yodo1OnlineConfig] sendMsg 获取到在线参数，发送广播");
        Intent intent = new Intent("cn.drateno.broadcastreceiverregister.OnlineConfig");
        appContext.sendBroadcast(intent);
    }

    /**
     * Returns null when the cache file is missing or empty, and throws JSONException when its text
     * is not a JSON object. Once loaded, the same object is returned for the rest of the process.
     */
    public JSONObject getCachedConfig() throws JSONException {
        if (cachedConfig != null) {
            return cachedConfig;
        }
        String cacheValue = ConfigCache.readCache(appContext, "onlineconfig");
        if (!TextUtils.isEmpty(cacheValue)) {
            cachedConfig = new JSONObject(cacheValue);
        }
        return cachedConfig;
    }

    /**
     * Works like getCachedConfig, but reads from stored settings; the CDN and server paths write
     * this test list there.
     */
    public JSONObject getCachedTestInfo() throws JSONException {
        if (cachedTestInfo != null) {
            return cachedTestInfo;
        }
        String testInfo = MetaDataUtils.getString(appContext, "OnlineConfigParams_TestInfo");
        if (!TextUtils.isEmpty(testInfo)) {
            cachedTestInfo = new JSONObject(testInfo);
        }
        return cachedTestInfo;
    }

    /**
     * Reads the file on every call and ignores cachedConfig, so it reflects the latest write.
     */
    public boolean hasCachedConfig() {
        String cacheValue = ConfigCache.readCache(appContext, "onlineconfig");
        return !TextUtils.isEmpty(cacheValue);
    }

    /**
     * The callback is not called at all when the app key is empty or the call falls inside the
     * throttle window. lastRequestTime is set before the thread starts, so a second call made
     * while the first is in flight also returns early. For example, calls at t and t+19 min: the
     * second returns; a call at t+21 min proceeds.
     */
    public void fetchConfig(final ResultCallback callback) {
        if (TextUtils.isEmpty(appKey)) {
            return;
        }

        // 20 * 60 * 1000 = 1,200,000 ms.
        if (System.currentTimeMillis() - lastRequestTime < 20 * 60 * 1000) {
            return;
        }

        lastRequestTime = System.currentTimeMillis();

        startRequestThread(new ResultHandler() {
            @Override
            public void onResult(HttpResult result) {
                String strResponse = result.getContent();
                Logger.info("[Yodo1OnlineConfig] onYodo1RequestComplete, the response string: " + strResponse);
                if (strResponse != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(strResponse);
                        // 0 with a data object means new data and 10 means the cache is current.
                        // Any other reply, a parse error or a null body falls back to the CDN. A
                        // missing error_code reads as 0.
                        int errorCode = jsonObject.optInt("error_code");
                        if (errorCode == 0 && jsonObject.optJSONObject("data") != null) {
                            String data_identifer = jsonObject.optString("data_identifer");
                            String location_identifer = jsonObject.optString("location_identifer");
                            String location_identifer_ttl = jsonObject.optString("location_identifer_ttl");
                            // The data identifier is always overwritten. The location identifier
                            // is stored only when none is stored yet; RequestTask clears it when
                            // its TTL expires, which lets the next success store a fresh one.
                            MetaDataUtils.putString(appContext, "data_identifer", data_identifer);
                            if (TextUtils.isEmpty(MetaDataUtils.getString(appContext, "location_identifer"))) {
                                MetaDataUtils.putString(appContext, "location_identifer", location_identifer);
                            }
                            MetaDataUtils.putString(appContext, "location_identifer_ttl", location_identifer_ttl);
                            boolean is_test_model = jsonObject.optBoolean("is_test_model");
                            String device_source = jsonObject.optString("device_source");
                            JSONObject test_list = jsonObject.optJSONObject("test_list");
                            MetaDataUtils.putBoolean(appContext, "OnlineConfigParams_TestDevice", is_test_model);
                            MetaDataUtils.putString(appContext, "OnlineConfigParams_TestDeviceSource", device_source);
                            if (test_list != null) {
                                MetaDataUtils.putString(appContext, "OnlineConfigParams_TestInfo", test_list.toString());
                            }
                            JSONObject data = jsonObject.optJSONObject("data");
                            // is_test_model and device_source are added into the cached data
                            // itself; the CDN path caches data without them.
                            data.put("is_test_model", is_test_model);
                            data.put("device_source", device_source);
                            ConfigCache.writeCache(appContext, data, "onlineconfig");
                            // This timestamp is the start point of the location-identifier TTL
                            // check in RequestTask.
                            MetaDataUtils.putString(appContext, "timestamp_getdata", System.currentTimeMillis() + "");
                            callback.onResult(errorCode, data.toString());
                            sendUpdateBroadcast();
                        } else if (errorCode == 10) {
                            Logger.info("[Yodo1OnlineConfig] onYodo1RequestComplete, 本地参数已是最新，无需更新");
                            String cacheValue = ConfigCache.readCache(appContext, "onlineconfig");
                            // Code 10 returns the current cache text, which is empty if no file
                            // exists.
                            callback.onResult(errorCode, cacheValue);
                            sendUpdateBroadcast();
                        } else {
                            String error = jsonObject.optString("error");
                            Logger.info("[Yodo1OnlineConfig] onYodo1RequestComplete, 获取在线参数异常, 需获取静态参数, ErrorCode: " + errorCode + ", Error: " + error);
                            // Clearing the throttle lets the next fetchConfig call try the server
                            // again at once.
                            lastRequestTime = 0;
                            fetchFromCdn(callback);
                        }
                    } catch (JSONException e) {
                        Logger.info("[Yodo1OnlineConfig] onYodo1RequestComplete, json解析异常, 需获取静态参数, message: " + e.getMessage() + ", cause: " + e.getCause());
                        lastRequestTime = 0;
                        fetchFromCdn(callback);
                    }
                } else {
                    lastRequestTime = 0;
                    fetchFromCdn(callback);
                }
            }
        });
    }

    /**
     * An empty string value counts as missing: with {"a":""} and default "x", the result is "x".
     * Non-string values come back in their optString text form. A malformed cache is printed and
     * the default is returned.
     */
    public String getConfigParam(String paramName, String defaultValue) {
        try {
            JSONObject data = getCachedConfig();
            if (data != null && !TextUtils.isEmpty(data.optString(paramName))) {
                defaultValue = data.optString(paramName);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Logger.info("[Yodo1OnlineConfig] getConfigParam " + paramName + " = " + defaultValue);
        return defaultValue;
    }

    /**
     * Only the first call has any effect; a later call with another key is ignored.
     */
    public void init(Context context, String appKey) {
		if (initialized) {
			return;
		}
		initialized = true;
        OnlineConfigManager.appKey = appKey;
        OnlineConfigManager.appContext = context;

        // Meta-data is read only while channelCode is empty, so if channelCode was set beforehand,
        // sdkVersion and sdkType stay empty.
        if (TextUtils.isEmpty(channelCode)) {
            channelCode = MetaDataReader.readMetaData(context, "Yodo1ChannelCode");
            sdkVersion = MetaDataReader.readMetaData(context, "Yodo1SDKVersion");
            sdkType = MetaDataReader.readMetaData(context, "Yodo1SDKType");
        }

        // Missing channel meta-data falls back to "Default".
        if (TextUtils.isEmpty(channelCode)) {
            channelCode = "Default";
        }

        Logger.debug("*********** Acme Info ***********");
        Logger.debug("App Key: " + appKey);
        Logger.info("Publish Channel: " + channelCode);
        Logger.debug("Sdk Type: " + sdkType);
        Logger.debug("Sdk Version: " + sdkVersion);
        Logger.debug("*********** Acme Info ***********");

        packageName = DeviceInfo.getPackageName(context);
        gameVersion = DeviceInfo.getVersionName(context);

        String cachedAppKey = MetaDataUtils.getString(context, "game_appkey");
        String cachedPackageName = MetaDataUtils.getString(context, "game_packagename");
        String cachedGameVersion = MetaDataUtils.getString(context, "game_version");
        
        // 应用信息变化时重置数据标识，强制重新拉取
        if (!TextUtils.isEmpty(cachedAppKey) && !cachedAppKey.equals(appKey)) {
			MetaDataUtils.putString(context, "data_identifer", "0");
        }
        
        if (!TextUtils.isEmpty(cachedPackageName) && !cachedPackageName.equals(packageName)) {
			MetaDataUtils.putString(context, "data_identifer", "0");
        }
        
        if (!TextUtils.isEmpty(cachedGameVersion) && !cachedGameVersion.equals(gameVersion)) {
			MetaDataUtils.putString(context, "data_identifer", "0");
        }
        
        // Stored after the comparisons above, so the next launch compares against these values.
        MetaDataUtils.putString(context, "game_appkey", appKey);
        MetaDataUtils.putString(context, "game_packagename", packageName);
        MetaDataUtils.putString(context, "game_version", gameVersion);
        MetaDataUtils.putString(context, "game_channelcode", channelCode);

        HttpManager.getInstance().init(context);
    }

    /**
     * Called by the provider at process start. It sets the context and reads the location, but not
     * the app key, so fetchConfig still returns early until init(Context, String) runs.
     */
    public void init(Context context) {
        appContext = context;
        fetchLocation();
    }
}
