/*
 * Drives four network adapters end to end through the public Yodo1Advert calls. Each test builds a
 * config whose interstitial and video sections list the same codes but may carry different keys,
 * then launches, initializes, shows one interstitial and one video and compares the recorded
 * callbacks. The helpers nest: platform builds one section, data joins two sections, ready waits
 * until both ad types are loaded, and showBoth plays both and checks that each close loaded a
 * replacement. ErrorReporter's pending keys are emptied before each test because the reporter is a
 * singleton that outlives a test.
 */
package com.drateno.advert.adapter;

import static com.drateno.advert.AdvertLaunch.idle;
import static com.drateno.advert.AdvertLaunch.init;
import static com.drateno.advert.AdvertLaunch.launch;
import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import sdk.base.util.common.MetaDataUtils;

import com.drateno.advert.AdvertAdapter;
import com.drateno.advert.Events;
import com.drateno.advert.diagnostics.ErrorReporter;
import com.drateno.advert.factory.AdapterFactory;
import com.drateno.advert.open.Yodo1Advert;
import com.ironsource.mediationsdk.IronSource;
import com.tapjoy.Tapjoy;
import com.unity3d.ads.metadata.MetaData;
import com.vungle.warren.Vungle;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The ironSource (code supersonic), Tapjoy, Unity Ads and Vungle adapters as a game reaches them
 * through Yodo1Advert. Where a key is set in one section only, the adapter's fallback reads it.
 */
@RunWith(RobolectricTestRunner.class)
public class IronSourceTapjoyUnityVungleTest {
    /**
     * Expected callbacks of showBoth: the interstitial's show and close, then the video's show and
     * its close, which carries true.
     */
    private static final List<String> PLAYED = List.of("show", "closed", "show", "closed:true");

    /** Each test's load failures are kept as in a new process, whatever an earlier test recorded. */
    @Before
    public void newProcess() throws Exception {
        // The list is private on the singleton, so it is reached by reflection and emptied in
        // place; otherwise a failure key left by another test in this JVM would stay in it.
        Field keys = ErrorReporter.class.getDeclaredField("pendingErrorKeys");
        keys.setAccessible(true);
        ((List<?>) keys.get(ErrorReporter.getInstance())).clear();
    }

    /** The platform's entry: the codes in this order (ratio 1, no cap) and the keys. */
    private static String platform(String name, String keys, String... codes) {
        List<String> controls = new ArrayList<String>();
        for (String code : codes) {
            controls.add("{'code':'" + code + "','ratio':'1','max_show_times':'-1'}");
        }
        // With the name "Platform_VideoAd", keys "" and the code "tapjoy" this gives
        // 'Platform_VideoAd':{'switch':'on','controls':[{'code':'tapjoy','ratio':'1','max_show_times':'-1'}],'keys':{}},
        // single quotes throughout.
        return "'" + name + "':{'switch':'on','controls':[" + String.join(",", controls) + "],'keys':{" + keys + "}}";
    }

    /**
     * Both sections get the same code order and differ only in keys, which lets a test put a key
     * in one section and leave the other empty.
     */
    private static String data(String interKeys, String videoKeys, String... codes) {
        return "{" + platform("Platform_InterstitialAd", interKeys, codes) + ","
                + platform("Platform_VideoAd", videoKeys, codes) + "}";
    }

    /** Launch and init; the ready checks start the loads that the SDK could not take before it was up. */
    private static Activity ready(String data) throws Exception {
        Activity activity = launch(data);
        init(activity);
        idle();
        Yodo1Advert.interstitialIsReady(activity);
        Yodo1Advert.videoIsReady(activity);
        // The asserts below depend on this second idle(); asserting before it would find the loads
        // started by the two checks above still pending.
        idle();
        assertTrue(Yodo1Advert.interstitialIsReady(activity));
        assertTrue(Yodo1Advert.videoIsReady(activity));
        return activity;
    }

