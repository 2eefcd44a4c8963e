/*
 * Picks which ad network adapter shows each interstitial, rewarded video, banner, native and
 * splash ad, and falls through an ordered list of network codes per type when one fails.
 * initialize fetches online config, and only when that returns a non-empty message are the
 * weighted lists built and each adapter created and preloaded; until then the interstitial, video,
 * banner and native lists are empty. Each public show method wraps the caller's callback in a
 * chain callback that walks its list by index, while per-channel tasks and listeners on the UI
 * thread count plays through recordShow, which re-sorts the shared list in place. Splash order
 * comes from launch and show counts kept through MetaDataUtils, and banners rotate on a delayed
 * tick posted after each display.
 */
package com.drateno.advert.diagnostics;

import sdk.common.analytics.stats.event.tracker.AdvertActivityTracker;
import sdk.base.util.common.Logger;
import sdk.base.util.common.MetaDataUtils;
import sdk.base.util.common.NetworkUtils;
import sdk.base.util.common.PermissionUtil;
import sdk.base.util.common.PrivacyInfo;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.text.TextUtils;

import com.drateno.advert.AdvertAdapter;
import com.drateno.advert.AdvertCallback;
import com.drateno.advert.ReloadCallback;
import com.drateno.advert.callback.BannerCallback;
import com.drateno.advert.callback.InterstitialCallback;
import com.drateno.advert.callback.NativeCallback;
import com.drateno.advert.callback.SplashCallback;
import com.drateno.advert.callback.VideoCallback;
import com.drateno.advert.config.AdConfigReader;
import com.drateno.advert.config.AdControl;
import com.drateno.advert.entity.AdErrorCode;
import com.drateno.advert.entity.AdvertType;
import com.drateno.advert.factory.AdapterFactory;
import com.drateno.advert.open.Yodo1Advert;
import com.drateno.advert.util.AppsflyerUtils;
import com.drateno.advert.util.OnlineConfigUtils;
import com.drateno.onlineconfig.OnlineConfigManager;
import com.drateno.onlineconfig.ResultCallback;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * One shared instance holds all lists, counters and flags in plain unsynchronized fields, read and
 * written by public calls, adapter callbacks and posted UI-thread tasks alike.
 */
public class AdvertHelper {
    /**
     * Try order for interstitial shows, index 0 first; sortAdverts clears and refills this same
     * list object after each counted play, and drops codes that reached their cap.
     */
    private ArrayList<String> interstitialCodes = new ArrayList<String>(); //默认展示插屏的adapter的key
    /**
     * One bean per configured interstitial code with its share and counters; filled once in
     * initAdvertList and never reordered, only its play counts change.
     */
    private ArrayList<AdvertBean> interstitialBeans = new ArrayList<AdvertBean>(); //可展示插屏的adapter列表
    /**
     * Total counted interstitial plays, the denominator of each bean's played share in
     * sortAdverts; it is incremented before each sort, so it is at least 1 there.
     */
    private int interstitialShowCount = 0; //插屏播放总次数
    /**
     * Wall-clock milliseconds of the last interstitial display event; while it is 0 the interval
     * check compares against the whole epoch time and passes.
     */
    private long lastInterstitialShowTime = 0; //上次播放时间戳

    /**
     * Video try order, refilled by sortAdverts; VideoShowListener reads it through the helper to
     * pick the next fallback code.
     */
    ArrayList<String> videoCodes = new ArrayList<String>(); //默认展示视频的adapter的key
    private ArrayList<AdvertBean> videoBeans = new ArrayList<AdvertBean>(); //可展示视频的adapter列表
    private int videoShowCount = 0; //视频播放总次数

    private ArrayList<String> bannerCodes = new ArrayList<String>(); //默认展示Banner的adapter的key
    private ArrayList<AdvertBean> bannerBeans = new ArrayList<AdvertBean>(); //可展示Banner的adapter列表
    private int bannerShowCount = 0; //Banner播放总次数

    private ArrayList<String> nativeCodes = new ArrayList<String>(); //默认展示Native的adapter的key
    private ArrayList<AdvertBean> nativeBeans = new ArrayList<AdvertBean>(); //可展示Native的adapter列表
    private int nativeShowCount = 0; //Native播放总次数
    /**
     * Milliseconds of the last native display event, compared against the native interval in
     * showNativeAd.
     */
    private long lastNativeShowTime = 0; //上次播放时间戳

    /**
     * Splash try order built by initSplashList; nothing in this class clears or re-sorts it, it is
     * only appended to.
     */
    private ArrayList<String> splashCodes = new ArrayList<String>(); //默认展示Splash的adapter的key
    /**
     * Total splash shows as read from storage when the splash list was built; showSplashAd writes
     * this value plus one back without changing the field.
     */
    private int splashShowAllTimes = 0;
    /**
     * One-shot guard for initAdvertLists, set before the region check returns, so a build skipped
     * on the first call is not tried again.
     */
    private boolean adListLoaded = false;
    /**
     * Set as soon as initialize accepts its arguments, before the config result arrives; a later
     * initialize call returns here even if that result had an empty message and nothing was built.
     */
    private boolean coreInitialized = false;

    /**
     * Handed to adapters only inside initChannels, so it must be set before the config result
     * arrives to reach them.
     */
    private PrivacyInfo privacy;

    /**
     * Set by hideBannerAd and destroyBannerAd and cleared by showBannerAd; the rotation callback
     * reads it on each tick and stops when it is true.
     */
    private boolean bannerClosed = false;
    // The callback of the latest showBannerAd; a rotation tick of an earlier show stops.
    private AdvertCallback bannerRotation;

    private AdvertHelper() {
        // Private constructor
    }

    /**
     * The JVM creates the single instance once, when SingletonHolder is first loaded by this call.
     */
    public static AdvertHelper getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private static class SingletonHolder {
        private static AdvertHelper INSTANCE = new AdvertHelper();
    }

    /**
     * Non-static inner class, so beans are made from helper instance methods. percentage is the
     * code's share of the summed ratios: 0 sends it to the front in sortAdverts and -1 marks a
     * code with no ratio. maxPlayCount -1 means uncapped.
     */
    public class AdvertBean {
        public String code;
        public float percentage;//每个广告的比例
        public int playedCount = 0;//广告播放次数
        public int maxPlayCount;//广告最多次数
    }

    /**
     * 初始化所有广告类型的播放列表，只执行一次
     */
    private void initAdvertLists(Context context) {
        // Only the first call builds the lists; the flag is set before the region check so even a
        // skipped build is final.
        if (adListLoaded) {
            Logger.debug("[Yodo1AdvertHelper] Drateno Ad list have been loaded");
            return;
        }
        adListLoaded = true;

        // When this returns true the adapter factory is not initialized here and all four lists
        // stay empty, so later interstitial, video, banner and native shows report an empty list.
        if (OnlineConfigUtils.isAdSwitchOnOutsideChina(context)) {
            Logger.warn("[Yodo1AdvertHelper] Drateno ads have been configured for simplified Chinese users only.");
            return;
        }

        Logger.debug("[Yodo1AdvertHelper] Initialize the Drateno Ads list...");

        // Adapters must be registered before the lists are built, since initAdvertList drops every
        // configured code that has no adapter.
        AdapterFactory.getInstance().init(context);

        // Counters restart at zero so played shares in sortAdverts count only plays since this
        // build.
        interstitialShowCount = 0;
        videoShowCount = 0;
        bannerShowCount = 0;
        nativeShowCount = 0;

        // Each call fills one type's bean and code lists; a type whose switch is off keeps empty
        // lists.
        initAdvertList(context, AdConfigReader.AdPlatform.Platform_InterstitialAd); // 1.初始化插屏播放列表
        initAdvertList(context, AdConfigReader.AdPlatform.Platform_VideoAd); // 2.初始化视频播放列表
        initAdvertList(context, AdConfigReader.AdPlatform.Platform_BannerAd); // 3.初始化banner播放列表
        initAdvertList(context, AdConfigReader.AdPlatform.Platform_NativeAd); // 4.初始化原生播放列表
    }

