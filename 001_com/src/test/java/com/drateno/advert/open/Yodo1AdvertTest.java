/*
 * Checks Yodo1Advert's public entry points against the house adapter with the code 'drateno': init
 * and preload, interstitial show with its interval and network checks, banner placement, hiding
 * and removal, the native and splash lists, the log switch and the privacy flags. Each test
 * launches with its own config, whose sections name the house code in their controls, then calls
 * init.
 */
package com.drateno.advert.open;

import static com.drateno.advert.AdvertLaunch.idle;
import static com.drateno.advert.AdvertLaunch.init;
import static com.drateno.advert.AdvertLaunch.launch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import backend.LocalBackend;
import sdk.base.util.common.Logger;

import com.drateno.advert.AdvertLaunch;
import com.drateno.advert.Events;
import com.drateno.advert.R;
import com.drateno.advert.TestAdapter;
import com.drateno.advert.adapter.kit.Yodo1VideoAds;
import com.drateno.advert.diagnostics.AdvertHelper;
import com.drateno.analytics.helper.Yodo1AnalyticsHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class Yodo1AdvertTest {
    /**
     * The control list naming the house adapter, spliced into each section of a config.
     */
    private static final String HOUSE = "'controls':[{'code':'drateno','ratio':'1','max_show_times':'-1'}]";

    @Test
    public void initSdkTakesTheConfigAndSetsUpAndPreloadsTheHouseAdapter() throws Exception {
        Activity activity = launch("{'Platform_InterstitialAd':{'switch':'on'," + HOUSE + "},"
                + "'Platform_VideoAd':{'switch':'On '," + HOUSE + "},'Platform_BannerAd':{'switch':'off'," + HOUSE + "}}");
        // A null activity and an empty app key; nothing is asserted about these calls except that
        // the init after them still works.
        Yodo1Advert.initSDK(null, AdvertLaunch.KEY);
        Yodo1Advert.initSDK(activity, "");
        init(activity);
        // the video is downloaded to the cache by the kit, and the interstitial image loaded
        LocalBackend.await(Yodo1VideoAds::isReady);
        // The kit stores the video in the cache as local_video.mp4, which must not be empty.
        assertTrue(new File(activity.getCacheDir(), "local_video.mp4").length() > 0);
        assertTrue(Yodo1Advert.videoIsReady(activity));
        AdvertLaunch.awaitHouseInterstitial();
        assertTrue(Yodo1Advert.interstitialIsReady(activity));
        // the banner switch is off: no list
        Events events = new Events();
        Yodo1Advert.showBanner(activity, events);
        // With the banner switched off there is no list, reported at once without idle.
        assertEquals(List.of("ADVERT_ERROR_NO_ADLIST"), events);
    }

    @Test
    public void interstitialShowsClosesAndKeepsItsInterval() throws Exception {
        Activity activity = launch("{'Platform_InterstitialAd':{'switch':'on','interval':'30'," + HOUSE + "}}");
        Events events = new Events();
        // Before init there is no list yet: false and ADVERT_ERROR_NO_ADLIST.
        assertFalse(Yodo1Advert.showInterstitial(activity, events));
        init(activity);
        AdvertLaunch.awaitHouseInterstitial();

        assertTrue(Yodo1Advert.showInterstitial(activity, events));
        activity.findViewById(R.id.drateno_iv_interclose).performClick();
        // The close view removes the interstitial's image view.
        assertNull(activity.findViewById(R.id.drateno_iv_interimg));
        // Right after a close the 30 second interval has not passed: ADVERT_ERROR_MISS_INTERVAL.
        assertFalse(Yodo1Advert.showInterstitial(activity, events));
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the show fails with ADVERT_ERROR_NETWORK.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertFalse(Yodo1Advert.showInterstitial(activity, events));
        assertEquals(List.of("ADVERT_ERROR_NO_ADLIST", "show", "closed", "ADVERT_ERROR_MISS_INTERVAL",
                "ADVERT_ERROR_NETWORK"), events);
        // Only the closed interstitial is sent to analytics, with Result close.
        assertEquals(List.of("Ad_Monetized {AdvertCode=Drateno, Result=close, Type=interstitial}"),
                Yodo1AnalyticsHelper.events);
    }

    @Test
    public void bannerIsPlacedByTheAlignRulesHiddenAndRemoved() throws Exception {
        Activity activity = launch("{'Platform_BannerAd':{'switch':'on'," + HOUSE + "}}");
        init(activity);
        Events events = new Events();
        // 1 | 32 gives the align-left and align-bottom rules and no align-top rule, as the asserts
        // below check.
        Yodo1Advert.setBannerAlign(activity, 1 | 32);
        Yodo1Advert.showBanner(activity, events);
        ViewGroup content = activity.findViewById(android.R.id.content);
        View banner = ((ViewGroup) content.getChildAt(content.getChildCount() - 1)).getChildAt(0);
        assertTrue(banner instanceof ImageView);
        int[] rules = ((RelativeLayout.LayoutParams) banner.getLayoutParams()).getRules();
        assertEquals(RelativeLayout.TRUE, rules[RelativeLayout.ALIGN_PARENT_LEFT]);
        assertEquals(RelativeLayout.TRUE, rules[RelativeLayout.ALIGN_PARENT_BOTTOM]);
        assertEquals(0, rules[RelativeLayout.ALIGN_PARENT_TOP]);

        Yodo1Advert.hideBanner(activity);
        assertNull(banner.getParent());
        Yodo1Advert.showBanner(activity, events);
        // Hide keeps the view and show puts that same view back; hide and remove each report
        // closed.
        assertTrue(banner.isAttachedToWindow());
        Yodo1Advert.removeBanner(activity);
        assertNull(banner.getParent());
        assertEquals(List.of("show", "closed", "show", "closed"), events);
    }

    @Test
    public void nativeHasNoListAndSplashWaitsForTheConfiguredLaunch() throws Exception {
        Activity activity = launch("{'Platform_NativeAd':{'switch':'off'," + HOUSE + "},"
                + "'Platform_SplashAd':{'switch':'on'," + HOUSE + "},'Platform_SplashAdShowFirstTimes':'2'}");
        init(activity);
        Events events = new Events();
        // Native is switched off: show returns false with ADVERT_ERROR_NO_ADLIST, nothing is
        // ready, and removeNative is called with nothing shown.
        assertFalse(Yodo1Advert.showNative(activity, 0, 0, 320, 50, events));
        assertFalse(Yodo1Advert.nativeIsReady(activity));
        Yodo1Advert.removeNative(activity);

        // launch 1 of 2: no splash yet; launch 2: the splash list holds the house code
        AdvertHelper.getInstance().prepareSplashAds(activity);
        // Platform_SplashAdShowFirstTimes is 2, so at the first launch the splash has no list and
        // reports ADVERT_ERROR_NO_ADLIST.
        assertFalse(Yodo1Advert.showSplash(activity, events));
        // Counts as the second launch; the splash list then holds the house code and the show
        // succeeds without adding an event.
        AdvertLaunch.relaunchEngine();
        AdvertHelper.getInstance().prepareSplashAds(activity);
        assertTrue(Yodo1Advert.showSplash(activity, events));
        idle();
        assertEquals(List.of("ADVERT_ERROR_NO_ADLIST", "ADVERT_ERROR_NO_ADLIST"), events);
    }

    @Test
    public void logSwitchAndPrivacyFlagsReachTheAdapters() throws Exception {
        Activity activity = launch("{}");
        Logger.setEnabled(false);
        Yodo1Advert.setLoadAdForMobile(true);
        // With Logger off, nothing is written under the DratenoAds tag.
        assertTrue(ShadowLog.getLogsForTag("DratenoAds").isEmpty());
        Yodo1Advert.setOnLog(true);
        Yodo1Advert.setOnLog(false);
        Yodo1Advert.setLoadAdForMobile(true);
        // After setOnLog(true) and setOnLog(false) the same call writes 1 line under the tag.
        assertEquals(1, ShadowLog.getLogsForTag("DratenoAds").size());
        // Turned off again for the rest of the test.
        Logger.setEnabled(false);

        // Registered before init, so the privacy flags set below reach it at init.
        TestAdapter other = TestAdapter.register("Other");
        Yodo1Advert.setUserConsent(true);
        Yodo1Advert.setTagForUnderAgeOfConsent(true);
        init(activity);
        assertTrue(other.privacy.hasUserConsent());
        assertTrue(other.privacy.isAgeRestrictedUser());
    }
}