    /** One interstitial, then one rewarded video; each close loads the next ad. */
    private static Events showBoth(Activity activity) {
        Events events = new Events();
        assertTrue(Yodo1Advert.showInterstitial(activity, events));
        // The interstitial's close runs before the video is shown, so the events arrive in
        // PLAYED's order.
        idle();
        assertTrue(Yodo1Advert.showVideo(activity, events));
        // Advances the main looper's clock by 500 ms, so tasks posted with a delay due within that
        // half second also run before the checks.
        ShadowLooper.idleMainLooper(500, MILLISECONDS);
        // Ready again right after the closes shows that each close started the next load.
        assertTrue(Yodo1Advert.interstitialIsReady(activity));
        assertTrue(Yodo1Advert.videoIsReady(activity));
        return events;
    }

    @Test
    public void ironSourcePreloadsAtInitShowsClosesAndRewards() throws Exception {
        // Only the interstitial section has the ironSource app id; the video section is empty, so
        // the video side reads it through the fallback. No ready() here: both types must already
        // be ready after init and one idle().
        Activity activity = launch(data("'supersonic':{'ad_supersonic_app_id':'is-app'}", "", "supersonic"));
        init(activity);
        idle();
        assertTrue(Yodo1Advert.interstitialIsReady(activity));
        assertTrue(Yodo1Advert.videoIsReady(activity));
        assertEquals(PLAYED, showBoth(activity));
    }

    @Test
    public void tapjoyLoadsOnceConnectedShowsClosesAndRewards() throws Exception {
        // The app key sits only in the video section and each placement in its own section;
        // ready() is used because the loads only start with the ready checks made after the SDK is
        // up.
        Activity activity = ready(data("'tapjoy':{'ad_tapjoy_placement_interstitial':'tj-inter'}",
                "'tapjoy':{'ad_tapjoy_appkey':'tj-key','ad_tapjoy_placement_video':'tj-video'}", "tapjoy"));
        assertEquals(PLAYED, showBoth(activity));
    }

    @Test
    public void unityAdsLoadsItsPlacementsShowsClosesAndRewards() throws Exception {
        // The Unity app id is only in the video section; the interstitial side must reach it
        // through the fallback.
        Activity activity = ready(data("'unityads':{'ad_unityads_interstitial_id':'u-inter'}",
                "'unityads':{'ad_unityads_app_id':'u-game','ad_unityads_rewarded_id':'u-video'}", "unityads"));
        // a reload once the placements are ready is answered at once
        Events loads = new Events();
        // The adapter is taken from the factory's map by its config code, so its reload methods
        // can be called directly.
        AdvertAdapter unity = AdapterFactory.getInstance().getAdapters().get("unityads");
        unity.reloadInterstitialAdvert(activity, loads);
        unity.reloadVideoAdvert(activity, loads);
        // Checked right after the calls with no idle between, so both loaded callbacks must come
        // during the calls themselves.
        assertEquals(List.of("loaded", "loaded"), loads);
        assertEquals(PLAYED, showBoth(activity));
    }

    @Test
    public void vungleReportsAClickOnlyWhenTheCallToActionWasTapped() throws Exception {
        // Here the Vungle app id is only in the interstitial section, the reverse of the Tapjoy
        // and Unity cases.
        Activity activity = ready(data("'vungle':{'ad_vungle_app_id':'vg-app','ad_vungle_inter_placementid':'vg-inter'}",
                "'vungle':{'ad_vungle_video_placementid':'vg-video'}", "vungle"));
        // a reload while the SDK is not initialized is answered as a failed load
        Field initialized = Vungle.class.getDeclaredField("initialized");
        initialized.setAccessible(true);
        // A static field, hence the null target; the result is checked without idle, so the
        // failure is reported during the call, with 0 as its value.
        initialized.set(null, false);
        Events loads = new Events();
        AdapterFactory.getInstance().getAdapters().get("vungle").reloadVideoAdvert(activity, loads);
        assertEquals(List.of("loadFailed:0"), loads);
        // Restored before the shows below, which need the SDK to count as initialized.
        initialized.set(null, true);

        // One tap is armed before showBoth; only the interstitial, shown first, reports clicked,
        // so the tap is used by one ad and the video after it reports none.
        Vungle.tapCallToAction();
        Events events = showBoth(activity);
        assertEquals(List.of("show", "clicked", "closed", "show", "closed:true"), events);

        events.clear();
        // A fresh tap before a video shown alone gives the video its clicked event, between show
        // and closed:true.
        Vungle.tapCallToAction();
        assertTrue(Yodo1Advert.showVideo(activity, events));
        ShadowLooper.idleMainLooper(500, MILLISECONDS);
        assertEquals(List.of("show", "clicked", "closed:true"), events);
    }

