/*
 * Static entry point that game code calls to set up and drive ads. Every call goes to the one
 * AdvertHelper instance held in helper. Each ad type has a show method and, except banners, a
 * readiness check, and each returns the helper's boolean unchanged. The two privacy setters change
 * one shared PrivacyInfo and then pass the whole object on. The capitalised banner methods are
 * deprecated aliases that make the same helper calls as their lowercase forms.
 */
package com.drateno.advert.open;

import sdk.base.util.common.Logger;
import sdk.base.util.common.PrivacyInfo;

import android.app.Activity;

import com.drateno.advert.callback.BannerCallback;
import com.drateno.advert.callback.InterstitialCallback;
import com.drateno.advert.callback.NativeCallback;
import com.drateno.advert.callback.SplashCallback;
import com.drateno.advert.callback.VideoCallback;
import com.drateno.advert.diagnostics.AdvertHelper;

public class Yodo1Advert {

    private static final String TAG = "[Yodo1Advert] ";
    /**
     * Defaults to true. It is public and not final, so it can also be assigned directly, which
     * skips the log line in setLoadAdForMobile.
     */
    public static boolean loadAdForTypeMobile = true; //是否在非wifi状态下加载广告
    /**
     * One instance for the whole process. Each privacy setter changes one field and then passes
     * the whole object, so a value set by one setter is still there when the other setter runs.
     */
    static PrivacyInfo privacy = new PrivacyInfo();
    /**
     * Fetched once when the class is initialised, so all methods below talk to the same helper.
     */
    private static AdvertHelper helper = AdvertHelper.getInstance();


    /**
     * Returns the shared instance itself. Changes made to it directly are passed to setPrivacy
     * only when one of the two privacy setters next runs.
     */
    public static PrivacyInfo getPrivacy() {
        return privacy;
    }

    /**
     * 初始化sdk
     * @param appSecrets 密钥
     */
    public static void initSDK(Activity context,final String appSecrets) {
        // The context and secret are passed on unchanged, with no null or empty check here.
        helper.initialize(context,appSecrets);
    }

    /**
     * 开启日志
     * @param enable true开启；false不做处理。
     */
    public static void setOnLog(boolean enable) {
        // Passing false does nothing, so this method can turn logging on but never off again.
        if (enable) {
            Logger.debug(TAG + "The Log has been enabled.");
            Logger.setEnabled(enable);
        }
    }

    /**
     * 是否获取了GDPR用户投放广告许可
     */
    public static void setUserConsent(boolean hasConsent) {
        privacy.setUserConsent(hasConsent);
        // The age flag from an earlier setTagForUnderAgeOfConsent call, or PrivacyInfo's initial
        // value, goes along with the new consent value.
        helper.setPrivacy(privacy);
    }

    /**
     * 是否面向儿童投放广告
     */
    public static void setTagForUnderAgeOfConsent(boolean isAgeRestrictedUser) {
        privacy.setAgeRestrictedUser(isAgeRestrictedUser);
        // The consent value set earlier goes along here too, because the same object is passed
        // again.
        helper.setPrivacy(privacy);
    }

    /**
     * 非wifi状态下是否加载广告
     */
    public static void setLoadAdForMobile(boolean isLoadAdForTypeMobile) {
        loadAdForTypeMobile = isLoadAdForTypeMobile;
        Logger.info(TAG + "The ad is loaded in the non-wifi state: " + loadAdForTypeMobile);
    }

    /**
     * 展示插屏广告
     * @return true：插屏加载成功；false：插屏加载失败。
     */
    public static boolean showInterstitial(Activity prentActivity, InterstitialCallback adListener) {
        Logger.debug(TAG + "The showInterstitialAd method is called ...");
        // The result comes straight from the helper; this layer neither retries nor caches.
        return helper.showInterstitialAd(prentActivity, adListener);
    }

    /**
     * 检测插屏广告是否准备好了
     * @return true：插屏广告准备好了；false：插屏广告没有准备好。
     */
    public static boolean interstitialIsReady(Activity prentActivity) {
        Logger.debug(TAG + "The interstitialIsReady method is called ...");
        return helper.checkInterstitialLoaded(prentActivity);
    }

    /**
     * 展示激励视频广告
     * @param prentActivity 上下文参数
     * @param adListener 视频广告监听
     * @return  true：激励视频加载成功；false：激励视频加载失败。
     */
    public static boolean showVideo(Activity prentActivity, VideoCallback adListener) {
        Logger.debug(TAG + "The showVideo method is called ...");
        return helper.showVideoAd(prentActivity, adListener);
    }


