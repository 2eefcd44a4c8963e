/*
 * Checks AdvertHelper's rules for choosing between ad codes, using two registered TestAdapter
 * networks, One and Two, whose show attempts are recorded in the static TestAdapter.shown list.
 * The tests cover ratio and cap order, an empty ratio, fallback when a code fails, banner rotation
 * on a switching cycle, and event forwarding to the analytics helper. Each ad test launches with
 * its own config, registers both adapters, then initializes.
 */
package com.drateno.advert.diagnostics;

import static com.drateno.advert.AdvertLaunch.idle;
import static com.drateno.advert.AdvertLaunch.init;
import static com.drateno.advert.AdvertLaunch.launch;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.drateno.advert.Events;
import com.drateno.advert.TestAdapter;
import com.drateno.advert.open.Yodo1Advert;
import com.drateno.advert.util.AppsflyerUtils;
import com.drateno.analytics.helper.Yodo1AnalyticsHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdvertHelperRulesTest {
    private TestAdapter one;
    private TestAdapter two;

    @Before
    public void setUp() {
        // TestAdapter.shown is static, so it is emptied before each test; it records every show
        // attempt, failing ones included.
        TestAdapter.shown.clear();
    }

    private Activity launchWith(String platforms) throws Exception {
        Activity activity = launch(platforms);
        // Registered after launch and before init, under the names that the config codes 'one' and
        // 'two' refer to, so init sets them up with the rest.
        one = TestAdapter.register("One");
        two = TestAdapter.register("Two");
        init(activity);
        return activity;
    }

    @Test
    public void playOrderFollowsRatiosPlaysAndCaps() throws Exception {
        // one has a quarter of the plays and no cap, two three quarters and at most 2 plays
        Activity activity = launchWith("{'Platform_InterstitialAd':{'switch':'on','controls':["
                + "{'code':'one','ratio':'1','max_show_times':'-1'},{'code':'two','ratio':'3','max_show_times':'2'}]}}");
        Events events = new Events();
        for (int i = 0; i < 5; i++) {
            Yodo1Advert.showInterstitial(activity, events);
            idle();
        }
        // With ratios 1 and 3 and a cap of 2 on two, five shows go One, Two, Two, then One twice:
        // once two has played 2 times, only one is left.
        assertEquals(List.of("One", "Two", "Two", "One", "One"), TestAdapter.shown);
    }

    @Test
    public void anEmptyRatioHasNoShareAsMinusOne() throws Exception {
        Activity activity = launchWith("{'Platform_InterstitialAd':{'switch':'on','controls':["
                + "{'code':'one','ratio':'','max_show_times':'-1'},{'code':'two','ratio':'1','max_show_times':'-1'}]}}");
        Events events = new Events();
        Yodo1Advert.showInterstitial(activity, events);
        idle();
        // Only the events are checked: a code with an empty ratio must not stop the show from
        // playing and closing.
        assertEquals(List.of("show", "closed"), events);
    }

    @Test
    public void aFailingCodeFallsBackToTheNextAndAllFailingIsReported() throws Exception {
        Activity activity = launchWith("{'Platform_InterstitialAd':{'switch':'on','controls':["
                + "{'code':'one','ratio':'1','max_show_times':'-1'},{'code':'two','ratio':'1','max_show_times':'-1'}]}}");
        one.fails = true;
        Events events = new Events();
        Yodo1Advert.showInterstitial(activity, events);
        idle();
        two.fails = true;
        Yodo1Advert.showInterstitial(activity, events);
        idle();
        // Both shows try One then Two: the first falls back from the failing One to Two, which
        // plays and gives show and closed; the second finds both failing and reports a single
        // ADVERT_ERROR_LOADED_FAILED.
        assertEquals(List.of("One", "Two", "One", "Two"), TestAdapter.shown);
        assertEquals(List.of("show", "closed", "ADVERT_ERROR_LOADED_FAILED"), events);
    }

    @Test
    public void bannersRotateEachCycleUntilHidden() throws Exception {
        // switching_cycle is 20 seconds, so the two 20 second idles after the show give two
        // rotations.
        Activity activity = launchWith("{'Platform_BannerAd':{'switch':'on','switching_cycle':'20','controls':["
                + "{'code':'one','ratio':'1','max_show_times':'-1'},{'code':'two','ratio':'1','max_show_times':'-1'}]}}");
        Events events = new Events();
        Yodo1Advert.showBanner(activity, events);
        idle();
        for (int i = 0; i < 2; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        }
        Yodo1Advert.hideBanner(activity);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        // One from the show, then Two and One from the two cycles; the 60 seconds after hideBanner
        // add nothing, so hiding stops the rotation. Each rotation reports its own show event.
        assertEquals(List.of("One", "Two", "One"), TestAdapter.shown);
        assertEquals(List.of("show", "show", "show"), events);

        // shown again within a cycle: only the new show rotates
        TestAdapter.shown.clear();
        Yodo1Advert.showBanner(activity, events);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        Yodo1Advert.showBanner(activity, events);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(25));
        Yodo1Advert.hideBanner(activity);
        // Shows at 0 and 10 seconds with 35 seconds passed: the second show's cycle ends at 30 and
        // rotates once, giving 3 entries; if the first show's timer still ran it would also rotate
        // at 20 and give 4.
        assertEquals(3, TestAdapter.shown.size());
    }

    @Test
    public void analyticsHelperGetsTheEventOrItIsOnlyLogged() {
        Yodo1AnalyticsHelper.events.clear();
        // The event list is static and was cleared first; a null context is accepted, and the
        // values reach the helper as a map.
        AppsflyerUtils.sendAppsflyerEvent(null, "Ad_Monetized", "One", "finish", "video");
        Yodo1AnalyticsHelper.fails = true;
        // With fails set the helper cannot take the event, so this one is only logged and the list
        // keeps just the first.
        AppsflyerUtils.sendAppsflyerEvent(null, "Ad_Monetized", "Two", "close", "video");
        assertEquals(List.of("Ad_Monetized {AdvertCode=One, Result=finish, Type=video}"), Yodo1AnalyticsHelper.events);
    }
}