    @Test
    public void networksWithoutTheirIdsReportTheMissingKeysAndHandTheShowOn() throws Exception {
        // placements that no other test loads, as the SDKs keep their ads across the tests
        String keys = "'supersonic':{'ad_supersonic_app_id':'is-app'},'tapjoy':{'ad_tapjoy_placement_interstitial':'tj-i',"
                + "'ad_tapjoy_placement_video':'tj-v'},'unityads':{'ad_unityads_interstitial_id':'u-i'},"
                + "'vungle':{'ad_vungle_inter_placementid':'vg-i','ad_vungle_video_placementid':'vg-v'}";
        // Codes are tried in the order vungle, unityads, tapjoy, supersonic and only supersonic
        // has its app id, so the three earlier networks fail to load and both shows end on
        // ironSource with the usual PLAYED events.
        Activity activity = launch(data(keys, keys, "vungle", "unityads", "tapjoy", "supersonic"));
        init(activity);
        idle();
        Events events = new Events();
        assertTrue(Yodo1Advert.showInterstitial(activity, events));
        idle();
        assertTrue(Yodo1Advert.showVideo(activity, events));
        ShadowLooper.idleMainLooper(500, MILLISECONDS);
        assertEquals(PLAYED, events);

        // each load without its app id was recorded as missing parameters
        JSONArray errors = new JSONArray(MetaDataUtils.getString(activity, "Yodo1ErrorUpdataMsg"));
        List<String> missing = new ArrayList<String>();
        for (int i = 0; i < errors.length(); i++) {
            // Type 1000 is the one the reporter gives a load that failed for missing parameters;
            // other failure types are left out.
            if ("1000".equals(errors.getJSONObject(i).optString("type_id"))) {
                // Each entry becomes "target step_id", for example "Tapjoy requestVideoAD";
                // ironSource has its key and no entry, leaving three networks times two types, six
                // in all.
                missing.add(errors.getJSONObject(i).getString("target") + " " + errors.getJSONObject(i).getString("step_id"));
            }
        }
        // Sorted so the check does not depend on which load failed first.
        Collections.sort(missing);
        assertEquals(List.of("Tapjoy requestInterstitialAD", "Tapjoy requestVideoAD", "Unityads requestInterstitialAD",
                "Unityads requestVideoAD", "Vungle requestInterstitialAD", "Vungle requestVideoAD"), missing);
    }

    @Test
    public void consentAndTheAgeFlagReachEachNetwork() throws Exception {
        // An empty config with no ad sections; both flags are set before init because the checks
        // follow init with no further calls.
        Activity activity = launch("{}");
        Yodo1Advert.setUserConsent(true);
        Yodo1Advert.setTagForUnderAgeOfConsent(true);
        init(activity);
        // The one consent flag lands in each network in its own form: a Boolean for ironSource,
        // the string "1" for Tapjoy, a committed Unity metadata key and a Vungle enum value; the
        // age flag is checked on Tapjoy only.
        assertEquals(Boolean.TRUE, IronSource.consent);
        assertEquals("1", Tapjoy.userConsent);
        assertTrue(Tapjoy.belowConsentAge);
        assertEquals(Boolean.TRUE, MetaData.committed.get("gdpr.consent"));
        assertEquals(Vungle.Consent.OPTED_IN, Vungle.consent);
    }
}
