/*
 * Records each callback from the game-facing ad interfaces and from the reload callback as a short
 * string in this list. Every ad type uses the same words, so one test can compare a whole sequence
 * across ad types with a single assertEquals.
 */
package com.drateno.advert;

import com.drateno.advert.callback.BannerCallback;
import com.drateno.advert.callback.InterstitialCallback;
import com.drateno.advert.callback.NativeCallback;
import com.drateno.advert.callback.SplashCallback;
import com.drateno.advert.callback.VideoCallback;
import com.drateno.advert.entity.AdErrorCode;

import java.util.ArrayList;

/**
 * The game's listener in the tests: what it hears, in order; as a network's reload callback, its
 * load results.
 */
public class Events extends ArrayList<String> implements InterstitialCallback, VideoCallback, BannerCallback,
        NativeCallback, SplashCallback, ReloadCallback {

    /**
     * The error's enum constant name, such as ADVERT_ERROR_LOADED_FAILED, is what the expected
     * lists in the tests hold.
     */
    private void failed(AdErrorCode error) {
        add(error.name());
    }

    public void onInterstitialShowSucceeded() { add("show"); }
    public void onInterstitialShowFailed(AdErrorCode error) { failed(error); }
    public void onInterstitialClosed() { add("closed"); }
    public void onInterstitialClicked() { add("clicked"); }
    public void onVideoShow() { add("show"); }
    public void onVideoShowFailed(AdErrorCode error) { failed(error); }
    /**
     * finished is kept in the string, so the tests can tell a finished close ("closed:true") from
     * an unfinished one.
     */
    public void onVideoClosed(boolean finished) { add("closed:" + finished); }
    public void onVideoClicked() { add("clicked"); }
    public void onBannerShow() { add("show"); }
    public void onBannerShowFailed(AdErrorCode error) { failed(error); }
    public void onBannerClosed() { add("closed"); }
    public void onBannerClicked() { add("clicked"); }
    public void onNativeShow() { add("show"); }
    public void onNativeShowFailed(AdErrorCode error) { failed(error); }
    public void onNativeClosed() { add("closed"); }
    public void onNativeClicked() { add("clicked"); }
    public void onSplashShow() { add("show"); }
    public void onSplashShowFailed(AdErrorCode error) { failed(error); }
    public void onSplashClosed() { add("closed"); }
    public void onSplashClicked() { add("clicked"); }
    /**
     * The code is not recorded, so a list of loads reads as one "loaded" per success.
     */
    public void onAdvertLoaded(String code) { add("loaded"); }
    /**
     * Only kind is kept from a failure, as "loadFailed:" followed by the number.
     */
    public void onAdvertLoadFailed(int kind, int errorCode, String reason, String code) { add("loadFailed:" + kind); }
}
