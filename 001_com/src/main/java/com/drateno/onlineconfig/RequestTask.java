/*
 * Runs on the thread started by OnlineConfigManager.startRequestThread. It gathers a device id,
 * the data and location identifiers, the last location and a signature into a JSON body, then
 * posts it to the manager's base URL. RequestCallback hands the reply to the stored handler. An
 * exception or error anywhere while building or sending answers that same handler directly.
 */
package com.drateno.onlineconfig;

import app.http.client.HttpManager;
import app.http.client.HttpResult;
import app.http.client.ResultHandler;
import app.http.core.HttpClient;
import app.http.core.HttpMethod;
import app.http.core.rest.HttpRequest;

import sdk.base.util.common.DeviceIdReader;
import sdk.base.util.common.Logger;
import sdk.base.util.common.MetaDataUtils;
import sdk.base.util.common.Md5Util;

import android.os.Looper;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

// 后台线程：构建并发起在线配置请求
class RequestTask implements Runnable {

    /**
     * manager is used only for getBaseUrl; callback is read by RequestCallback when the reply
     * arrives.
     */
    final OnlineConfigManager manager;
    final ResultHandler callback;

    RequestTask(OnlineConfigManager manager, ResultHandler callback) {
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public void run() {
        // prepare gives this fresh thread a message queue, and the loop() call at the end runs it.
        // loop() blocks, so the thread keeps running after the request is sent.
        Looper.prepare();

        try {
            String YDeviceId = DeviceIdReader.readDeviceId(OnlineConfigManager.appContext);
            if (TextUtils.isEmpty(YDeviceId)) {
                YDeviceId = DeviceIdReader.generateDeviceId(OnlineConfigManager.appContext);
            }
            // The id, whether read or newly generated, is stored again on every run.
            MetaDataUtils.putString(OnlineConfigManager.appContext, "YDEVICEID", YDeviceId);

            String data_identifer = MetaDataUtils.getString(OnlineConfigManager.appContext, "data_identifer");
            // A stored literal "null" is treated like a missing value and sent as "0".
            if (TextUtils.isEmpty(data_identifer) || data_identifer.equals("null")) {
                data_identifer = "0";
            }

            String location_identifer = "";
            long timestamp = System.currentTimeMillis();
            String strTimestamp = timestamp + "";
            // The signature is the MD5 of app key, game version, channel, this request's timestamp
            // and a fixed suffix, concatenated in that order. The same timestamp string is sent in
            // the body.
            String md5Str = OnlineConfigManager.appKey + OnlineConfigManager.gameVersion + OnlineConfigManager.channelCode + strTimestamp + "SIGN_SALT";
            String sign = Md5Util.md5(md5Str);

            String storedLocationIdentifer = MetaDataUtils.getString(OnlineConfigManager.appContext, "location_identifer");
            if (!TextUtils.isEmpty(storedLocationIdentifer)) {
                location_identifer = storedLocationIdentifer;
                String ttl = MetaDataUtils.getString(OnlineConfigManager.appContext, "location_identifer_ttl");
                String timestamp_getdata = MetaDataUtils.getString(OnlineConfigManager.appContext, "timestamp_getdata");
                try {
                    // ttl 以小时为单位，过期后丢弃位置标识
                    long ttl_long = Long.valueOf(ttl);
                    // For example, with ttl "24" and a last successful fetch 25 hours ago,
                    // 90,000,000 ms > 86,400,000 ms, so the identifier is cleared here and in
                    // storage, and data_identifer is sent as "0".
                    if (Long.valueOf(strTimestamp) - Long.valueOf(timestamp_getdata) > ttl_long * 60 * 60 * 1000) {
                        location_identifer = "";
                        data_identifer = "0";
                        MetaDataUtils.putString(OnlineConfigManager.appContext, "location_identifer", location_identifer);
                    }
                } catch (NumberFormatException e) {
                    // A missing or non-numeric ttl or fetch timestamp blanks the identifier for
                    // this request only; the stored value stays.
                    location_identifer = "";
                }
            }

            JSONObject requestParams = new JSONObject();
            try {
                requestParams.put("game_appkey", OnlineConfigManager.appKey);
                requestParams.put("device_id", YDeviceId);
                requestParams.put("version", OnlineConfigManager.gameVersion);
                requestParams.put("channel", OnlineConfigManager.channelCode);
                requestParams.put("sdk_type", OnlineConfigManager.sdkType);
                requestParams.put("sdk_version", OnlineConfigManager.sdkVersion);
                requestParams.put("data_identifer", data_identifer);
                requestParams.put("location_identifer", location_identifer);
                requestParams.put("location_lng", OnlineConfigManager.longitude);
                requestParams.put("location_lat", OnlineConfigManager.latitude); 
                requestParams.put("timestamp", strTimestamp);
                requestParams.put("sign", sign);
            } catch (JSONException e) {
                // A failed put is printed and the body is still sent with the fields added before
                // it.
                e.printStackTrace();
            }

            final String paramString = requestParams.toString();
            Logger.info("[Yodo1OnlineConfig] Request body: " + paramString);

            HttpRequest request = HttpClient.createRequest(manager.getBaseUrl(), HttpMethod.POST);
            request.setBody(paramString, "text/plain;charset=UTF-8");
            Logger.info("[Yodo1OnlineConfig] Sending POST request to " + request.getUrl());
            // The call is asynchronous; run() continues to the loop while RequestCallback waits
            // for the answer.
            HttpManager.getInstance().request(0, request, new RequestCallback(this), false);
        } catch (Exception | Error e) {
            // An empty result answers the handler, so it falls back to the CDN.
            callback.onResult(new HttpResult(0, false, 10102));
        }

        Looper.loop();
    }
}
