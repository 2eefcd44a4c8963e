/*
 * Plays the Supersonic mediation side around the Chartboost adapter. The ChartboostConfig object
 * gets the app id and signature for both ad kinds, and the adapter is created through its static
 * getInstance, found by reflection. One proxy listening for both ad kinds prints every report.
 * Rewarded video then runs init, wait, show, and the interstitial runs init, load, wait, show,
 * each step given half a second for replies.
 */
package com.drateno.example;

import android.app.Activity;

import com.supersonic.adapters.chartboost.ChartboostConfig;
import com.supersonic.mediationsdk.AbstractAdapter;
import com.supersonic.mediationsdk.model.Placement;
import com.supersonic.mediationsdk.model.RewardedVideoConfigurations;
import com.supersonic.mediationsdk.sdk.InterstitialManagerListener;
import com.supersonic.mediationsdk.sdk.RewardedVideoManagerListener;

import org.robolectric.Robolectric;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * Supersonic's part: sets the Chartboost settings, loads the adapter by name as the mediation SDK
 * does, and drives its rewarded video and interstitial, printing each report.
 */
class SupersonicHost {

    static void run() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // All four settings are made before the adapter is loaded and initialised.
        ChartboostConfig config = ChartboostConfig.getConfigObj();
        config.setRVAppId("example-app");
        config.setRVAppSignature("example-signature");
        config.setISAppId("example-app");
        config.setISAppSignature("example-signature");

        // getMethod finds public methods only; setAccessible lets the static call go through even
        // when the declaring class itself isn't public.
        Method getInstance = Class.forName("com.supersonic.adapters.chartboost.ChartboostAdapter")
                .getMethod("getInstance", String.class, String.class);
        getInstance.setAccessible(true);
        // The target is null because getInstance is static; it is given "Chartboost" and an empty
        // string.
        AbstractAdapter adapter = (AbstractAdapter) getInstance.invoke(null, "Chartboost", "");
        Object listener = Proxy.newProxyInstance(SupersonicHost.class.getClassLoader(),
                new Class<?>[]{RewardedVideoManagerListener.class, InterstitialManagerListener.class}, (proxy, method, args) -> {
                    // A Placement argument prints as its name, an adapter argument prints nothing,
                    // and anything else prints as itself, e.g. a placement named Shop prints "
                    // Shop".
                    Object first = args[0] instanceof Placement ? ((Placement) args[0]).getPlacementName() : args[0];
                    Launcher.print("supersonic: " + method.getName() + (first instanceof AbstractAdapter ? "" : " " + first));
                    return null;
                });
        adapter.setRewardedVideoListener((RewardedVideoManagerListener) listener);
        adapter.setInterstitialListener((InterstitialManagerListener) listener);
        RewardedVideoConfigurations placements = new RewardedVideoConfigurations();
        // The single placement is named Shop, the name that showRewardedVideo asks for below.
        placements.addRewardedVideoPlacement(new Placement("Shop", "coins", 10));
        adapter.setRewardedVideoConfigurations(placements);

        adapter.initRewardedVideo(activity, "example-key", "player-1");
        Launcher.runFor(500);
        adapter.showRewardedVideo("Shop");
        Launcher.runFor(500);
        adapter.initInterstitial(activity, "example-key", "player-1");
        adapter.loadInterstitial();
        Launcher.runFor(500);
        // Level appears in no configuration set here.
        adapter.showInterstitial("Level");
        Launcher.runFor(500);
    }
}
