/*
 * Collects ad request failures into a JSON array kept in local storage and later posts the whole
 * batch to a feedback endpoint. recordError adds one entry per target and ad type, then rewrites
 * both the stored batch and a copy of the latest entry. uploadCachedErrors first checks consent,
 * the online switch and the cache. It then wraps the batch with device and SDK details and a
 * signature, and on success trims the sent entries from storage. Both methods go through the
 * singleton, which holds the in-memory duplicate keys.
 */
package com.drateno.advert.diagnostics;

import app.http.client.HttpCallback;
import app.http.client.HttpManager;
import app.http.core.HttpClient;
import app.http.core.HttpMethod;
import app.http.core.rest.HttpReply;
import app.http.core.rest.HttpRequest;
import sdk.base.util.common.DeviceIdReader;
import sdk.base.util.common.DeviceInfo;
import sdk.base.util.common.Logger;
import sdk.base.util.common.Md5Util;
import sdk.base.util.common.MetaDataUtils;
import sdk.base.util.common.NetworkUtils;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.drateno.advert.entity.AdvertType;
import com.drateno.advert.open.Yodo1Advert;
import com.drateno.advert.util.OnlineConfigUtils;
import com.drateno.onlineconfig.OnlineConfigManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ErrorReporter {

    /**
     * Holds keys of the form target&TYPE for every error this instance has recorded. Nothing
     * removes them, so each pair is stored at most once while the process lives, even after an
     * upload.
     */
    private List<String> pendingErrorKeys;
    /**
     * Static and shared by all calls. Each record reads it afresh from the stored batch, so what an
     * earlier run left unsent stays and what an upload sent is gone.
     */
    private static JSONArray recordedErrors;

    private ErrorReporter() {
        pendingErrorKeys = new ArrayList<String>();
    }

    private static class InstanceHolder {
        /**
         * Created on the first getInstance call through holder class loading, which the JVM makes
         * thread-safe.
         */
        private static final ErrorReporter INSTANCE = new ErrorReporter();
    }

    public static ErrorReporter getInstance() {
        return InstanceHolder.INSTANCE;
    }

    static{
        recordedErrors = new JSONArray();
    }


    public void recordError(Context context, String advertCode, int adErrorNo, int adErrorCode, String adErrorMessage, AdvertType adType){

        Logger.log("[Yodo1ErrorUpdataHelper] AdvertCode:" + advertCode +", adErrorCode: "+ adErrorCode +", adErrorMessage: "+ adErrorMessage);
        // Example: target "abc" with AdvertType.Video gives the key "abc&Video".
        String errorID = advertCode + "&" + adType.name();

        if (pendingErrorKeys.contains(errorID)) {
            Logger.log("[Yodo1ErrorUpdataHelper] 当前上报信息中已经包含此异常信息，重复信息将不再保存");
            return;
        }
        // The key is added before the stored batch is read, so an entry that then fails to build
        // still blocks later duplicates.
        pendingErrorKeys.add(errorID);

        JSONObject errorDetail = new JSONObject();
        try {
            String stored = MetaDataUtils.getString(context, "Yodo1ErrorUpdataMsg");
            // If the stored text fails to parse, the catch runs with recordedErrors unchanged and
            // errorDetail still empty. That empty object is still appended and saved.
            recordedErrors = TextUtils.isEmpty(stored) ? new JSONArray() : new JSONArray(stored);
            errorDetail.put("target", advertCode);
            errorDetail.put("time", System.currentTimeMillis());
            // An ad type not listed here leaves step_id and step_des unset.
            if (adType == AdvertType.Interstitial) {
                errorDetail.put("step_id", "requestInterstitialAD");
                errorDetail.put("step_des", "请求插屏广告");
            } else if (adType == AdvertType.Video) {
                errorDetail.put("step_id", "requestVideoAD");
                errorDetail.put("step_des", "请求视频广告");
            } else if (adType == AdvertType.Banner) {
                errorDetail.put("step_id", "requestBannerAD");
                errorDetail.put("step_des", "展示Banner广告");
            } else if (adType == AdvertType.Splash) {
                errorDetail.put("step_id", "requestSplashAD");
                errorDetail.put("step_des", "展示开屏广告");
            } else if (adType == AdvertType.Native) {
                errorDetail.put("step_id", "requestNativeAD");
                errorDetail.put("step_des", "请求原生广告");
            }

            // Only adErrorNo 6 and 5 set the type fields. Any other value leaves out type_id,
            // type_des and advice_solver.
            if (adErrorNo == 6){
                // The type comes from whichever values are present. Code 0 with the message
                // "timeout" gives type_id "1003" and that message. Code 403 with an empty message
                // gives type_id 403 and the fixed description. Anything else, such as both set or
                // both empty, stores the code and the message as they are.
                if (adErrorCode == 0 & !TextUtils.isEmpty(adErrorMessage)){
                    errorDetail.put("type_id", "1003");
                    errorDetail.put("type_des", adErrorMessage);
                }else if (adErrorCode != 0 & TextUtils.isEmpty(adErrorMessage)){
                    errorDetail.put("type_id", adErrorCode);
                    errorDetail.put("type_des", "广告请求失败");
                }else{
                    errorDetail.put("type_id", adErrorCode);
                    errorDetail.put("type_des", adErrorMessage);
                }
                errorDetail.put("advice_solver", "it");
            }else if (adErrorNo == 5){
                errorDetail.put("type_id", "1000");
                errorDetail.put("type_des", "缺少参数");
                errorDetail.put("advice_solver", "ops");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // This runs after the catch, so an entry is saved even when some of the puts failed.
        recordedErrors.put(errorDetail);
        MetaDataUtils.putString(context, "Yodo1ErrorUpdataMsg", recordedErrors.toString());
        // Only the latest entry is kept under this second key, and each call overwrites it.
        MetaDataUtils.putString(context, "Yodo1ErrorRecentMsg", errorDetail.toString());
    }


    public void uploadCachedErrors(final Context context, String gameAppKey) {
        // Both checks come first, so no stored error is read or sent without consent or for an
        // age-restricted user.
        boolean isUserAgree = Yodo1Advert.getPrivacy().hasUserConsent();
        boolean isChild = Yodo1Advert.getPrivacy().isAgeRestrictedUser();
        if (isChild || !isUserAgree) {//用户未同意或为儿童时不上传错误信息
            Logger.log("[Yodo1ErrorUpdataHelper] 当前隐私未同意或者为儿童, 错误信息收集开关关闭，暂停上报");
            return;
        }

        boolean switchOn = OnlineConfigUtils.isFeedbackSwitchOn();
        if (!switchOn) {//在线参数收集开关关闭
            Logger.log("[Yodo1ErrorUpdataHelper] 错误信息收集开关关闭，暂停上报");
            return;
        }

        final String errorMsg = MetaDataUtils.getString(context, "Yodo1ErrorUpdataMsg");
        // The success handler also leaves an empty string after sending everything. A later call
        // therefore stops here until recordError adds more.
        if (TextUtils.isEmpty(errorMsg)) {//NO Cached error
            Logger.log("[Yodo1ErrorUpdataHelper] 本地无缓存信息，暂停上报");
            return;
        }

        String deviceNetMode;
        int netWorkType = NetworkUtils.getNetworkType(context);
        // Network type 1 maps to wifi, 2 to 4g and 3 to 2g. Any other value is sent as net_error.
        if (netWorkType == 1) {
            deviceNetMode = "wifi";
        } else if (netWorkType == 2) {
            deviceNetMode = "4g";
        } else if (netWorkType == 3) {
            deviceNetMode = "2g";
        } else {
            deviceNetMode = "net_error";
        }
        Locale locale;
        // From API 24 on, the first entry of the locale list is used. Earlier versions have only
        // the single configuration locale.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            locale = context.getResources().getConfiguration().getLocales().get(0);
        } else {
            locale = context.getResources().getConfiguration().locale;
        }

        JSONObject reportData = new JSONObject();
        JSONObject dataJson = new JSONObject();
        try {
            // If the cached text does not parse, the catch leaves reportData empty and "{}" is
            // still posted.
            JSONArray errors = new JSONArray(errorMsg);
            dataJson.put("game_appkey", gameAppKey);
            dataJson.put("game_version", DeviceInfo.getVersionName(context));
            dataJson.put("channel", OnlineConfigManager.channelCode);
            dataJson.put("sdk_type", OnlineConfigManager.sdkType);
            dataJson.put("sdk_version", OnlineConfigManager.sdkVersion);
            dataJson.put("os", "android");
            dataJson.put("os_version", android.os.Build.VERSION.RELEASE);
            dataJson.put("device_id", DeviceIdReader.readDeviceId(context));
            dataJson.put("device_name", android.os.Build.MODEL);
            dataJson.put("device_country_code", locale.getCountry());
            dataJson.put("device_language_code", locale.getLanguage());
            dataJson.put("network", deviceNetMode);
            dataJson.put("error", errors);

            long timerStamp = System.currentTimeMillis();
            String record = "client_ad";
            reportData.put("record", record);
            // The sign is the MD5 of "client_ad", the timestamp and a fixed suffix. The same
            // timestamp value is sent beside it.
            reportData.put("sign", Md5Util.md5(record + timerStamp + "SIGN_SALT_PLACEHOLDER"));
            reportData.put("timestamp", timerStamp);
            reportData.put("data", dataJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String requestJsonBody = reportData.toString();
        Logger.log("[Yodo1ErrorUpdataHelper] Request body: " + requestJsonBody);

        String faultReportsUrl = "https://reports.example/api/feedback";
        HttpRequest httpRequest = HttpClient.createRequest(faultReportsUrl, HttpMethod.POST);
        // The JSON text is sent with a text/plain content type.
        httpRequest.setBody(requestJsonBody, "text/plain;charset=UTF-8");
        Logger.log("[Yodo1ErrorUpdataHelper] Sending POST request to " + httpRequest.getUrl());

        final HttpCallback<String> callback = new HttpCallback<String>() {
            @Override
            public void onSucceed(int what, HttpReply<String> response) {
                Logger.log("[Yodo1ErrorUpdataHelper] Connect onSucceed, the response: " + response.getBody());
                // The sent errors are removed only on success. On failure they stay for the next
                // call; errors recorded while the request was in flight stay either way.
                String stored = MetaDataUtils.getString(context, "Yodo1ErrorUpdataMsg");
                try {
                    JSONArray unsent = new JSONArray();
                    JSONArray all = new JSONArray(stored);
                    // Entries are only ever appended, so the first errorMsg.length() entries are
                    // the ones just sent. Example: if 3 were sent and 5 are stored now, entries 3
                    // and 4 are kept.
                    for (int i = new JSONArray(errorMsg).length(); i < all.length(); i++) {
                        unsent.put(all.get(i));
                    }
                    // An empty result is stored as "" rather than "[]", so the next upload's
                    // emptiness check returns early.
                    MetaDataUtils.putString(context, "Yodo1ErrorUpdataMsg", unsent.length() == 0 ? "" : unsent.toString());
                } catch (JSONException e) {
                    // Stored text that does not parse is dropped entirely.
                    MetaDataUtils.putString(context, "Yodo1ErrorUpdataMsg", "");
                }
            }

            @Override
            public void onFailed(int what, HttpReply<String> response) {
                Logger.log("[Yodo1ErrorUpdataHelper] Connect onFailed");
            }
        };
        HttpManager.getInstance().request(0, httpRequest, callback, false);
    }


}
