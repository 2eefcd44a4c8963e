/*
 * Turns ad settings into the values the rest of the code uses, reading from three sources:
 * AdConfigReader, the online config manager and the app manifest meta-data. Text switches count as
 * true only when their trimmed, lower-cased value is "on". Interval strings are read as whole
 * seconds and returned in milliseconds, with a fallback when the value is empty or cannot be
 * parsed. The class keeps no state beyond three fixed config key names.
 */
package com.drateno.advert.util;

import sdk.base.util.common.Logger;
import sdk.base.util.common.MetaDataUtils;

import android.content.Context;
import android.text.TextUtils;

import com.drateno.advert.config.AdConfigReader;
import com.drateno.onlineconfig.OnlineConfigManager;

import java.util.Locale;

public class OnlineConfigUtils {
    //是否允许在中国以外地区投放广告
    private static String adSwitchInChineseKey = "Platform_AdSwitchInChinese";
    //是否开启权限请求
    private static String requestPermissionKey = "Platform_RequestPermisson";
    //是否打开错误信息收集开关
    private static String feedbackSwitchAdKey = "Platform_Feedback_SwitchAd";


    public static boolean isPlatformEnabled(AdConfigReader.AdPlatform appPlatform) {
        String masterSwitch = AdConfigReader.getMasterSwitch(appPlatform);
        // Null, empty or anything other than "on" gives false; for example " ON " gives true and
        // "yes" gives false.
        if (!TextUtils.isEmpty(masterSwitch) && "on".equals(masterSwitch.trim().toLowerCase(Locale.getDefault()))) {
            return true;
        } else {
            return false;
        }
    }

    public static long getInterstitialInterval() {
        // Stays 0 when the config value is empty, so no interval applies.
        long interstitialInterval = 0;
        String interstitialIntervalStr = AdConfigReader.getInterval(AdConfigReader.AdPlatform.Platform_InterstitialAd);
        if (!TextUtils.isEmpty(interstitialIntervalStr)) {
            try {
                interstitialInterval = Long.parseLong(interstitialIntervalStr);
            } catch (NumberFormatException e) {
                Logger.error("[YOnlineConfigUtils] 获取插屏间隔失败 >>> 类型转换失败，请检查后台填写是否有错");
                e.printStackTrace();
                // After a parse failure the value is 0, and multiplying 0 by 1000 still gives 0.
                interstitialInterval = 0L;
            }

            // Seconds to milliseconds, for example "15" becomes 15000.
            interstitialInterval *= 1000L;
        }

        return interstitialInterval;
    }

    public static long getNativeInterval() {
        long nativeInterval = 0;
        String nativeIntervalStr = AdConfigReader.getInterval(AdConfigReader.AdPlatform.Platform_NativeAd);
        if (!TextUtils.isEmpty(nativeIntervalStr)) {
            try {
                nativeInterval = Long.parseLong(nativeIntervalStr);
            } catch (NumberFormatException e) {
                Logger.error("[YOnlineConfigUtils] 获取插屏间隔失败 >>> 类型转换失败，请检查后台填写是否有错");
                e.printStackTrace();
                // Same fallback as the interstitial interval: a bad value ends up as 0 ms.
                nativeInterval = 0L;
            }

            nativeInterval *= 1000L;
        }

        return nativeInterval;
    }

    public static long getBannerInterval() {
        // Already in milliseconds, so an empty value gives 30000 ms with no multiplication.
        long bannerInterval = 30000L;
        String bannerIntervalStr = AdConfigReader.getBannerSwitchingCycle(AdConfigReader.AdPlatform.Platform_BannerAd);
        if (!TextUtils.isEmpty(bannerIntervalStr)) {
            try {
                bannerInterval = Long.parseLong(bannerIntervalStr);
            } catch (NumberFormatException e) {
                Logger.error("[YOnlineConfigUtils] 获取插屏间隔失败 >>> 类型转换失败，请检查后台填写是否有错");
                e.printStackTrace();
                // Returns at once so the 30000 ms fallback is not multiplied again.
                return 30000L;
            }

            // For example "45" becomes 45000 ms.
            bannerInterval *= 1000L;
        }

        return bannerInterval;
    }

    /**
     * 是否允许在中国以外地区投放广告
     * */
    public static boolean isAdSwitchOnOutsideChina(Context context) {
        //获取配置值
        String outsideChina = OnlineConfigManager.getInstance().getConfigParam(adSwitchInChineseKey, "off");

        // The config fallback is "off", so a missing key leaves ads switched off outside China.
        if (!TextUtils.isEmpty(outsideChina) && "on".equals(outsideChina.trim().toLowerCase(Locale.getDefault()))) {
            // The country code comes from the app's current resource configuration, not from the
            // network or SIM.
            String countryName = context.getResources().getConfiguration().locale.getCountry();
            // Both conditions must hold. Any code other than exactly "CN", including an empty one,
            // counts as outside China.
            if (!countryName.equals("CN")) {
                return true;
            }
        }

        return false;
    }

    /**
     * 是否开启权限请求
     * */
    public static boolean isRequestPermissionOn(){
        //获取配置值
        String requestPermission = OnlineConfigManager.getInstance().getConfigParam(requestPermissionKey, "off");
        // The raw value is logged before trimming and comparing.
        Logger.debug("[YOnlineConfigUtils] " + "权限请求开关: " + requestPermission);
        if (!TextUtils.isEmpty(requestPermission) && "on".equals(requestPermission.trim().toLowerCase(Locale.getDefault()))) {
            return true;
        }
        return false;
    }

    /**
     * 是否打开错误信息收集开关
     * */
    public static boolean isFeedbackSwitchOn(){
        //获取配置值
        String feedbackSwitch = OnlineConfigManager.getInstance().getConfigParam(feedbackSwitchAdKey, "off");
        Logger.debug("[YOnlineConfigUtils] " + "错误信息收集: " + feedbackSwitch);
        if (!TextUtils.isEmpty(feedbackSwitch) && "on".equals(feedbackSwitch.trim().toLowerCase(Locale.getDefault()))) {
            return true;
        }
        return false;
    }

    /**
     * 是否为测试设备
     * */
    public static boolean isTestDevice(Context context){
        // Read from the manifest meta-data, not from the online config, so it is fixed at build
        // time.
        return MetaDataUtils.getBoolean(context, "OnlineConfigParams_TestDevice");
    }

    public static String getTestDeviceSource(Context context) {
        return MetaDataUtils.getString(context, "OnlineConfigParams_TestDeviceSource");
    }

    /**
     * @return 对应game_appkey的值
     */
    public static String getGameAppKey(Context context) {
        return MetaDataUtils.getString(context, "game_appkey");
    }

    /**
     * @return 是否所有广告类型的测试配置都为空
     */
    public static boolean isAdConfigEmpty() {
        // Returns true only when all five ad types have no test config; a single non-null config
        // makes it false.
        if (AdConfigReader.getTestAdConfig(AdConfigReader.AdPlatform.Platform_BannerAd) == null && AdConfigReader.getTestAdConfig(AdConfigReader.AdPlatform.Platform_InterstitialAd) == null && AdConfigReader.getTestAdConfig(AdConfigReader.AdPlatform.Platform_NativeAd) == null && AdConfigReader.getTestAdConfig(AdConfigReader.AdPlatform.Platform_SplashAd) == null && AdConfigReader.getTestAdConfig(AdConfigReader.AdPlatform.Platform_VideoAd) == null) {

            return true;
        }
        return false;
    }

}
