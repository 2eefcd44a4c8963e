/*
 * Builds analytics rows, keeps them in AnalyticsDatabase and sends them in batches. trackEvent and
 * trackLaunch each insert one row, and trackLaunch also tries an upload at once, while
 * AnalyticsManager's report timer tries again later. upload reads every stored row, wraps the rows
 * in a signed JSON body, gzips it and posts it. The reply reaches onResult, which deletes the rows
 * that were sent when error_code is 0. init must run first because it opens the storage the other
 * methods use, and the static lastUploadTime allows a send only once 297000 clock units have
 * passed since the last attempt.
 */
package analytics.upload;

import analytics.model.AnalyticsInfo;
import analytics.storage.AnalyticsDatabase;

import app.http.client.HttpCallback;
import app.http.client.HttpManager;
import app.http.client.HttpResult;
import app.http.client.ResultHandler;
import app.http.core.HttpClient;
import app.http.core.HttpMethod;
import app.http.core.rest.HttpReply;
import app.http.core.rest.HttpRequest;

import sdk.base.util.common.DeviceIdReader;
import sdk.base.util.common.DeviceInfo;
import sdk.base.util.common.Logger;
import sdk.base.util.common.MetaDataReader;
import sdk.base.util.common.MetaDataUtils;
import sdk.base.util.common.Md5Util;
import sdk.base.util.common.NetworkUtils;

import com.drateno.onlineconfig.OnlineConfigManager;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * 埋點上報類
 */
public class AnalyticsUploader implements ResultHandler {

    private AnalyticsDatabase storage;
    // The rows that the upload in flight read; its success removes only these.
    private int sentRows;
    private String deviceId = "";
    private String appKey = "";
    /**
     * Static, and set by recordLaunchTime on each resume; trackLaunch stamps launch rows with it
     * rather than with the insert time.
     */
    private static long launchTime;
    /**
     * Static and starting at 0, so the first check in a process compares the whole clock value
     * against 297000.
     */
    private static long lastUploadTime;
    private Activity activity;
    /**
     * init replaces this default with the online config's value, or with "1.0.0" when that is
     * empty, and it goes into each upload body.
     */
    private static String sdkVersion = "1.1.1";

    /**
     * 初始化
     * @param appKey 遊戲AppKey
     */
    public void init(Activity activity, String appKey) {
        this.activity = activity;
        this.appKey = appKey;
        this.deviceId = DeviceIdReader.readDeviceId(activity);
        sdkVersion = OnlineConfigManager.sdkVersion;

        if (TextUtils.isEmpty(sdkVersion)){
            sdkVersion = "1.0.0";
        }

        // Storage is created only once per uploader, so a second init reuses the same connection.
        if (storage == null) {
            storage = new AnalyticsDatabase(activity);
        }
        // 10000条埋点数据清空
        if (storage.count() > 10000) {
            storage.clear();
        }
    }

    /**
     * 记录启动时间
     */
    public void recordLaunchTime(Activity activity){
        this.launchTime = MetaDataReader.currentTime();
    }

    /**
     * 埋点数据写入数据库
     * @param eventId 自定义事件的id
     * @param params 自定义事件的附加参数map
     */