    /**
     * 检测激励视频广告是否准备好了
     * @return true：激励视频广告准备好了；false：激励视频广告没有准备好。
     */
    public static boolean videoIsReady(Activity prentActivity) {
        Logger.debug(TAG + "The videoIsReady method is called ...");
        return helper.checkVideoAdLoaded(prentActivity);
    }

    /**
     * 展示原生广告
     * @param prentActivity 上下文参数
     * @param x 坐标x
     * @param y 坐标y
     * @param width 宽度
     * @param height 高度
     * @param adListener 原生广告监听
     * @return true：原生广告加载成功；false：原生广告加载失败。
     */
    public static boolean showNative(Activity prentActivity, float x, float y, float width, float height, NativeCallback adListener) {
        Logger.debug(TAG + "The showNative method is called ...");
        // The position and size go through unchanged as floats; no range or unit check happens
        // here.
        return helper.showNativeAd(prentActivity, x, y, width, height, adListener);
    }

    /**
     * 检测原生广告是否准备好了
     * @return true：原生广告准备好了；false：原生广告没有准备好。
     */
    public static boolean nativeIsReady(Activity prentActivity) {
        // Unlike the other readiness checks, this one writes no debug log.
        return helper.checkNativeAdLoaded(prentActivity);
    }

    /**
     * 隐藏Native广告
     */
    public static void removeNative(Activity prentActivity) {
        // Like nativeIsReady, this writes no log before calling the helper.
        helper.removeNativeAd(prentActivity);
    }

    /**
     * 展示开屏广告
     * @param prentActivity 上下文参数
     * @param adListener 开屏广告监听
     * @return true：开屏广告加载成功；false：开屏广告加载失败。
     */
    public static boolean showSplash(Activity prentActivity, SplashCallback adListener) {
        Logger.debug(TAG + "The showSplash method is called ...");
        return helper.showSplashAd(prentActivity, adListener);
    }

    /**
     * 设置banner广告位置对齐
     */
    @Deprecated
    public static void SetBannerAlign(Activity activity, int align) {
        Logger.debug(TAG + "The SetBannerAlign method is called ...");
        // Deprecated alias: the same helper call as setBannerAlign, differing only in the log
        // text.
        helper.setBannerAlign(activity, align);
    }

    /**
     * 设置banner广告位置对齐
     */
    public static void setBannerAlign(Activity activity, int align) {
        Logger.debug(TAG + "The setBannerAlign method is called ...");
        helper.setBannerAlign(activity, align);
    }

    /**
     * 展示Banner广告
     * @param activity 上下文参数
     * @param adListener Banner广告监听
     */
    @Deprecated
    public static void ShowBanner(Activity activity, BannerCallback adListener) {
        Logger.debug(TAG + "The ShowBanner method is called ...");
        // Deprecated alias of showBanner. Banner show calls return nothing, unlike the other ad
        // types.
        helper.showBannerAd(activity, adListener);
    }

    /**
     * 展示Banner广告
     */
    public static void showBanner(Activity activity, BannerCallback adListener) {
        Logger.debug(TAG + "The showBanner method is called ...");
        helper.showBannerAd(activity, adListener);
    }

    /**
     * 隐藏Banner广告
     */
    @Deprecated
    public static void HideBanner(Activity activity) {
        Logger.debug(TAG + "The HideBanner method is called ...");
        helper.hideBannerAd(activity);
    }

    /**
     * 隐藏Banner广告
     */
    public static void hideBanner(Activity activity) {
        Logger.debug(TAG + "The hideBanner method is called ...");
        // Calls hideBannerAd, which is a different helper method from the destroyBannerAd that
        // removeBanner uses.
        helper.hideBannerAd(activity);
    }

    /**
     * 移除Banner广告
     */
    @Deprecated
    public static void RemoveBanner(Activity activity) {
        Logger.debug(TAG + "The RemoveBanner method is called ...");
        // Deprecated alias of removeBanner; both end in destroyBannerAd.
        helper.destroyBannerAd(activity);
    }

    /**
     * 移除Banner广告
     */
    public static void removeBanner(Activity activity) {
        Logger.debug(TAG + "The removeBanner method is called ...");
        helper.destroyBannerAd(activity);
    }

}