    private void initChannels(final Activity activity, final String appKey) {
        // Everything runs inside one try; any Exception or Error from a step is swallowed and ends
        // the pass, so adapters after the one that threw are neither created nor preloaded.
        try {
            //请求所有广告需要的权限
            if (OnlineConfigUtils.isRequestPermissionOn()) {
                Logger.warn("[Yodo1AdvertHelper] Drateno Ad SDK will request the necessary permissions");
                PermissionUtil.requestPermissions(activity);
            }

            //增加测试工具入口
            if (OnlineConfigUtils.isTestDevice(activity)) {
                String testDeviceSource = OnlineConfigUtils.getTestDeviceSource(activity);
                // Only a test device whose source string is exactly "PA" gets the debug panel
                // button.
                if (testDeviceSource.equals("PA")) {
                    DebugPanel.addTestButton(activity);
                }
            }

            // Activity data is collected only with user consent and only for users not flagged as
            // age restricted.
            boolean complianceGdpr = Yodo1Advert.getPrivacy().hasUserConsent();
            if (!Yodo1Advert.getPrivacy().isAgeRestrictedUser() && complianceGdpr) {
                AdvertActivityTracker.collectData(activity, appKey);
            }
            // Errors cached by ErrorReporter are uploaded on each initialization pass, before any
            // adapter is created.
            ErrorReporter.getInstance().uploadCachedErrors(activity, appKey);

            AdvertActivityTracker.trackEvent("InterstitialAdInit", "", "");
            AdvertActivityTracker.trackEvent("VideoAdInit", "", "");
            AdvertActivityTracker.trackEvent("BannerAdInit", "", "");
            AdvertActivityTracker.trackEvent("NativeAdInit", "", "");

            // Every registered adapter gets onCreate, with privacy set first when present, even if
            // no list names it; the type-specific init that follows depends on the code lists
            // built just before.
            Iterator<Map.Entry<String, AdvertAdapter>> iterator =  AdapterFactory.getInstance().getAdapters().entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, AdvertAdapter> entry = iterator.next();
                // Null adapter entries in the factory map are skipped without tracking.
                if (entry.getValue() == null) {
                    continue;
                }

                if (privacy != null) {
                    entry.getValue().setPrivacy(privacy, activity);
                }
                entry.getValue().onCreate(activity);

                String advertCode = entry.getValue().getAdvertCode();
                String sdkVersion = entry.getValue().getSDKVesion();
                Logger.debug("[Yodo1AdvertHelper] [" + advertCode + "] SDK version: " + (TextUtils.isEmpty(sdkVersion) ? "Not fetched" : sdkVersion));

                AdvertActivityTracker.trackEvent("BannerAdInitChannel", entry.getKey(), "");
                AdvertActivityTracker.trackEvent("NativeAdInitChannel", entry.getKey(), "");
                AdvertActivityTracker.trackEvent("VideoAdInitChannel", entry.getKey(), "");
                AdvertActivityTracker.trackEvent("InterstitialAdInitChannel", entry.getKey(), "");

                // Interstitial, video and native are preloaded right after their init; banners are
                // only initialized here, and showBannerByChannel refuses a code until its
                // adapter's hasLoadBanner turns true.
                if (interstitialCodes.contains(entry.getKey())) {
                    entry.getValue().initInterstitialAd(activity);
                    loadInterstitialAd(entry.getValue(), activity, entry.getKey());
                }
                if (videoCodes.contains(entry.getKey())) {
                    entry.getValue().initVideoAd(activity);
                    loadVideoAd(entry.getValue(), activity, entry.getKey());
                }
                if (nativeCodes.contains(entry.getKey())) {
                    entry.getValue().initNativeAd(activity);
                    reloadNativeAd(entry.getValue(), activity, entry.getKey());
                }
                if (bannerCodes.contains(entry.getKey())) {
                    entry.getValue().initBannerAd(activity);
                }
            }
        } catch (Exception e){

        } catch (Error e){

        }
    }

    /**
     * 让对应广告平台展示插屏
     *
     * @param activity
     * @param code     广告平台对应code
     */
    private void showInterstitialByChannel(Activity activity, String code, final AdvertCallback callback) {
        // Runs one attempt on one network; success, failure and retries are all reported through
        // callback, which the chain in showInterstitialAd supplies.
        Logger.debug("[Yodo1AdvertHelper] showInterstitialAdByChannel call ... advertCode:" + code);

        // A missing adapter is reported as error 11, which the chain callback treats like any
        // failure and moves on to the next code.
        final AdvertAdapter advertAdapter = AdapterFactory.getInstance().getAdapters().get(code);
        if (advertAdapter == null) {
            Logger.warn("[Yodo1AdvertHelper] Try to show [" + code + "] interstitial ad failed, the network adapter is not exist.");
            callback.onAdError(11, "the network adapter is not exist", code);
            return;
        }
        try {
            // Wraps the chain callback: each event and error is passed up first, then this level
            // tracks it, counts the play and starts a reload of the same adapter.
            AdvertCallback listener = new AdvertCallback() {
                @Override
                public void onEvent(int type, String code) {
                    Logger.debug("[Yodo1AdvertHelper] showInterstitialAdByChannel onEvent, event code: " + type + ", ad code: " + code);
                    callback.onEvent(type, code);

                    // Type 0 is the close event, and only here is the interstitial play counted,
                    // so interstitialCodes is re-sorted after the ad has been closed.
                    if (type == 0) {//关闭
                        Logger.debug("[Yodo1AdvertHelper] Show [" + code + "] interstitial ad successfully, will preloading it again");
                        AdvertActivityTracker.trackEvent("InterstitialAdShowResultChannel", code, "close");
                        // 播放关闭触发showEnd计算权重
                        recordShow(AdvertType.Interstitial, code);
                        // The cached ad was used up by the show, so a reload starts at once for
                        // the next request.
                        loadInterstitialAd(advertAdapter, activity, code);
                    } else if (type == 2) {//点击
                        AdvertActivityTracker.trackEvent("InterstitialAdShowResultChannel", code, "click");
                    }
                }

                @Override
                public void onAdError(int errorCode, String message, final String code) {
                    Logger.debug("[Yodo1AdvertHelper] showInterstitialAdByChannel onAdError, [" + code +
                        "] interstitial ad failed, ErrorCode: " + errorCode + ", ErrorMessage: " + message);
                    callback.onAdError(errorCode, message, code);
                    AdvertActivityTracker.trackEvent("InterstitialAdShowResultChannel", code, "fail");
                    // A failed show also reloads this network, so a later showInterstitialAd may
                    // find it ready.
                    loadInterstitialAd(advertAdapter, activity, code);
                }
            };

            AdvertActivityTracker.trackEvent("InterstitialAdShowChannel", code, "");
            // Unlike the other types, this show is not posted through runOnUiThread; an exception
            // it throws becomes error 11 for the chain.
            advertAdapter.showIntersititalAdvert(activity, listener);
        } catch (Exception e) {
            callback.onAdError(11, "try catch", code);
        }
    }

    /**
     * 让对应广告平台展示视频
     *
     * @param activity
     * @param code     广告平台对应code
     */
    private void showVideoByChannel(final Activity activity, final String code , final AdvertCallback callback) {
        Logger.debug("[Yodo1AdvertHelper] showVideoAdByChannel call ...");

        // A missing adapter is reported as error 11 so the chain in VideoShowListener moves to the
        // next code.
        final AdvertAdapter advertAdapter = AdapterFactory.getInstance().getAdapters().get(code);
        if (advertAdapter == null) {
            Logger.debug("[Yodo1AdvertHelper] Try to show [" + code + "] rewarded video ad failed, the network adapter is not exist.");
            callback.onAdError(11, "the network adapter is not exist", code);
            return;
        }
        // VideoShowTask runs on the UI thread; runOnUiThread runs it at once when already on that
        // thread, otherwise it is queued.
        activity.runOnUiThread(new VideoShowTask(this, code, advertAdapter, activity, callback));
    }

    /**
     * 让对应广告平台展示Banner
     *
     * @param activity
     * @param code     广告平台对应code
     */
    private void showBannerByChannel(final Activity activity, final String code, final long delay ,
                                     final AdvertCallback callback) {
        Logger.debug("[Yodo1AdvertHelper] showBannerAdByChannel call ..." + code);
        // The channel show event is tracked before the checks below, so a refused show is tracked
        // twice, once plain and once with "fail".
        AdvertActivityTracker.trackEvent("BannerAdShowChannel", code, "");

        final AdvertAdapter advertAdapter = AdapterFactory.getInstance().getAdapters().get(code);
        if (advertAdapter == null) {
            Logger.debug("[Yodo1AdvertHelper] Try to show [" + code + "] banner ad failed, the network adapter is not exist.");
            AdvertActivityTracker.trackEvent("BannerAdShowChannel", code, "fail");
            callback.onAdError(0, "the network adapter is not exist", code);
            return;
        }
        // A code whose adapter has no banner cached fails at once with error 0, so the chain
        // callback tries the next code synchronously, before this method returns.
        if (!isBannerLoaded(code)){
            Logger.debug("[Yodo1AdvertHelper] Try to show [" + code + "] banner ad failed, no cached ads.");
            AdvertActivityTracker.trackEvent("BannerAdShowChannel", code, "fail");
            callback.onAdError(0, "no cached banner ads", code);
            return;
        }
        // delay rides along in the task and becomes the wait before the rotation tick once this
        // banner reports a display.
        activity.runOnUiThread(new BannerShowTask(this, advertAdapter, activity, callback, delay));
    }

    /**
     * 让对应广告平台展示Native
     *
     * @param activity
     * @param code     广告平台对应code
     * @param x        native展示的位置的X轴
     * @param y        native展示的位置的Y轴
     * @param width    native展示的位置的宽
     * @param height   native展示的位置的高
     * @param callback 内部回调
     */
    private void showNativeByChannel(final Activity activity, final String code, float x, float y, float width, float height, final AdvertCallback callback) {
        // Native failures at this level use error code 2; the chain callback ignores the code and
        // only moves on.
        final AdvertAdapter advertAdapter = AdapterFactory.getInstance().getAdapters().get(code);
        if (advertAdapter == null) {
            Logger.debug("[Yodo1AdvertHelper] Try to show [" + code + "] native ad failed, the network adapter is not exist.");
            callback.onAdError(2, "the network adapter is not exist", code);
            return;
        }
        activity.runOnUiThread(new NativeShowTask(this, code, advertAdapter, activity, x, y, width, height, callback));
    }

    /**
     * 初始化Splash平台列表
     *
     * @param activity
     */
    private void initSplashList(Context activity) {
        // With the splash switch off, splashCodes stays empty and showSplashAd fails with
        // ADVERT_ERROR_NO_ADLIST.
        if (OnlineConfigUtils.isPlatformEnabled(AdConfigReader.AdPlatform.Platform_SplashAd) == false) {
            Logger.debug("[Yodo1AdvertHelper] Init splash ad failed, the switch is trun off.");
            return;
        }

        List<AdControl> adControls = AdConfigReader.getAdControls(AdConfigReader.AdPlatform.Platform_SplashAd);
        //移除掉没有sdk的策略。
        for (int i = adControls.size() - 1; i >= 0; i--) {
            String advertCode = adControls.get(i).getAdvertCode();
            AdvertAdapter adapter = AdapterFactory.getInstance().getAdapters().get(advertCode);
            if (adapter == null) {
                adControls.remove(i);
            }
        }

        if (adControls.size() == 0) {
            Logger.debug("[Yodo1AdvertHelper] Init splash ad failed, SplashAdControl is empty.");
            return;
        }

        //统计开启次数
        int show_first_times = 1;
        // The stored value counts earlier calls; trytimes adds this one and is written back before
        // the threshold test, so every call is counted, including calls that return without a
        // list.
        int firsttimes = MetaDataUtils.getInt(activity, "Platform_SplashAdShowFirstTimes");
        int trytimes = firsttimes + 1;
        // The threshold comes from online config with default 1. Example: with a stored 0 and a
        // threshold of 3, the first two calls store 1 and 2 and return, and the third reaches 3
        // and builds the list.
        show_first_times = Integer.valueOf(OnlineConfigManager.getInstance().getConfigParam(
          "Platform_SplashAdShowFirstTimes", String.valueOf(show_first_times)));
        MetaDataUtils.putInt(activity, "Platform_SplashAdShowFirstTimes", trytimes);
        if (show_first_times > trytimes) {
            Logger.debug("[Yodo1AdvertHelper] \u7b2c" + show_first_times + "\u6b21\u542f\u52a8\u5f00\u59cb\u5c55\u793a\u5f00\u5c4f\u5e7f\u544a");
            return;
        }

        List<String> percent_first_List = new ArrayList<String>();
        List<String> percent_later_List = new ArrayList<String>();
        float percent_played;
        // The stored total of splash shows decides below whether config order or played shares set
        // the order.
        splashShowAllTimes = MetaDataUtils.getInt(activity, "Platform_SplashAdShowAllTimes");

        // allRatio sums each ratio as an int; the ratios here must parse with Integer.valueOf,
        // which throws on empty or non-integer text.
        int allRatio = 0;
        for (int i = 0; i < adControls.size(); i++) {
            int ratio = Integer.valueOf(adControls.get(i).getRatio());
            allRatio += ratio;
        }
        for (int i = 0; i < adControls.size(); i++) {
            // With no recorded shows yet, every code goes to the first group in config order.
            if (0 == splashShowAllTimes) {
                percent_first_List.add(adControls.get(i).getAdvertCode());
            } else {
                String advertCode = adControls.get(i).getAdvertCode();
                // Per-code show counts are stored under the lowercased code, the same key
                // showSplashAd increments.
                int codeShowTimes = MetaDataUtils.getInt(activity, adControls.get(i).getAdvertCode().toLowerCase());

                // Example: ratios A=2 and B=1 give shares 0.67 and 0.33; after 6 shows with A at 5
                // and B at 1, A's 0.83 goes to the later group and B's 0.17 to the first, so the
                // list is [B, A].
                percent_played = (float) codeShowTimes / splashShowAllTimes;
                float ratio = Integer.valueOf(adControls.get(i).getRatio());
                float percent_total = ratio / allRatio;
                if (percent_played < percent_total) {
                    percent_first_List.add(advertCode);
                } else {
                    percent_later_List.add(advertCode);
                }
            }
        }
        // Under-share codes come first and config order holds within each group; codes are
        // appended, so a second call adds a second set after the first.
        splashCodes.addAll(percent_first_List);
        splashCodes.addAll(percent_later_List);
        Logger.debug("[Yodo1AdvertHelper] The Splash ads list: " + splashCodes.toString());
    }

    private void showSplashByChannel(final Activity activity, final String code, final AdvertCallback callback) {
        Logger.debug("[Yodo1AdvertHelper] showInterstitialAdByChannel call ...");

        // A missing splash adapter reports error 11, and the chain in showSplashAd tries the next
        // code.
        final AdvertAdapter advertAdapter = AdapterFactory.getInstance().getAdapters().get(code);
        if (advertAdapter == null) {
            Logger.debug("[Yodo1AdvertHelper] Try to show [" + code + "] splash ad failed, the network adapter is not exist.");
            callback.onAdError(11, "the network adapter is not exist", code);
            return;
        }

        // SplashShowTask only forwards events; all splash bookkeeping happens in the chain
        // callback of showSplashAd.
        activity.runOnUiThread(new SplashShowTask(this, advertAdapter, activity, callback));
    }

    /**
     * 记录广告播放次数后重新排序
     */
    private void recordShow(AdvertType advertType, String code) {
        // A bean counts the play only when its code equals this lowercased code exactly, so beans
        // built from codes with upper-case letters never gain plays.
        code = code.toLowerCase();
        Logger.debug("[Yodo1AdvertHelper] showEnd call ...");
        // Each branch bumps the type total, bumps every bean with a matching code, then re-sorts
        // that type's code list from the new counts.
        if (advertType == AdvertType.Interstitial) {
            interstitialShowCount += 1;
            Logger.debug("[Yodo1AdvertHelper] Interstitial\u603b\u5171\u64ad\u653e\u4e86" + interstitialShowCount + "\u6b21");
            // 记录当前code播放次数
            for (int i = 0; i < interstitialBeans.size(); i++) {
                // The interstitial and video branches skip beans with empty codes; the banner and
                // native branches call equals on the bean code directly.
                if (!TextUtils.isEmpty(interstitialBeans.get(i).code) && interstitialBeans.get(i).code.equals(code)) {
                    interstitialBeans.get(i).playedCount += 1;
                    Logger.debug("[Yodo1AdvertHelper] \u5f53\u524d[" + code + "]\u64ad\u653e\u4e86" + interstitialBeans.get(i).playedCount + "\u6b21");
                }
            }
            // 根据数据进行排序
            sortAdverts(interstitialBeans, interstitialCodes, interstitialShowCount);
        } else if (advertType == AdvertType.Video) {
            videoShowCount += 1;
            Logger.debug("[Yodo1AdvertHelper] Video\u603b\u5171\u64ad\u653e\u4e86" + videoShowCount + "\u6b21");
            // 记录当前code播放次数
            for (int i = 0; i < videoBeans.size(); i++) {
                if (!TextUtils.isEmpty(videoBeans.get(i).code) && videoBeans.get(i).code.equals(code)) {
                    videoBeans.get(i).playedCount += 1;
                    Logger.debug("[Yodo1AdvertHelper] \u5f53\u524d[" + code + "]\u64ad\u653e\u4e86" + videoBeans.get(i).playedCount + "\u6b21");
                }
            }
            // 根据数据进行排序
            sortAdverts(videoBeans, videoCodes, videoShowCount);
        } else if (advertType == AdvertType.Banner) {
            bannerShowCount += 1;
            Logger.debug("[Yodo1AdvertHelper] Banner\u603b\u5171\u64ad\u653e\u4e86" + bannerShowCount + "\u6b21");
            // 记录当前code播放次数
            for (int i = 0; i < bannerBeans.size(); i++) {
                if (bannerBeans.get(i).code.equals(code)) {
                    bannerBeans.get(i).playedCount += 1;
                    Logger.debug("[Yodo1AdvertHelper] \u5f53\u524d[" + code + "]\u64ad\u653e\u4e86" + bannerBeans.get(i).playedCount + "\u6b21");
                }
            }
            // 根据数据进行排序
            sortAdverts(bannerBeans, bannerCodes, bannerShowCount);
        } else if (advertType == AdvertType.Native) {
            nativeShowCount += 1;
            Logger.debug("[Yodo1AdvertHelper] Native\u603b\u5171\u64ad\u653e\u4e86" + nativeShowCount + "\u6b21");
            // 记录当前code播放次数
            for (int i = 0; i < nativeBeans.size(); i++) {
                if (nativeBeans.get(i).code.equals(code)) {
                    nativeBeans.get(i).playedCount += 1;
                    Logger.debug("[Yodo1AdvertHelper] \u5f53\u524d[" + code + "]\u64ad\u653e\u4e86" + nativeBeans.get(i).playedCount + "\u6b21");
                }
            }
            // 根据数据进行排序
            sortAdverts(nativeBeans, nativeCodes, nativeShowCount);
        }
    }

    /**
     * 真排序
     *
     * @param beanArrayList
     * @param codeArrayList
     */
    private void sortAdverts(ArrayList<AdvertBean> beanArrayList, ArrayList<String> codeArrayList, int showCount) {
        Logger.debug("[Yodo1AdvertHelper] sortAdvert call ...");
        // playList理论上是个全新的空列表，里面的数据是排好序的
        ArrayList<String> playList;
        // The code list is cleared and refilled in place, so the show chains and checks that read
        // it see the new order at once; a null list would only give a local result that is logged.
        if (codeArrayList != null) {
            codeArrayList.clear();
            playList = codeArrayList;
        } else {
            playList = new ArrayList<String>();
        }

        // Three groups: under-share codes, then the rest, then capped codes, which are logged and
        // left out of the play list.
        List<String> reverse = new ArrayList<String>();// 反序添加项
        List<String> bye = new ArrayList<String>();// 超过最大播放次数添加项
        List<AdvertBean> needSortList = new ArrayList<AdvertBean>();// 需要排序项

        // Beans are visited in their fixed build order, and that order is kept inside each group.
        for (int i = 0; i < beanArrayList.size(); i++) {
            AdvertBean bean = beanArrayList.get(i);

            Logger.debug("[Yodo1AdvertHelper] " + bean.code + "   \u64ad\u653e\u6b21\u6570\u4e3a : " + bean.playedCount);
            Logger.debug("[Yodo1AdvertHelper] " + bean.code + "   \u6700\u5927\u64ad\u653e\u6b21\u6570\u4e3a : " + bean.maxPlayCount);// 每次排序都进入
            // A capped bean is left out of the play list, not moved to the end, so its code is no
            // longer tried or hidden for this type; maxPlayCount 0 drops a code at the first sort.
            if (bean.maxPlayCount != -1 && bean.playedCount >= bean.maxPlayCount) {//大于最大播放次数放没有数据。
                bye.add(bean.code);
                Logger.debug("[Yodo1AdvertHelper] " + bean.code + " \u5df2\u64ad\u653e\u81f3\u6700\u5927\u64ad\u653e\u6b21\u6570  \u64ad\u653e\u6b21\u6570\u4e3a : " + bean.maxPlayCount);// 每次排序都进入
            } else if (bean.percentage == 0) {//没有配置的排首。
                playList.add(bean.code);
                Logger.debug("[Yodo1AdvertHelper] " + bean.code + " \u653e\u5165\u5bf9\u9996 ");
            } else {//需要排序
                Logger.debug("[Yodo1AdvertHelper] " + bean.code + " \u9700\u8fdb\u5165\u6392\u5e8f\u961f\u5217 ");
                needSortList.add(bean);
            }
        }

        for (int i = 0; i < needSortList.size(); i++) {
            AdvertBean bean = needSortList.get(i);

            // showCount is at least 1 when called from recordShow. Example: showCount 4, A with
            // share 0.75 and 2 plays gives 0.5 and goes first; B with share 0.25 and 2 plays gives
            // 0.5 and goes after, so the order is [A, B].
            float percentage_played = (float) bean.playedCount / showCount;
            Logger.debug("[Yodo1AdvertHelper] " + bean.code + " percentage_played : " + percentage_played);
            Logger.debug("[Yodo1AdvertHelper] " + bean.code + " bean.percentage : " + bean.percentage);

            // A share of -1 never passes this test, since a played share is never below 0, so
            // codes without a ratio always land in the later group.
            if (percentage_played < bean.percentage) {//小于当前策略比例往前排
                playList.add(bean.code);
            } else {
                reverse.add(bean.code);
            }
        }
        // The later group is appended in build order, not reversed.
        if (reverse.size() > 0) {
            playList.addAll(reverse);
        }
        if (bye.size() > 0) {
            Logger.debug("[Yodo1AdvertHelper] \u8d85\u8fc7\u6700\u5927\u64ad\u653e\u6b21\u6570\u7684\u5e7f\u544a\u5217\u8868 : " + bye.toString());
        }

        Logger.debug("[Yodo1AdvertHelper] \u6392\u5e8f\u540e playList : " + playList.toString());
    }

    /**
     * 初始化播放列表
     */
    private void initAdvertList(Context context, AdConfigReader.AdPlatform adPlatform) {
        Logger.debug("[Yodo1AdvertHelper] initAdvertList call ...");
        // With the switch off this type keeps empty lists, and every show of it fails with
        // ADVERT_ERROR_NO_ADLIST.
        if (OnlineConfigUtils.isPlatformEnabled(adPlatform) == false) {
            Logger.warn("[Yodo1AdvertHelper] Initialize " + (adPlatform + "").replace("Platform_", "") + " failed, the switch is turn off.");
            return;
        }

        List<AdControl> adControls = AdConfigReader.getAdControls(adPlatform);
        // Configured codes with no registered adapter are dropped before beans are made, walking
        // backwards so removals do not skip entries.
        for (int i = adControls.size() - 1; i >= 0; i--) {
            String advertCode = adControls.get(i).getAdvertCode();
            AdvertAdapter advertAdapter = AdapterFactory.getInstance().getAdapters().get(advertCode);
            if (advertAdapter == null) {
                adControls.remove(i);
            }
        }

        ArrayList<AdvertBean> beanArrayList;
        ArrayList<String> codeArrayList;

        // Picks which shared lists to fill; splash has its own builder, so any other platform only
        // logs and returns.
        switch (adPlatform) {
            case Platform_InterstitialAd:
                beanArrayList = interstitialBeans;
                codeArrayList = interstitialCodes;
                break;
            case Platform_VideoAd:
                beanArrayList = videoBeans;
                codeArrayList = videoCodes;
                break;
            case Platform_BannerAd:
                beanArrayList = bannerBeans;
                codeArrayList = bannerCodes;
                break;
            case Platform_NativeAd:
                beanArrayList = nativeBeans;
                codeArrayList = nativeCodes;
                break;
            default:
                Logger.warn("[Yodo1AdvertHelper] \u521d\u59cb\u5316\u64ad\u653e\u5217\u8868\u5f02\u5e38\uff0c \u4f20\u5165\u7684AdvertType\u4e0d\u6b63\u786e, advertType: " + adPlatform);
                return;
        }
        // On a test device with empty ad config, the list holds one code, drateno, uncapped and
        // with share 0, so sortAdverts keeps it at the front.
        if (OnlineConfigUtils.isTestDevice(context) && OnlineConfigUtils.isAdConfigEmpty()) {
            AdvertBean testBean = new AdvertBean();
            testBean.code = "drateno";
            testBean.maxPlayCount = -1;
            codeArrayList.add(testBean.code);
            Logger.debug("[Yodo1AdvertHelper] \u521d\u59cb\u5316 Test Mode [" + adPlatform + "]\u64ad\u653e\u5217\u8868\uff1a" + codeArrayList.toString());
            beanArrayList.add(testBean);
        } else {
            // total sums only non-empty ratios other than "-1". Example: ratios 3, 1 and -1 give
            // total 4 and shares 0.75, 0.25 and -1.
            float total = 0;//取出总比例
            for (int i = 0; i < adControls.size(); i++) {
                String ratio = adControls.get(i).getRatio();
                if (!TextUtils.isEmpty(ratio) && !ratio.equals("-1")) {
                    total += Float.valueOf(ratio);
                }
            }
            for (int i = 0; i < adControls.size(); i++) {
                AdvertBean bean = new AdvertBean();
                bean.code = adControls.get(i).getAdvertCode();//初始化adapter名字
                // The max show times must parse as an integer; -1 leaves the code uncapped in
                // sortAdverts.
                bean.maxPlayCount = Integer.valueOf(adControls.get(i).getMaxShowTimes());//初始化最大曝光次数
                // An empty ratio, left out of the total above, has no share like "-1".
                float ratio = TextUtils.isEmpty(adControls.get(i).getRatio()) ? -1 : Float.valueOf(adControls.get(i).getRatio());
                // If every counted ratio is 0, total is 0 and 0/0 gives NaN, which is neither 0
                // nor above any played share, so such beans sort into the later group.
                if (ratio != -1) {
                    bean.percentage = ratio / total;//初始化比例
                    Logger.debug("[Yodo1AdvertHelper] ratio: " + ratio + ", total: " + total);
                } else {
                    bean.percentage = -1;
                }
                Logger.debug("[Yodo1AdvertHelper] bean: " + bean.code + ", percentage: " + bean.percentage);
                beanArrayList.add(bean);
                // Reads bean i back by index, which is the bean just added only because the list
                // was empty on entry, as initAdvertLists builds each type once.
                codeArrayList.add(beanArrayList.get(i).code);
                Logger.debug("[Yodo1AdvertHelper] \u521d\u59cb\u5316[" + adPlatform + "]\u64ad\u653e\u5217\u8868, \u5e8f\u5217" + (i + 1) + ":" + codeArrayList.get(i));
            }
            Logger.debug("[Yodo1AdvertHelper] \u521d\u59cb\u5316[" + adPlatform + "]\u64ad\u653e\u5217\u8868\uff1a" + codeArrayList.toString());
        }
    }

    private void logAdEvent(Context context, String event, String code) {
    }

    /**
     * 设置隐私策略
     */
    public void setPrivacy(PrivacyInfo privacy) {
        // Only stored; initChannels hands it to adapters it creates, so a change after that pass
        // does not reach them.
        this.privacy = privacy;
    }

    /**
     * 预先处理开屏广告展示逻辑
     *
     */
    public void prepareSplashAds(Context context) {
        // Builds splashCodes from whatever splash config and adapters exist at call time; without
        // it showSplashAd reports an empty list.
        initSplashList(context);
    }

    /**
     * 初始化并预加载广告
     */
    public void initialize(final Activity activity, final String appKey) {
        if (coreInitialized) {
            Logger.debug("[Yodo1AdvertHelper] Drateno Ad core has been initialized");
            return;
        }
        // A null activity or empty appKey only logs an error and leaves coreInitialized false, so
        // a later call can still initialize.
        if (activity != null && !TextUtils.isEmpty(appKey)) {
            coreInitialized = true;

            //主activity必须在SDK init的地方设置。
            MetaDataUtils.putString(activity, "DRATENO_MAIN_CLASS", activity.getClass().getName());

            //init config
            OnlineConfigManager.getInstance().init(activity, appKey);
            // Lists and channels are set up only in this result callback; status is not checked,
            // only whether message is empty.
            OnlineConfigManager.getInstance().fetchConfig(new ResultCallback() {
                @Override
                public void onResult(int status, String message) {
                    // An empty message ends here with no lists built, and coreInitialized already
                    // blocks another initialize call.
                    if (TextUtils.isEmpty(message)) {
                        Logger.debug("[Yodo1AdvertHelper] 在线参数没拿到");
                        return;
                    }

                    // 1.配置参数拉取后初始化所有广告列表方便存储数据
                    initAdvertLists(activity);

                    // 2.初始化平台
                    initChannels(activity, appKey);
                }
            });
        } else {
            Logger.error("[Yodo1AdvertHelper] Drateno Ad initialization failed, activity is null or appKey is null, please check your code.");
        }
    }

    /** 展示插屏广告 */
    public boolean showInterstitialAd(final Activity activity, final InterstitialCallback callback) {
        Logger.debug("[Yodo1AdvertHelper] showInterstitialAd call ...");
        AdvertActivityTracker.trackEvent("InterstitialAdShow", "", "");

        // Each early failure is reported through the callback and by returning false, with no
        // attempt on any network.
        if (NetworkUtils.isNetworkAvailable(activity) == false) {
            Logger.warn("[Yodo1AdvertHelper] Show interstitial ad failed, the network is unavailable.");
            AdvertActivityTracker.trackEvent("InterstitialAdShow", "", "fail");
            callback.onInterstitialShowFailed(AdErrorCode.ADVERT_ERROR_NETWORK);
            return false;
        }

        if (interstitialCodes.size() == 0) {
            Logger.warn("[Yodo1AdvertHelper] Show interstitial ad failed, ad list is empty");
            AdvertActivityTracker.trackEvent("InterstitialAdShow", "", "fail");
            callback.onInterstitialShowFailed(AdErrorCode.ADVERT_ERROR_NO_ADLIST);
            return false;
        }

        // The interval is compared directly to a millisecond difference. Example: interval 30000
        // and a display 10000 ms ago gives 10000 < 30000, so the call fails with
        // ADVERT_ERROR_MISS_INTERVAL.
        final long interval = OnlineConfigUtils.getInterstitialInterval();
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastInterstitialShowTime < interval) {
            Logger.warn("[Yodo1AdvertHelper] Show interstitial ad failed, ad interval not completed.");
            AdvertActivityTracker.trackEvent("InterstitialAdShow", "", "fail");
            callback.onInterstitialShowFailed(AdErrorCode.ADVERT_ERROR_MISS_INTERVAL);
            return false;
        }

        // The first attempt takes the head of the current sorted order.
        final String advertCode = interstitialCodes.get(0);
        Logger.debug("[Yodo1AdvertHelper] The interstitial ads list: " + interstitialCodes.toString() + ", first ad code: " + advertCode);

        // curIndex belongs to this one request and indexes interstitialCodes as it stands when
        // each error arrives, which counted plays may have re-sorted meanwhile.
        AdvertCallback advertCallback = new AdvertCallback() {
            private int curIndex = 0;

            @Override
            public void onEvent(int type, String code) {
                Logger.debug("[Yodo1AdvertHelper] showInterstitialAd onEvent, event code: " + type + ", advert code: " + code);
                // Type 0 is close, 4 is display and 2 is click; other types are ignored at this
                // level.
                switch (type) {
                    case 0://插屏播放完成,关闭
                        logAdEvent(activity, "Close", code);
                        callback.onInterstitialClosed();
                        AdvertActivityTracker.trackEvent("InterstitialAdShow", "", "close");
                        AppsflyerUtils.sendAppsflyerEvent(activity, "Ad_Monetized", code, "close", "interstitial");
                        break;
                    // Only the display event moves lastInterstitialShowTime, so failed attempts do
                    // not start the interval.
                    case 4://插屏展示

                        Logger.debug("[Yodo1AdvertHelper] Display [" + code + "] interstitial ad successfully");
                        lastInterstitialShowTime = System.currentTimeMillis();
                        callback.onInterstitialShowSucceeded();
                        logAdEvent(activity, "DisPlay", code);
                        break;
                    case 2://插屏点击
                        logAdEvent(activity, "Click", code);
                        callback.onInterstitialClicked();
                        break;
                }
            }

            @Override
            public void onAdError(int errorCode, String message, String code) {
                logAdEvent(activity, "ShowFailed", code);
                // Example with three codes: errors on the first and second move curIndex to 1 and
                // 2; an error on the third reports ADVERT_ERROR_LOADED_FAILED to the caller.
                if (curIndex < interstitialCodes.size() - 1) {
                    curIndex++;
                    String next_code = interstitialCodes.get(curIndex);
                    Logger.debug("[Yodo1AdvertHelper] Show [" + code + "] interstitial ad failed, error code:" + errorCode + ", error message: " + message + ", will try to play [" + next_code + "] interstitial ad.");
                    showInterstitialByChannel(activity, next_code, this);
                } else {
                    Logger.info("[Yodo1AdvertHelper] No cached interstitial ads successfully");
                    AdvertActivityTracker.trackEvent("InterstitialAdShow", "", "fail");
                    if (callback != null) {
                        callback.onInterstitialShowFailed(AdErrorCode.ADVERT_ERROR_LOADED_FAILED);
                    }
                }
            }
        };
        // Returns true once an attempt has started; the outcome arrives only through the callback.
        showInterstitialByChannel(activity, advertCode, advertCallback);
        return true;
    }

    public void loadInterstitialAd(AdvertAdapter advertAdapter, final Activity activity, final String code) {
        // With no network the load is dropped, not retried; later checkInterstitialLoaded calls
        // start it again.
        if (!NetworkUtils.isNetworkAvailable(activity)) {
            Logger.warn("[Yodo1AdvertHelper] Load interstitial ad failed, the network is unavailable.");
            return;
        }
        // InterstitialReloadTask itself skips the request when an ad is already cached.
        activity.runOnUiThread(new InterstitialReloadTask(this, advertAdapter, activity, code));
    }

    /** 检查订制插屏广告是否缓存完毕 */
    public boolean checkInterstitialLoaded(Activity activity) {
        // True if any listed adapter has an interstitial cached; each listed adapter without one
        // gets a reload started, so this check also drives preloading.
        if (interstitialCodes.size() == 0) {
            Logger.warn("[Yodo1AdvertHelper] No cached interstitial ads, ad list is empty.");
            return false;
        }
        boolean isLoaded = false;
        for (int i = 0; i < interstitialCodes.size(); i++) {
            String code = interstitialCodes.get(i);
            AdvertAdapter advertAdapter = AdapterFactory.getInstance().getAdapters().get(code);
            if (advertAdapter == null) {
                Logger.debug("[Yodo1AdvertHelper] Try to load [" + code + "] interstitial ad failed, the network adapter is not exist.");
                continue;
            }
            if (advertAdapter.interstitialAdvertIsLoaded(activity)) {
                Logger.debug("[Yodo1AdvertHelper] [" + code + "] interstitial ad has been loaded");
                isLoaded = true;
            } else {
                Logger.debug("[Yodo1AdvertHelper] [" + code + "] interstitial ad preloading failed, will reload it again.");
                loadInterstitialAd(advertAdapter, activity, code);
            }
        }
        return isLoaded;
    }

    /** 展示视频广告 */
    public boolean showVideoAd(final Activity activity, final VideoCallback callback) {
        AdvertActivityTracker.trackEvent("VideoAdShow", "", "");
        Logger.debug("[Yodo1AdvertHelper] showVideoAd call ...");

        if (NetworkUtils.isNetworkAvailable(activity) == false) {
            Logger.warn("[Yodo1AdvertHelper] Show rewarded video ad failed, the network is unavailable.");
            AdvertActivityTracker.trackEvent("VideoAdShow", "", "fail");
            callback.onVideoShowFailed(AdErrorCode.ADVERT_ERROR_NETWORK);
            return false;
        }

        if (videoCodes.size() == 0) {
            Logger.warn("[Yodo1AdvertHelper] Show rewarded video ad failed, ads list is empty.");
            AdvertActivityTracker.trackEvent("VideoAdShow", "", "fail");
            callback.onVideoShowFailed(AdErrorCode.ADVERT_ERROR_NO_ADLIST);
            return false;
        }

        // The first attempt takes the head of the current sorted video order.
        String code = videoCodes.get(0);
        Logger.debug("[Yodo1AdvertHelper] The rewarded video ads list: " + videoCodes.toString() + ", first ad code: " + code);

        // VideoShowListener holds the fallback index and completion flag for this one request.
        VideoShowListener advertListener = new VideoShowListener(this, activity, callback);
        showVideoByChannel(activity, code, advertListener);
        return true;
    }

    /** 加载视频广告 */
    public void loadVideoAd(AdvertAdapter advertAdapter, Activity activity, String code) {
        if (!NetworkUtils.isNetworkAvailable(activity)) {
            Logger.warn("[Yodo1AdvertHelper] Load rewarded video ad failed, the network is unavailable.");
            return;
        }
        // Unless Yodo1Advert.loadAdForTypeMobile is true, video loads happen only on Wi-Fi and are
        // dropped otherwise.
        if (Yodo1Advert.loadAdForTypeMobile != true && NetworkUtils.getNetworkType(activity) != ConnectivityManager.TYPE_WIFI) {
            Logger.warn("[Yodo1AdvertHelper] Load rewarded video ad failed, ads are no longer requested in non-wifi state.");
            return;
        }
        // VideoReloadTask skips the request when a video is already cached.
        activity.runOnUiThread(new VideoReloadTask(this, advertAdapter, activity, code));
    }

    /** 检查视频广告是否缓存完毕 */
    public boolean checkVideoAdLoaded(Activity activity) {
        Logger.debug("[Yodo1AdvertHelper] videoAdIsLoaded call ...");
        // Unlike the interstitial check, this one returns false without network, before any reload
        // is tried.
        if (NetworkUtils.isNetworkAvailable(activity) == false) {
            Logger.warn("[Yodo1AdvertHelper] No cached rewarded video ads, the network is unavailable.");
            return false;
        }
        if (videoCodes.size() == 0) {
            Logger.warn("[Yodo1AdvertHelper] No cached rewarded video ads, ad list is empty.");
            return false;
        }
        // True if any listed adapter has a video cached; each listed adapter without one gets a
        // reload through loadVideoAd, subject to its network and Wi-Fi checks.
        boolean isLoaded = false;
        for (int i = 0; i < videoCodes.size(); i++) {
            String advertCode = videoCodes.get(i);
            Logger.debug("[Yodo1AdvertHelper] adverts_video advertCode :  " + advertCode);
            AdvertAdapter advertAdapter = AdapterFactory.getInstance().getAdapters().get(advertCode);
            if (advertAdapter == null) {
                Logger.debug("[Yodo1AdvertHelper] Try to load [" + advertCode + "] rewarded video ad failed, the network adapter is not exist.");
                continue;
            }
            if (advertAdapter.videoAdvertIsLoaded(activity)) {
                Logger.debug("[Yodo1AdvertHelper] [" + advertCode + "] rewarded video ad has been loaded");
                isLoaded = true;
            } else {
                Logger.debug("[Yodo1AdvertHelper] [" + advertCode + "] rewarded video ad preloading failed, will reload it again.");
                loadVideoAd(advertAdapter, activity, advertCode);
            }
        }
        return isLoaded;
    }

    public void setBannerAlign(final Activity activity, final int align) {
        Logger.debug("[Yodo1AdvertHelper] Yodo1AdvertHelper, SetBannerAlign call ...");
        // Alignment goes to every listed adapter, not only the one showing, each call posted to
        // the UI thread.
        for (int i = 0; i < bannerCodes.size(); i++) {
            final String code = bannerCodes.get(i);
            final AdvertAdapter advertAdapter = AdapterFactory.getInstance().getAdapters().get(code);
            if (advertAdapter == null) {
                Logger.debug("[Yodo1AdvertHelper] Try to set [" + code + "] banner ad align failed, the network adapter is not exist.");
            } else {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        advertAdapter.setBannerAlign(activity, align);
                    }
                });
            }
        }
    }

    /** 展示banner广告 */
    public void showBannerAd(final Activity activity, final BannerCallback callback) {
        Logger.debug("[Yodo1AdvertHelper] Yodo1AdvertHelper, showBannerAd call ...");
        // Every listed adapter's banner is hidden before this request starts.
        hideBanner(activity);
        AdvertActivityTracker.trackEvent("BannerAdShow", "", "");
        bannerClosed = false;//清除上次标记位
        if (NetworkUtils.isNetworkAvailable(activity) == false) {
            Logger.warn("[Yodo1AdvertHelper] Show banner ad failed, the network is unavailable.");
            AdvertActivityTracker.trackEvent("BannerAdShow", "", "fail");
            callback.onBannerShowFailed(AdErrorCode.ADVERT_ERROR_NETWORK);
            return;
        }
        if (bannerCodes.size() == 0) {
            Logger.warn("[Yodo1AdvertHelper] Show banner ad failed, ad list is empty.");
            AdvertActivityTracker.trackEvent("BannerAdShow", "", "fail");
            callback.onBannerShowFailed(AdErrorCode.ADVERT_ERROR_NO_ADLIST);
            return;
        }

        // The banner interval is the delay before each rotation tick, passed as milliseconds to
        // Handler.postDelayed.
        final long interval = OnlineConfigUtils.getBannerInterval();
        final String code = bannerCodes.get(0);
        Logger.debug("[Yodo1AdvertHelper] The banner ads list: " + bannerCodes.toString() + ", first ad code: " + code);

        // curIndex is the position in bannerCodes; cycling turns true once a tick has moved to
        // another code and decides whether running out of codes restarts at the head or fails.
        AdvertCallback advertCallback = new AdvertCallback() {
            private int curIndex = 0;//播放索引
            private long savetime = 0;
            private boolean cycling = false;
            @Override
            public void onEvent(int type, String code) {
                Logger.debug("[Yodo1AdvertHelper] ShowBanne onEvent, event code: " + type + ", ad code: " + code);
                // Event numbers here are the helper's own: BannerShowListener turns the adapter's
                // display event 4 into 6, and its delayed tick arrives as 4.
                switch (type) {
                    case 0://关闭
                        callback.onBannerClosed();
                        hideBanner(activity);
                        logAdEvent(activity, "Close", code);
                        break;
                    case 2://点击
                        callback.onBannerClicked();
                        logAdEvent(activity, "Click", code);
                        break;
                    case 6://广告展示
                        Logger.debug("[Yodo1AdvertHelper] Show [" + code + "] banner ad successfully");
                        AdvertActivityTracker.trackEvent("BannerAdShow", "", "success");
                        // savetime is only used in the log lines of the next tick.
                        savetime = System.currentTimeMillis();
                        Logger.debug("[Yodo1AdvertHelper] Time1 == " + savetime + "   " + code);
                        callback.onBannerShow();
                        logAdEvent(activity, "DisPlay", code);
                        break;
                    case 4://展示时间已到，切换到下一个广告轮播
                        // Stops the cycle after a hide or destroy call, or once a later show has
                        // started its own. No further banner is requested.
                        if (bannerClosed || bannerRotation != this) {//自定义隐藏广告
                            Logger.debug("[Yodo1AdvertHelper] Banner\u5e7f\u544a\u9690\u85cf\u6216\u8005\u5173\u95ed  \u4e2d\u6b62\u5faa\u73af");
                            return;
                        }

                        // A single code never rotates; it stays shown and no later tick is posted.
                        if (bannerCodes.size() == 1) {
                            Logger.debug("[Yodo1AdvertHelper] Banner\u5217\u8868\u552f\u4e00  \u4e2d\u6b62\u5faa\u73af");
                            return;
                        }
                        cycling = true;
                        Logger.debug("[Yodo1AdvertHelper] Time2 == " + System.currentTimeMillis() + "   " + code);
                        Logger.debug("[Yodo1AdvertHelper] Time3 == " + (System.currentTimeMillis() - savetime) + "   " + code);
                        Logger.debug("[Yodo1AdvertHelper] Banner\u6b63\u5e38\u64ad\u653e  advertCode == " + code);
                        String next_code;
                        // Example with codes [A, B, C]: after A comes B, then C, then back to A.
                        // The step starts where the shown code stands now, as recordShow re-sorts.
                        curIndex = bannerCodes.indexOf(code.toLowerCase());
                        // If the shown code is no longer in the list, indexOf gives -1, so the
                        // next code is the head of the list.
                        if (curIndex < bannerCodes.size() - 1) {
                            curIndex += 1;
                            next_code = bannerCodes.get(curIndex);
                            Logger.debug("[Yodo1AdvertHelper] [" + code + "] banner ad has been shown, will try to play [" + next_code + "] banner ad.");
                        } else {
                            curIndex = 0;
                            next_code = bannerCodes.get(curIndex);
                            Logger.debug("[Yodo1AdvertHelper] All banner ads are played finish, in one loop, the ad code: " + next_code);
                        }
                        // All listed banners are hidden before the next one is shown.
                        hideBanner(activity);
                        // Reuses this callback, so curIndex, cycling and the identity check
                        // against bannerRotation carry over to the next banner.
                        showBannerByChannel(activity, next_code, interval, this);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onAdError(int errorCode, String message, String code) {
                logAdEvent(activity, "ShowFailed", code);
                // Each banner failure is recorded with ErrorReporter before the chain moves on.
                ErrorReporter.getInstance().recordError(activity, code, errorCode, 0, message, AdvertType.Banner);
                // Example with [A, B, C] after a tick to B: B fails so C is tried; if C fails
                // while cycling, A is tried with cycling cleared, and if that pass reaches C's
                // failure again the caller gets ADVERT_ERROR_LOADED_FAILED.
                if (curIndex < bannerCodes.size() - 1) {
                    curIndex += 1;
                    String next_code = bannerCodes.get(curIndex);
                    Logger.debug("[Yodo1AdvertHelper] Show [" + code + "] banner ad failed, will try to play [" + next_code + "] banner ad.");
                    showBannerByChannel(activity, next_code, interval, this);
                } else {
                    Logger.debug("[Yodo1AdvertHelper] Show all banner ads failed...");
                    if (cycling) {//轮播时候置状态为0，方便轮播再次播放
                        cycling = false;
                        curIndex = 0;
                        String next_code = bannerCodes.get(curIndex);
                        hideBanner(activity);
                        Logger.debug("[Yodo1AdvertHelper] Will try to play [" + next_code + "] banner ad.");
                        showBannerByChannel(activity, next_code, interval, this);
                    } else {//非轮播则终止
                        AdvertActivityTracker.trackEvent("BannerAdShow", "", "fail");
                        callback.onBannerShowFailed(AdErrorCode.ADVERT_ERROR_LOADED_FAILED);
                    }
                }
            }
        };
        // Set before the first show, so ticks of any earlier showBannerAd see a different callback
        // and stop.
        bannerRotation = advertCallback;
        showBannerByChannel(activity, code, interval, advertCallback);
    }

    public boolean isBannerLoaded(String code) {
        // False both for an unregistered code and for an adapter with no banner cached.
        AdvertAdapter advertAdapter = AdapterFactory.getInstance().getAdapters().get(code);
        if (advertAdapter == null) {
            return false;
        } else if (advertAdapter.hasLoadBanner()) {
            return true;
        } else {
            return false;
        }
    }

    /** 销毁Banner广告 */
    public void destroyBannerAd(Activity activity) {
        // bannerClosed is set first, so the pending tick of the current rotation stops when it
        // fires.
        bannerClosed = true;
        removeBannerAd(activity);
    }

    /** 隐藏Banner广告 */
    public void hideBannerAd(Activity activity) {
        // Also stops rotation; hideBanner alone would only hide the current banner and the next
        // tick would show another.
        bannerClosed = true;
        hideBanner(activity);
    }

    /** 移除Banner广告 */
    public void removeBannerAd(Activity activity) {
        Logger.debug("[Yodo1AdvertHelper] removeBannerAd call ...");
        // Only adapters whose codes are still in bannerCodes are reached; a code dropped by
        // sortAdverts at its cap is skipped.
        for (int i = 0; i < bannerCodes.size(); i++) {
            String code = bannerCodes.get(i);
            AdvertAdapter advertAdapter = AdapterFactory.getInstance().getAdapters().get(code);
            if (advertAdapter == null) {

            } else {
                advertAdapter.removeBanner(activity);
            }
        }
    }

    /** 隐藏Banner广告 */
    public void hideBanner(Activity activity) {
        // Hides without touching bannerClosed, which lets the rotation call it between banners and
        // keep going; it reaches only codes still in bannerCodes.
        Logger.debug("[Yodo1AdvertHelper] HideBanner call ...");
        for (int i = 0; i < bannerCodes.size(); i++) {
            String code = bannerCodes.get(i);
            AdvertAdapter advertAdapter = AdapterFactory.getInstance().getAdapters().get(code);
            if (advertAdapter == null) {

            } else {
                advertAdapter.hideBanner(activity);
            }
        }
    }

    /**
     * 展示原生广告
     *
     * @param x      原生广告展示位置的x轴
     * @param y      原生广告展示位置的y轴
     * @param width  原生广告展示位置的宽
     * @param height 原生广告展示位置的高
     * @param callback
     */
    public boolean showNativeAd(final Activity activity, final float x, final float y, final float width, final float height, final NativeCallback callback) {
        Logger.debug("[Yodo1AdvertHelper] showNative call ...");
        AdvertActivityTracker.trackEvent("NativeAdShow", "", "");
        // Each early failure is reported through the callback and by returning false, with no
        // attempt on any network.
        if (!NetworkUtils.isNetworkAvailable(activity)) {
            Logger.warn("[Yodo1AdvertHelper] Show native ad failed, the network is unavailable.");
            AdvertActivityTracker.trackEvent("NativeAdShow", "", "fail");
            callback.onNativeShowFailed(AdErrorCode.ADVERT_ERROR_NETWORK);
            return false;
        }
        if (nativeCodes.size() == 0) {
            Logger.warn("[Yodo1AdvertHelper] Show native ad failed, native ad list is null.");
            AdvertActivityTracker.trackEvent("NativeAdShow", "", "fail");
            callback.onNativeShowFailed(AdErrorCode.ADVERT_ERROR_NO_ADLIST);
            return false;
        }

        // As with interstitials, the interval is compared to a millisecond difference since the
        // last native display.
        final long interval = OnlineConfigUtils.getNativeInterval();
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastNativeShowTime < interval) {
            Logger.warn("Show native ad failed, ad interval not completed.");
            AdvertActivityTracker.trackEvent("NativeAdShow", "", "fail");
            callback.onNativeShowFailed(AdErrorCode.ADVERT_ERROR_MISS_INTERVAL);
            return false;
        }

        String code = nativeCodes.get(0);
        Logger.debug("[Yodo1AdvertHelper] The native ads list: " + nativeCodes.toString() + ", first ad code: " + code);

        // curIndex belongs to this request and indexes nativeCodes as it stands when each error
        // arrives.
        AdvertCallback advertCallback = new AdvertCallback() {
            private int curIndex = 0;

            @Override
            public void onEvent(int event, String code) {
                Logger.debug("showNativeAd onEvent, event code: " + event + ", advert code: " + code);
                switch (event) {
                    case 0://关闭
                        logAdEvent(activity, "Close", code);
                        callback.onNativeClosed();
                        AdvertActivityTracker.trackEvent("NativeAdShow", "", "close");
                        break;
                    case 2://点击
                        logAdEvent(activity, "Click", code);
                        callback.onNativeClicked();
                        AdvertActivityTracker.trackEvent("NativeAdShow", "", "click");
                        break;
                    case 4://展示
                        // Only the display event moves lastNativeShowTime, so failed attempts do
                        // not start the interval.
                        lastNativeShowTime = System.currentTimeMillis();
                        callback.onNativeShow();
                        Logger.debug("[Yodo1AdvertHelper] Display [" + code + "] native(\u539f\u751f\u5e7f\u544a) ad successfully");
                        logAdEvent(activity, "DisPlay", code);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onAdError(int errorCode, String message, String code) {
                logAdEvent(activity, "ShowFailed", code);
                // Each failure tries the next code with the same position and size; after the last
                // code the caller gets ADVERT_ERROR_LOADED_FAILED.
                if (curIndex < nativeCodes.size() - 1) {
                    curIndex += 1;
                    String next_code = nativeCodes.get(curIndex);
                    Logger.debug("[Yodo1AdvertHelper] Show [" + code + "] native(\u539f\u751f\u5e7f\u544a) ad failed, will try to play [" + next_code + "] native ad.");
                    showNativeByChannel(activity, next_code, x, y, width, height, this);
                } else {
                    Logger.info("[Yodo1AdvertHelper] No cached native ads successfully");
                    AdvertActivityTracker.trackEvent("NativeAdShowChannel", "", "fail");
                    if (callback != null) {
                        callback.onNativeShowFailed(AdErrorCode.ADVERT_ERROR_LOADED_FAILED);
                    }
                }
            }
        };
        showNativeByChannel(activity, code, x, y, width, height, advertCallback);
        // Returns true once an attempt has started; the outcome arrives only through the callback.
        return true;
    }

    /** 检查原生广告是否缓存完毕 */
    public boolean checkNativeAdLoaded(Activity activity) {
        if (nativeCodes.size() == 0) {
            Logger.warn("[Yodo1AdvertHelper] No cached native ads, ad list is empty.");
            return false;
        }
        // True if any listed adapter has a native ad cached; each listed adapter without one gets
        // a reload, with no network check.
        boolean isLoaded = false;
        for (int i = 0; i < nativeCodes.size(); i++) {
            String code = nativeCodes.get(i);
            AdvertAdapter advertAdapter = AdapterFactory.getInstance().getAdapters().get(code);
            if (advertAdapter != null) {
                if (advertAdapter.nativeAdvertIsLoaded(activity)) {
                    Logger.debug("[Yodo1AdvertHelper] [" + code + "] native(\u539f\u751f\u5e7f\u544a) ad has been loaded, don't need to reload it again.");
                    isLoaded = true;
                } else {
                    Logger.debug("[Yodo1AdvertHelper] [" + code + "] native(\u539f\u751f\u5e7f\u544a) ad preloading failed, will reload it again.");
                    reloadNativeAd(advertAdapter, activity, code);
                }
            }
        }
        return isLoaded;
    }

    /** 加载原生广告 */
    public void reloadNativeAd(AdvertAdapter advertAdapter, Activity activity, String code) {
        AdvertActivityTracker.trackEvent("NativeAdReloadResultChannel", code, "");
        Logger.debug("[Yodo1AdvertHelper] reloadNativeAdvert: " + code);
        // Posts a reload without checking the network or whether an ad is already cached, unlike
        // the interstitial and video loaders.
        activity.runOnUiThread(new NativeReloadTask(this, advertAdapter, activity));
    }

    /** 关闭原生广告 */
    public void removeNativeAd(Activity activity) {
        // Removal reaches only adapters whose codes are still in nativeCodes.
        for (int i = 0; i < nativeCodes.size(); i++) {
            String code = nativeCodes.get(i);
            AdvertAdapter advertAdapter = AdapterFactory.getInstance().getAdapters().get(code);
            if (advertAdapter != null) {
                advertAdapter.removeNativeAdvert(activity);
            }
        }
    }

    /** 展示开屏广告 */
    public boolean showSplashAd(final Activity activity, final SplashCallback callback) {
        Logger.debug("[Yodo1AdvertHelper] showSplashAd call ...");
        // No network check here; splash depends only on a list built by prepareSplashAds.
        if (splashCodes.size() == 0) {
            Logger.warn("[Yodo1AdvertHelper] Show splash ads is failed, ad list is empty.");
            callback.onSplashShowFailed(AdErrorCode.ADVERT_ERROR_NO_ADLIST);
            return false;
        }
        String code = splashCodes.get(0);
        Logger.debug("[Yodo1AdvertHelper] showSplashAdByChannel: " + code);

        // curIndex belongs to this request and walks splashCodes on each failure.
        AdvertCallback advertCallback = new AdvertCallback() {
            private int curIndex = 0;

            @Override
            public void onEvent(int type, String code) {
                switch (type) {
                    case 0://关闭
                        callback.onSplashClosed();
                        break;
                    case 4://展示
                        Logger.debug("[Yodo1AdvertHelper] Show [" + code + "] Splash ad successfully");
                        callback.onSplashShow();
                        // A display bumps the stored per-code count under the lowercased code, the
                        // key initSplashList reads for the next ordering.
                        int codeShowTimes = MetaDataUtils.getInt(activity, code.toLowerCase());
                        MetaDataUtils.putInt(activity, code.toLowerCase(), codeShowTimes + 1);
                        // The stored total becomes the value read when the list was built plus
                        // one; the field is not incremented, so two displays in one run both store
                        // the same total.
                        MetaDataUtils.putInt(activity, "Platform_SplashAdShowAllTimes", splashShowAllTimes + 1);
                        break;
                    case 2://点击
                        callback.onSplashClicked();
                        break;
                }
            }

            @Override
            public void onAdError(int errorCode, String message, String code) {
                ErrorReporter.getInstance().recordError(activity, code, errorCode, 0, message, AdvertType.Splash);
                // Each failure tries the next splash code; after the last one the caller gets
                // ADVERT_ERROR_LOADED_FAILED.
                if (curIndex < splashCodes.size() - 1) {
                    curIndex++;
                    String next_code = splashCodes.get(curIndex);
                    Logger.debug("[Yodo1AdvertHelper] Show [" + code + "] Splash ad failed, will try to play [" + next_code + "] interstitial ad.");
                    showSplashByChannel(activity, next_code, this);
                } else {
                    Logger.debug("[Yodo1AdvertHelper] Show all Splash ads failed...");
                    callback.onSplashShowFailed(AdErrorCode.ADVERT_ERROR_LOADED_FAILED);
                }
            }
        };
        showSplashByChannel(activity, code, advertCallback);
        return true;
    }

    /**
     * Carries one banner attempt onto the UI thread: the adapter to show, the chain callback and
     * the rotation delay.
     */
    static class BannerShowTask implements Runnable {
        final AdvertHelper helper;
        final AdvertAdapter adapter;
        final Activity activity;
        final AdvertCallback callback;
        final long delay;

        BannerShowTask(AdvertHelper helper, AdvertAdapter adapter, Activity activity, AdvertCallback callback, long delay) {
            this.helper = helper;
            this.adapter = adapter;
            this.activity = activity;
            this.callback = callback;
            this.delay = delay;
        }

        @Override
        public void run() {
            BannerShowListener listener = new BannerShowListener(this);
            adapter.showBanner(activity, listener);
        }

        static class BannerShowListener implements AdvertCallback {
            final BannerShowTask task;

            BannerShowListener(BannerShowTask task) {
                this.task = task;
            }

            @Override
            public void onEvent(int type, final String code) {
                Logger.debug("[Yodo1AdvertHelper] onEvent, event code: " + type + ", ad code: " + code);
                // The adapter's display event 4 counts the play at once, so banner weights move on
                // display rather than on close, and then reaches the chain callback as 6.
                if (type == 4) {//展示成功，通知展示后按间隔触发轮播
                    task.helper.recordShow(AdvertType.Banner, code);
                    AdvertActivityTracker.trackEvent("BannerAdShowChannel", code, "success");
                    task.callback.onEvent(6, code);
                    Logger.debug("[Yodo1AdvertHelper] showBannerAdByChannel \u5207\u6362\u65f6\u95f4 = " + task.delay);
                    // The pending tick is never cancelled. The receiver checks bannerClosed and
                    // whether its show is still the latest when it fires, so hideBannerAd,
                    // destroyBannerAd and a new showBannerAd stop rotation at the next tick.
                    new Handler().postDelayed(new BannerDelayTask(this,code), task.delay);
                } else if (type == 2) {//点击
                    AdvertActivityTracker.trackEvent("BannerAdShowChannel", code, "click");
                    task.callback.onEvent(2, code);
                } else if (type == 0) {//关闭
                    // A close reaches the chain callback, which reports it and hides every listed
                    // banner.
                    task.callback.onEvent(0, code);
                }
            }

            @Override
            public void onAdError(int errorCode, String message, String code) {
                Logger.debug("[Yodo1AdvertHelper] Show [" + code + "] banner ad failed, ErrorCode: " + errorCode + ", ErrorMessage: " + message);
                AdvertActivityTracker.trackEvent("BannerAdShowChannel", code, "fail");
                // Errors always reach the chain callback as code 0 with the adapter's message, so
                // the next code is tried.
                task.callback.onAdError(0, message, code);
            }

            /**
             * Fires after the delay and sends the helper's tick event 4 with the displayed code to
             * the chain callback, which then checks whether it may rotate.
             */
            static class BannerDelayTask implements Runnable {
                final BannerShowListener listener;
                final String advertCode;
                BannerDelayTask(BannerShowListener listener, String advertCode) {
                    this.listener = listener;
                    this.advertCode = advertCode;
                }
                @Override
                public void run() {
                    listener.task.callback.onEvent(4, advertCode);
                }
            }
        }
    }

    /**
     * Carries one native attempt onto the UI thread with its position and size, so a fallback can
     * show the next network in the same place.
     */
    static class NativeShowTask implements Runnable {
        final AdvertHelper helper;
        final String code;
        final AdvertAdapter adapter;
        final Activity activity;
        final float x;
        final float y;
        final float width;
        final float height;
        final AdvertCallback callback;

        NativeShowTask(AdvertHelper helper, String code, AdvertAdapter adapter, Activity activity, float x, float y, float width, float height, AdvertCallback callback) {
            this.helper = helper;
            this.code = code;
            this.adapter = adapter;
            this.activity = activity;
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
            this.callback = callback;
        }

        @Override
        public void run() {
            AdvertActivityTracker.trackEvent("NativeAdShowChannel", code, "");

            NativeShowListener listener = new NativeShowListener(this);
            adapter.showNativeAdvert(activity, x, y, width, height, listener);
        }

        static class NativeShowListener implements AdvertCallback {
            final NativeShowTask task;

            NativeShowListener(NativeShowTask task) {
                this.task = task;
            }

            @Override
            public void onEvent(int event, String code) {
                Logger.debug("[Yodo1AdvertHelper] showNativeByChannel onEvent, event code: " + event + ", ad code: " + code);
                switch (event) {
                    // A close counts the play, re-sorting nativeCodes, and starts a reload of the
                    // same adapter for the next request.
                    case 0://关闭
                        AdvertActivityTracker.trackEvent("NativeAdShowResultChannel", code, "close");
                        task.callback.onEvent(0, code);
                        task.helper.recordShow(AdvertType.Native, code);
                        task.helper.reloadNativeAd(task.adapter, task.activity, code);
                        break;
                    case 2://点击
                        AdvertActivityTracker.trackEvent("NativeAdShowResultChannel", code, "click");
                        task.callback.onEvent(2, code);
                        break;
                    case 4://展示
                        // The display event is only forwarded; the chain callback sets
                        // lastNativeShowTime from it.
                        task.callback.onEvent(4, code);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onAdError(int errorCode, String message, String code) {
                Logger.debug("[Yodo1AdvertHelper] Show [" + code + "] native(\u539f\u751f\u5e7f\u544a) ad failed, ErrorCode: " + errorCode + ", ErrorMessage: " + message);
                AdvertActivityTracker.trackEvent("NativeAdShowResultChannel", code, "fail");
                // Errors reach the chain callback as code 2 and the same adapter is reloaded.
                task.callback.onAdError(2, message, code);
                task.helper.reloadNativeAd(task.adapter, task.activity, code);
            }
        }
    }

    /**
     * The helper argument is not kept; results are only tracked and, on failure, recorded with
     * ErrorReporter.
     */
    static class NativeReloadTask implements Runnable {
        final AdvertAdapter adapter;
        final Activity activity;

        NativeReloadTask(AdvertHelper helper, AdvertAdapter adapter, Activity activity) {
            this.adapter = adapter;
            this.activity = activity;
        }

        @Override
        public void run() {
            NativeReloadListener listener = new NativeReloadListener(this);
            adapter.reloadNativeAdvert(activity, listener);
        }

        static class NativeReloadListener implements ReloadCallback {
            final NativeReloadTask task;

            NativeReloadListener(NativeReloadTask task) {
                this.task = task;
            }

            @Override
            public void onAdvertLoaded(String code) {
                Logger.debug("[Yodo1AdvertHelper] Load [" + code + "] native ad successfully");
                AdvertActivityTracker.trackEvent("NativeAdReloadResultChannel", code, "success");
            }

            @Override
            public void onAdvertLoadFailed(int adErrorNo, int errorCode, String message, String code) {
                Logger.debug("[Yodo1AdvertHelper] Load [" + code + "] native ad failed, ErrorCode: " + errorCode + ", ErrorMessage: " + message);
                AdvertActivityTracker.trackEvent("NativeAdReloadResultChannel", code, "fail");
                ErrorReporter.getInstance().recordError(task.activity, code, adErrorNo, errorCode, message, AdvertType.Native);
            }
        }
    }

    /**
     * Forwards every event and error unchanged, so the chain in showSplashAd decides what each
     * type means.
     */
    static class SplashShowTask implements Runnable {
        final AdvertAdapter adapter;
        final Activity activity;
        final AdvertCallback callback;

        SplashShowTask(AdvertHelper helper, AdvertAdapter adapter, Activity activity, AdvertCallback callback) {
            this.adapter = adapter;
            this.activity = activity;
            this.callback = callback;
        }

        @Override
        public void run() {
            AdvertCallback listener = new SplashShowListener(this);
            adapter.showSplashAdvert(activity, listener);
        }

        static class SplashShowListener implements AdvertCallback {
            final SplashShowTask task;

            SplashShowListener(SplashShowTask task) {
                this.task = task;
            }

            @Override
            public void onEvent(int event, final String code) {
                Logger.debug("[Yodo1AdvertHelper] showSplashAdByChannel onEvent, event code: " + event + ", ad code: " + code);
                task.callback.onEvent(event, code);
            }

            @Override
            public void onAdError(int errorCode, String message, final String code) {
                Logger.debug("[Yodo1AdvertHelper] Show [" + code + "] splash ad failed, ErrorCode " + errorCode + ", ErrorMessage: " + message);
                task.callback.onAdError(errorCode, message, code);
            }
        }
    }

    /**
     * Carries one video attempt onto the UI thread; its result listener forwards every event
     * before doing its own bookkeeping.
     */
    static class VideoShowTask implements Runnable {
        final AdvertHelper helper;
        final String code;
        final AdvertAdapter adapter;
        final Activity activity;
        final AdvertCallback callback;

        VideoShowTask(AdvertHelper helper, String code, AdvertAdapter adapter, Activity activity, AdvertCallback callback) {
            this.helper = helper;
            this.code = code;
            this.adapter = adapter;
            this.activity = activity;
            this.callback = callback;
        }

        @Override
        public void run() {
            AdvertActivityTracker.trackEvent("VideoAdShowChannel", code, "");
            VideoShowResultListener listener = new VideoShowResultListener(this);
            adapter.showVideoAdvert(activity, listener);
        }

        static class VideoShowResultListener implements AdvertCallback {
            final VideoShowTask task;

            VideoShowResultListener(VideoShowTask task) {
                this.task = task;
            }

            @Override
            public void onEvent(int event, final String code) {
                Logger.debug("[Yodo1AdvertHelper] showVideoAdByChannel onEvent, event code: " + event + ", ad code: " + code);
                task.callback.onEvent(event, code);

                // A play counts only on finish, event 5, so videos closed early do not change the
                // weights.
                if (event == 5) {//播放完成
                    AdvertActivityTracker.trackEvent("VideoAdShowResultChannel", code, "finish");
                    task.helper.recordShow(AdvertType.Video, code);
                } else if (event == 0) {//关闭
                    AdvertActivityTracker.trackEvent("VideoAdShowResultChannel", code, "close");
                    Logger.debug("[Yodo1AdvertHelper] [" + code + "] rewarded video ad has been shown, will preloading it again.");
                    // The close reload goes through loadVideoAd, so it is dropped without network
                    // or, unless mobile loading is allowed, off Wi-Fi.
                    task.helper.loadVideoAd(task.adapter, task.activity, code);
                } else if (event == 2) {//点击
                    AdvertActivityTracker.trackEvent("VideoAdShowResultChannel", code, "click");
                }
            }

            @Override
            public void onAdError(int errorCode, String message, final String code) {
                Logger.debug("[Yodo1AdvertHelper] Show [" + code + "] rewarded video ad failed, ErrorCode: " + errorCode + ", ErrorMessage: " + message);
                task.callback.onAdError(errorCode, message, code);
                AdvertActivityTracker.trackEvent("VideoAdShowResultChannel", code, "fail");
                // A failed show also reloads this network before the chain tries the next code.
                task.helper.loadVideoAd(task.adapter, task.activity, code);
            }
        }
    }

    /**
     * Per-request chain callback for videos: it tracks the fallback position in the helper's
     * videoCodes and whether a finish event arrived.
     */
    static class VideoShowListener implements AdvertCallback {
        final AdvertHelper helper;
        final Activity activity;
        final VideoCallback callback;
        /**
         * Set only by event 5 and read once by VideoCompleteTask.
         */
        boolean videoCompleted;
        private int curIndex;

        VideoShowListener(AdvertHelper helper, Activity activity, VideoCallback callback) {
            this.helper = helper;
            this.activity = activity;
            this.callback = callback;
            curIndex = 0;
            videoCompleted = false;
        }

        @Override
        public void onEvent(int event, final String code) {
            Logger.debug("[Yodo1AdvertHelper] showVideoAd onEvent, event code: " + event + ", ad code: " + code);
            switch (event) {
                case 0://关闭，延迟判断是否播放完成
                    // The close result waits 500 ms so a finish event delivered just after close
                    // still sets videoCompleted; the no-argument Handler uses the looper of the
                    // thread delivering the close.
                    new Handler().postDelayed(new VideoCompleteTask(this, code), 500);
                    break;
                case 4://展示
                    Logger.debug("[Yodo1AdvertHelper] Display [" + code + "] rewarded video ad successfully");
                    helper.logAdEvent(activity, "DisPlay", code);
                    callback.onVideoShow();
                    break;
                case 2://点击
                    helper.logAdEvent(activity, "Click", code);
                    callback.onVideoClicked();
                    break;
                case 5://播放完成
                    videoCompleted = true;
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onAdError(int errorCode, String message, String code) {
            helper.logAdEvent(activity,"ShowFailed", code);
            // Example with two codes: an error on the first tries the second; an error on the
            // second reports ADVERT_ERROR_LOADED_FAILED.
            if (curIndex < helper.videoCodes.size() - 1) {
                curIndex += 1;
                String nextCode = helper.videoCodes.get(curIndex);
                Logger.debug("[Yodo1AdvertHelper] Show [" + code + "] rewarded video ad failed, will try to play [" + nextCode + "] rewarded video ad.");
                helper.showVideoByChannel(activity,nextCode, this);
            } else {
                Logger.info("[Yodo1AdvertHelper] No cached rewarded video ads successfully");
                AdvertActivityTracker.trackEvent("VideoAdShow", "", "fail");
                if (callback != null) {
                    callback.onVideoShowFailed(AdErrorCode.ADVERT_ERROR_LOADED_FAILED);
                }
            }
        }

        /**
         * Reports the close once with true or false, after the delay gives the finish event time
         * to arrive.
         */
        static class VideoCompleteTask implements Runnable {
            final VideoShowListener listener;
            final String code;

            VideoCompleteTask(VideoShowListener listener, String code) {
                this.listener = listener;
                this.code = code;
            }

            @Override
            public void run() {
                // true means a finish event came before this check; otherwise the ad counts as
                // skipped.
                if (listener.videoCompleted) {
                    Logger.debug("[Yodo1AdvertHelper] Show [" + code + "] rewarded video ad completely");
                    listener.callback.onVideoClosed(true);
                    listener.helper.logAdEvent(listener.activity, "Finish", code);
                    AdvertActivityTracker.trackEvent("VideoAdShow", "", "finish");
                    AppsflyerUtils.sendAppsflyerEvent(listener.activity, "Ad_Monetized", code, "finish", "video");
                } else {
                    Logger.debug("[Yodo1AdvertHelper] Show [" + code + "] rewarded video ad incompletely, the ad is skiped");
                    listener.callback.onVideoClosed(false);
                    listener.helper.logAdEvent(listener.activity, "Close", code);
                    AdvertActivityTracker.trackEvent("VideoAdShow", "", "close");
                    AppsflyerUtils.sendAppsflyerEvent(listener.activity, "Ad_Monetized", code, "close", "video");
                }
            }
        }
    }

    static class VideoReloadTask implements Runnable {
        final AdvertAdapter adapter;
        final Activity activity;
        final String code;

        VideoReloadTask(AdvertHelper helper, AdvertAdapter adapter, Activity activity, String code) {
            this.adapter = adapter;
            this.activity = activity;
            this.code = code;
        }

        @Override
        public void run() {
            // Skips the request when a video is already cached, so repeated load calls on a loaded
            // adapter do nothing.
            if (adapter.videoAdvertIsLoaded(activity) == false) {
                AdvertActivityTracker.trackEvent("VideoAdReloadChannel", code, "");
                ReloadCallback callback = new VideoReloadTask.VideoReloadListener(this);
                adapter.reloadVideoAdvert(activity, callback);
            } else {
                Logger.debug("[Yodo1AdvertHelper] [" + code + "] rewarded video ad has been loaded, don't need to reload it again.");
            }
        }

        static class VideoReloadListener implements ReloadCallback {
            final VideoReloadTask task;

            VideoReloadListener(VideoReloadTask task) {
                this.task = task;
            }

            @Override
            public void onAdvertLoaded(String code) {
                Logger.debug("[Yodo1AdvertHelper] Load [" + code + "] rewarded video ad successfully");
                AdvertActivityTracker.trackEvent("VideoAdReloadResultChannel", code, "success");
            }

            @Override
            public void onAdvertLoadFailed(int adErrorNo, int errorCode, String message, String code) {
                Logger.debug("[Yodo1AdvertHelper] Load [" + code + "] rewarded video ad failed, ErrorCode: " + errorCode + ", ErrorMessage: " + message);
                AdvertActivityTracker.trackEvent("VideoAdReloadResultChannel", code, "fail");
                // A failed load is only tracked and recorded with ErrorReporter; nothing here
                // retries it.
                ErrorReporter.getInstance().recordError(task.activity, code, adErrorNo, errorCode, message, AdvertType.Video);
            }
        }
    }

    static class InterstitialReloadTask implements Runnable {
        final AdvertAdapter adapter;
        final Activity activity;
        final String advertCode;

        InterstitialReloadTask(AdvertHelper helper, AdvertAdapter adapter, Activity activity, String advertCode) {
            this.adapter = adapter;
            this.activity = activity;
            this.advertCode = advertCode;
        }

        @Override
        public void run() {
            // Skips the request when an interstitial is already cached, so repeated load calls on
            // a loaded adapter do nothing.
            if (adapter.interstitialAdvertIsLoaded(activity) == false) {
                Logger.debug("[Yodo1AdvertHelper] loading [" + advertCode + "] interstitial ad");
                AdvertActivityTracker.trackEvent("InterstitialAdReloadChannel", advertCode, "");
                ReloadCallback callback = new InterstitialReloadListener(this);
                adapter.reloadInterstitialAdvert(activity, callback);
            } else {
                Logger.debug("[Yodo1AdvertHelper] [" + advertCode + "] interstitial ad has been loaded, don't need to reload it again.");
            }
        }

        /** 插屏广告加载回调 */
        static class InterstitialReloadListener implements ReloadCallback {
            final InterstitialReloadTask task;

            InterstitialReloadListener(InterstitialReloadTask task) {
                this.task = task;
            }

            @Override
            public void onAdvertLoaded(String code) {
                AdvertActivityTracker.trackEvent("InterstitialAdReloadResultChannel", code, "success");
                Logger.debug("[Yodo1AdvertHelper] Load [" + code + "] interstitial ad successfully");
            }

            @Override
            public void onAdvertLoadFailed(int adErrorNo, int errorCode, String message, String code) {
                Logger.debug("[Yodo1AdvertHelper] Load [" + code + "] interstitial ad failed, ErrorCode: " + errorCode + ", ErrorMessage: " + message);
                AdvertActivityTracker.trackEvent("InterstitialAdReloadResultChannel", code, "fail");
                // A failed load is only tracked and recorded with ErrorReporter; the next check or
                // failed show starts another load.
                ErrorReporter.getInstance().recordError(task.activity, code, adErrorNo, errorCode, message, AdvertType.Interstitial);
            }
        }
    }
}