    public void trackEvent(String eventId, HashMap<String, Object> params) {

        String channel = "";
        if (activity != null) {
            channel = MetaDataUtils.getString(activity, "ChannelCode");

        }

        if (TextUtils.isEmpty(channel)){
            channel = OnlineConfigManager.channelCode;
        }

        JSONObject eventData = new JSONObject();
        try {
            // params must not be null. Entries whose value is null are left out, and a
            // JSONException stops the copy, keeping the entries already added.
            for (Map.Entry<String, Object> param : params.entrySet()) {
                if (param.getValue() != null) {
                    eventData.put(param.getKey(), param.getValue());
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        AnalyticsInfo dinfo = new AnalyticsInfo();
        // The session id is read from the manager when the row is built, so an event tracked just
        // before a session change carries the old id.
        dinfo.setSessionid(AnalyticsManager.sessionId);
        dinfo.setTimestamp(MetaDataReader.currentTime() + "");
        dinfo.setDeviceId(deviceId);
        dinfo.setEventid(eventId);
        dinfo.setEventData(eventData.toString());
        dinfo.setChannel(channel);
        dinfo.setClientVersion(DeviceInfo.getVersionName(activity));
        dinfo.setEventType("event");
        Logger.log("[Yodo1AnalyticsForDrateno] event 事件信息为 ： " + dinfo.toString() );
        // Event rows are only stored here; they are sent with the next upload that passes the time
        // check.
        storage.insert(dinfo);
    }

    /**
     * 埋点数据写入数据库
     * @param context app的上下文对象
     * @param sessionId 當前session
     * @param previousSessionId 上一個session
     * @param sessionduration 上一個session的存續時間
     */
    public void trackLaunch(final Context context, String sessionId, String previousSessionId, String sessionduration){

        String channel = "";
        if (activity != null) {
            channel = MetaDataUtils.getString(activity, "ChannelCode");
        }
        if (TextUtils.isEmpty(channel)){
            channel = OnlineConfigManager.channelCode;
        }

        try {
            JSONObject terminal = new JSONObject();
            // terminal carries the previous session's id and duration, and an empty duration is
            // sent as "0".
            terminal.put("sessionid", previousSessionId);

            if (TextUtils.isEmpty(sessionduration)){
                sessionduration = "0";
            }
            terminal.put("duration", sessionduration);
            AnalyticsInfo dinfo = new AnalyticsInfo();
            dinfo.setChannel(channel);
            dinfo.setSessionid(sessionId);
            // Uses the time from the last recordLaunchTime call, which is 0 if onResume has not
            // yet run in this process, as on the launch row that init records.
            dinfo.setTimestamp(launchTime + "");
            dinfo.setOs("android");
            dinfo.setNetwork(String.valueOf(NetworkUtils.getNetworkType(context)));
            dinfo.setDeviceId(deviceId);
            dinfo.setOsVersion(DeviceIdReader.getOsVersion());
            dinfo.setPhoneVersion(DeviceIdReader.getPhoneVersion());
            dinfo.setDeviceName(DeviceIdReader.getDeviceName());
            dinfo.setBundleId(DeviceInfo.getPackageName(context));
            dinfo.setClientVersion(DeviceInfo.getVersionName(context));
            dinfo.setTerminal(terminal.toString());
            dinfo.setEventType("launch");
            Logger.log("[Yodo1AnalyticsForDrateno] launch 事件信息为 ： " + dinfo.toString() );
            storage.insert(dinfo);
            // Passing this makes onResult handle the reply; the upload still obeys the time check,
            // so a launch soon after another upload waits for a later timer tick.
            upload(this);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * 上報數據
     * @param handler 結果回調
     */

    public void upload(ResultHandler handler) {

        if (TextUtils.isEmpty(appKey)) {
            Logger.log("[Yodo1AnalyticsForDrateno] appKey为空, 中止上报");
            return;
        }

        // 5分钟上报一次
        Logger.log("[Yodo1AnalyticsForDrateno] 当前时间: " + MetaDataReader.currentTime());
        Logger.log("[Yodo1AnalyticsForDrateno] 上一次上传时间: " + lastUploadTime);
        // Example: a last upload at 1,000,000 and a current time of 1,296,999 give 296,999, below
        // 297,000, so nothing is sent; at 1,297,000 the upload proceeds.
        long time = MetaDataReader.currentTime() - lastUploadTime;
        if (time < 297000) {
            Logger.log("[Yodo1AnalyticsForDrateno] 5min上报一次数据, 未满足上报时间, 中止上报");
            return;
        }

        // The time is stamped before the table is read, so an attempt that finds no rows still
        // starts a new waiting period.
        lastUploadTime = MetaDataReader.currentTime();
        String timestamp = MetaDataReader.currentTime() + "";
        // The sign is the MD5 of the app key, this timestamp and a fixed word, and the same
        // timestamp string goes into the body beside it.
        String origSign = appKey + timestamp + "logupload";
        String sign = Md5Util.md5(origSign);

        List<AnalyticsInfo> dinfos = storage.queryAll();

        if (dinfos == null || dinfos.size() == 0){
            Logger.log("[Yodo1AnalyticsForDrateno] 上报数据为空, 中止上报");
            return;
        }
        sentRows = dinfos.size();
        JSONObject jsonBody = new JSONObject();
        try {
            JSONArray dataArray = new JSONArray();
            for (int i = 0; i < dinfos.size(); i++) {
                JSONObject data = new JSONObject();
                JSONObject jsonObject = new JSONObject();
                AnalyticsInfo dinfo = dinfos.get(i);
                // Rows of type "event" go under the key "event"; all other rows go under "launch"
                // with the device fields.
                if (dinfo.getEventType().equals("event")){
                    jsonObject.put("sessionid", dinfo.getSessionid());
                    jsonObject.put("timestamp", dinfo.getTimestamp());
                    jsonObject.put("device_id", dinfo.getDeviceId());
                    jsonObject.put("eventid", dinfo.getEventid());
                    // The stored JSON text is parsed back so that event_data, and terminal below,
                    // are nested objects in the body rather than strings.
                    jsonObject.put("event_data", new JSONObject(dinfo.getEventData()));
                    jsonObject.put("channel", dinfo.getChannel());
                    jsonObject.put("client_version", dinfo.getClientVersion());
                    data.put("event", jsonObject);
                }else {
                    jsonObject.put("sessionid", dinfo.getSessionid());
                    jsonObject.put("timestamp", dinfo.getTimestamp());
                    jsonObject.put("device_id", dinfo.getDeviceId());
                    jsonObject.put("channel", dinfo.getChannel());
                    jsonObject.put("client_version", dinfo.getClientVersion());
                    jsonObject.put("os", dinfo.getOs());
                    jsonObject.put("os_version", dinfo.getOsVersion());
                    jsonObject.put("phone_version", dinfo.getPhoneVersion());
                    jsonObject.put("device_name", dinfo.getDeviceName());
                    jsonObject.put("bundle_id", dinfo.getBundleId());
                    jsonObject.put("terminal", new JSONObject(dinfo.getTerminal()));
                    data.put("launch", jsonObject);
                }

                dataArray.put(data);
            }
            jsonBody.put("game_appkey", appKey);
            jsonBody.put("timestamp", timestamp);
            jsonBody.put("data", dataArray);
            jsonBody.put("sdk_version", sdkVersion);
            jsonBody.put("sign", sign);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String requestBody = jsonBody.toString();
        Logger.log("[Yodo1AnalyticsForDrateno] Request body: " + requestBody);
        HttpRequest httpRequest = HttpClient.createRequest("https://da.analytics.example/log/event", HttpMethod.POST);
        byte[] bytes = null;
        try {
            // Content-Length is the compressed size, since the bytes sent are the gzip output.
            bytes = MetaDataReader.gzip(requestBody);
            httpRequest.addHeader("Content-Length", String.valueOf(bytes.length));
            httpRequest.addHeader("Content-Encoding", "gzip");
        } catch (IOException e) {
            e.printStackTrace();
        }
        httpRequest.setBody(new ByteArrayInputStream(bytes),  "application/json");
        Logger.log("[Yodo1AnalyticsForDrateno] Sending POST request to " + httpRequest.getUrl());
        // Success and failure both pass the parsed reply to the same handler, so onResult alone
        // decides whether rows are deleted.
        HttpManager.getInstance().request(0, httpRequest, new HttpCallback<String>() {
            @Override
            public void onSucceed(int what, final HttpReply<String> response) {
                Logger.log("[Yodo1AnalyticsForDrateno] Connect onSucceed, the response: " + response.getBody());
                HttpResult httpResult = HttpManager.getInstance().parseResponse(1, response);
                handler.onResult(httpResult);
            }

            @Override
            public void onFailed(int what, HttpReply<String> response) {
                Logger.log("[Yodo1AnalyticsForDrateno] Connect onFailed");
                HttpResult httpResult = HttpManager.getInstance().parseResponse(1, response);
                handler.onResult(httpResult);
            }
        }, false);
    }

    /**
     * 上報結果回調
     */
    @Override
    public void onResult(HttpResult result) {
        String rs = result.getContent();
        Logger.log("[Yodo1AnalyticsForDrateno] orbit游戏事件 上报结果： " + rs);

        // An empty reply deletes nothing, so the same rows are read and sent again on the next
        // upload.
        if (!TextUtils.isEmpty(rs)) {
            try {
                JSONObject json = new JSONObject(rs);
                // optInt returns 0 when error_code is absent, so any JSON reply without that key
                // also removes the sent rows. Rows tracked while the request was in flight stay.
                int errorCode = json.optInt("error_code");
                if (errorCode == 0) {
                    Logger.log("[Yodo1AnalyticsForDrateno] orbit游戏事件 上报成功 ");
                    storage.clear(sentRows);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else {
            Logger.log("[Yodo1AnalyticsForDrateno] orbit游戏事件 上报失败  返回数据为空 ");
        }

    }
}
