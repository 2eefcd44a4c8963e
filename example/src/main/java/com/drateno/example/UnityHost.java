/*
 * Plays a Unity game against UnityYodo1Advertising, using the game activity only as context and
 * for the user's taps. The receiver is set first, then init, the ready checks, the interstitial,
 * the video, the banner and the native ad run in that order, with runFor pauses where replies or
 * taps are needed.
 */
package com.drateno.example;

import static org.robolectric.Shadows.shadowOf;

import com.drateno.advert.unity.UnityYodo1Advertising;
import com.unity3d.player.UnityPlayer;

/**
 * Unity's part: a Unity game's calls into the bridge, printing each message that reaches its game
 * objects through UnitySendMessage.
 */
class UnityHost {

    static void run(ExampleActivity game, String appKey) throws Exception {
        // Set before initSDK so that messages sent during init are printed too.
        UnityPlayer.receiver = (gameObject, method, message) -> Launcher.print("unity: " + gameObject + "." + method + " " + message);
        UnityYodo1Advertising.initSDK(game, appKey);
        Launcher.runFor(3000);
        Launcher.print("unity: videoIsReady " + UnityYodo1Advertising.videoIsReady() + ", interstitialIsReady "
                + UnityYodo1Advertising.interstitialIsReady() + ", nativeIsReady " + UnityYodo1Advertising.nativeIsReady());
        UnityYodo1Advertising.showInterstitial("Ads", "OnInterstitial");
        Launcher.runFor(1000);
        // This is the same activity that was passed to initSDK, so house ads show on it and its
        // tap helpers find them.
        game.closeHouseInterstitial();
        Launcher.runFor(1000);
        UnityYodo1Advertising.showVideo("Ads", "OnVideo");
        Launcher.runFor(1000);
        game.watchHouseVideo(shadowOf(game).getNextStartedActivity());
        Launcher.runFor(1000);
        // The same flags, 2 and 32, that ExampleActivity's banner call uses.
        UnityYodo1Advertising.SetBannerAlign(2 | 32);
        UnityYodo1Advertising.ShowBanner("Ads", "OnBanner");
        Launcher.runFor(1000);
        UnityYodo1Advertising.HideBanner();
        UnityYodo1Advertising.RemoveBanner();
        // Shown and removed with no pause between, then one second passes for whatever follows.
        UnityYodo1Advertising.showNativeAd("Ads", 0, 0, 320, 240, "OnNative");
        UnityYodo1Advertising.removeNativeAd();
        Launcher.runFor(1000);
    }
}
