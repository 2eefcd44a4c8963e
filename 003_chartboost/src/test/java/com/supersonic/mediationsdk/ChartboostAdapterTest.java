/*
 * Loads the Chartboost adapter the way the mediation SDK does, through its static
 * getInstance(String, String) found by class name, and wires one Listener as both its
 * rewarded-video and interstitial listener. Each listener callback appends a short word, with the
 * availability or placement name where one applies, to events, so each test checks the exact order
 * of reports after idling the main looper. App IDs and signatures are written to the shared
 * ChartboostConfig before each init call. The tests cover rewarded video becoming available,
 * rewarding and closing, and failing when shown again; an interstitial initialising, loading,
 * showing, being clicked and closing, then failing a second show; and an empty ID or signature
 * being reported for each kind.
 */
package com.supersonic.mediationsdk;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.chartboost.sdk.Chartboost;
import com.supersonic.adapters.chartboost.ChartboostConfig;
import com.supersonic.mediationsdk.logger.SupersonicError;
import com.supersonic.mediationsdk.model.Placement;
import com.supersonic.mediationsdk.model.RewardedVideoConfigurations;
import com.supersonic.mediationsdk.sdk.InterstitialManagerListener;
import com.supersonic.mediationsdk.sdk.RewardedVideoManagerListener;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Plays the mediation SDK's part: it loads the adapter by name and listens to what it reports. */
@RunWith(RobolectricTestRunner.class)
public class ChartboostAdapterTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * The adapter reads its IDs from this config object, so each test sets the ones it needs
     * before calling init.
     */
    private final ChartboostConfig config = ChartboostConfig.getConfigObj();
    private final List<String> events = new ArrayList<>();
    private final Listener listener = new Listener();

    /**
     * One object serves both listener roles, so rewarded-video and interstitial reports land in
     * the same ordered list.
     */
    private class Listener implements RewardedVideoManagerListener, InterstitialManagerListener {
        public void onVideoAvailabilityChanged(boolean available, AbstractAdapter adapter) {
            events.add("available:" + available);
        }

        public void onRewardedVideoAdOpened(AbstractAdapter adapter) {
            events.add("opened");
        }

        public void onRewardedVideoAdClosed(AbstractAdapter adapter) {
            events.add("closed");
        }

        public void onRewardedVideoAdRewarded(Placement placement, AbstractAdapter adapter) {
            // The placement name shows which of the configured placements the reward was given
            // for.
            events.add("rewarded:" + placement.getPlacementName());
        }

        public void onRewardedVideoShowFail(SupersonicError error, AbstractAdapter adapter) {
            events.add("showFail");
        }

        public void onInterstitialInitSuccess(AbstractAdapter adapter) {
            events.add("initSuccess");
        }

        public void onInterstitialInitFailed(SupersonicError error, AbstractAdapter adapter) {
            events.add("initFailed");
        }

        public void onInterstitialReady(AbstractAdapter adapter) {
            events.add("ready");
        }

        public void onInterstitialLoadFailed(SupersonicError error, AbstractAdapter adapter) {
            events.add("loadFailed");
        }

        public void onInterstitialOpen(AbstractAdapter adapter) {
            events.add("open");
        }

        public void onInterstitialShowSuccess(AbstractAdapter adapter) {
            events.add("showSuccess");
        }

        public void onInterstitialShowFailed(SupersonicError error, AbstractAdapter adapter) {
            events.add("showFailed");
        }

        public void onInterstitialClick(AbstractAdapter adapter) {
            events.add("click");
        }

        public void onInterstitialClose(AbstractAdapter adapter) {
            events.add("close");
        }
    }

    private AbstractAdapter loadAdapter() throws Exception {
        // The class is looked up by name and its static factory fetched reflectively;
        // setAccessible lets the call go through even if the method is not public.
        Method getInstance = Class.forName("com.supersonic.adapters.chartboost.ChartboostAdapter")
                .getMethod("getInstance", String.class, String.class);
        getInstance.setAccessible(true);
        // A static method, so invoke takes null as its target.
        AbstractAdapter adapter = (AbstractAdapter) getInstance.invoke(null, "Chartboost", "");
        // Listeners are set before any init, since init already reports availability or failure.
        adapter.setRewardedVideoListener(listener);
        adapter.setInterstitialListener(listener);
        return adapter;
    }

    @Test
    public void rewardedVideoBecomesAvailableThenShowsRewardsAndCloses() throws Exception {
        AbstractAdapter adapter = loadAdapter();
        RewardedVideoConfigurations placements = new RewardedVideoConfigurations();
        placements.addRewardedVideoPlacement(new Placement("Menu", "coins", 1));
        placements.addRewardedVideoPlacement(new Placement("Shop", "coins", 10));
        // Two placements are configured so the reward report can show that the shown one, "Shop",
        // was used.
        adapter.setRewardedVideoConfigurations(placements);
        config.setRVAppId("app-1");
        config.setRVAppSignature("sig-1");
        // The rewarded-video ID and signature must be set before this call for it to report
        // availability.
        adapter.initRewardedVideo(activity, "app-key", "user-1");
        shadowOf(getMainLooper()).idle();
        assertEquals(List.of("available:true"), events);

        // One show yields open, reward and close in that order.
        adapter.showRewardedVideo("Shop");
        shadowOf(getMainLooper()).idle();
        assertEquals(List.of("available:true", "opened", "rewarded:Shop", "closed"), events);

        events.clear();
        // The cached video was used up: the show fails, then the video is reported as no longer
        // available.
        adapter.showRewardedVideo("Shop");
        shadowOf(getMainLooper()).idle();
        assertEquals(List.of("showFail", "available:false"), events);
    }

    @Test
    public void interstitialLoadsOnceShowsAndReportsClickAndClose() throws Exception {
        AbstractAdapter adapter = loadAdapter();
        config.setISAppId("app-1");
        config.setISAppSignature("sig-1");
        adapter.initInterstitial(activity, "app-key", "user-1");
        // Loading right after init; both the init success and the ready report arrive in the same
        // looper pass.
        adapter.loadInterstitial();
        shadowOf(getMainLooper()).idle();
        assertEquals(List.of("initSuccess", "ready"), events);

        // Makes the next shown ad be clicked, which puts "click" between "showSuccess" and
        // "close".
        Chartboost.tapNextAd();
        adapter.showInterstitial("Level");
        shadowOf(getMainLooper()).idle();
        assertEquals(List.of("initSuccess", "ready", "open", "showSuccess", "click", "close"), events);

        events.clear();
        // With the loaded interstitial used up, a second show only reports failure.
        adapter.showInterstitial("Level");
        shadowOf(getMainLooper()).idle();
        assertEquals(List.of("showFailed"), events);
    }

    @Test
    public void missingAppIdOrSignatureIsInvalidAndReported() throws Exception {
        AbstractAdapter adapter = loadAdapter();
        // the setters cannot drop a key; the config reads a missing key as "" (optString)
        config.setRVAppId("");
        config.setRVAppSignature("sig-1");
        config.setISAppId("app-1");
        config.setISAppSignature("");
        adapter.initRewardedVideo(activity, "app-key", "user-1");
        adapter.initInterstitial(activity, "app-key", "user-1");
        shadowOf(getMainLooper()).idle();
        // The rewarded video, missing its app ID, reports unavailable; the interstitial, missing
        // its signature, fails to initialise; they appear in the order the inits were called.
        assertEquals(List.of("available:false", "initFailed"), events);
    }
}
