/*
 * Runs each ad network adapter end to end as a game would. A config is built from platform
 * entries, the SDK is launched and initialized against the local backend, and ads are checked for
 * readiness and shown through Yodo1Advert. An Events list records every callback in order. The
 * main looper is idled between shows so each show's posted callbacks land before the next one, and
 * idleFor moves the clock on for ads that play or load later. The later tests check banner
 * placement, races between delayed loads and destroy, and the move to the next code when a network
 * has no ids.
 */
package com.drateno.advert.adapter;

import static com.drateno.advert.AdvertLaunch.idle;
import static com.drateno.advert.AdvertLaunch.init;
import static com.drateno.advert.AdvertLaunch.launch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import sdk.base.util.common.MetaDataUtils;

import com.applovin.mediation.ads.MaxAdView;
import com.chartboost.sdk.Chartboost;
import com.drateno.advert.AdvertAdapter;
import com.drateno.advert.Events;
import com.drateno.advert.factory.AdapterFactory;
import com.drateno.advert.open.Yodo1Advert;
import com.google.android.gms.ads.AdView;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The Chartboost, AdMob, AppLovin, AppLovin MAX and Facebook adapters as a game reaches them
 * through Yodo1Advert.
 */
@RunWith(RobolectricTestRunner.class)
public class ChartboostAdMobAppLovinFacebookTest {
    /**
     * Written with ' in place of " as launch expects: the keys that the chartboost code uses.
     */
    private static final String CHARTBOOST_KEYS = "'chartboost':{'ad_chartboost_app_id':'cb-app','ad_chartboost_signature_id':'cb-sig'}";

    /** A platform's entry, switched on: the networks' keys and the codes in play order. */
    private static String on(String platform, String keys, String... codes) {
        // Each code becomes a control with ratio 1 and max_show_times -1, so on("VideoAd", "",
        // "x") gives
        // 'Platform_VideoAd':{'switch':'on','controls':[{'code':'x','ratio':'1','max_show_times':'-1'}],'keys':{}}.
        List<String> controls = new ArrayList<String>();
        for (String code : codes) {
            controls.add("{'code':'" + code + "','ratio':'1','max_show_times':'-1'}");
        }
        return "'Platform_" + platform + "':{'switch':'on','controls':[" + String.join(",", controls) + "],'keys':{" + keys + "}}";
    }

    private static void idleFor(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** The view last placed on the activity's content. */
    private static View banner(Activity activity) {
        // The banner sits inside a container added last to android.R.id.content, so the view
        // wanted is that container's first child.
        ViewGroup content = activity.findViewById(android.R.id.content);
        return ((ViewGroup) content.getChildAt(content.getChildCount() - 1)).getChildAt(0);
    }

    @Test
    public void chartboostPreloadsShowsAndClosesInterstitialAndRewardedVideo() throws Exception {
        Activity activity = launch("{" + on("InterstitialAd", "", "chartboost") + "," + on("VideoAd", CHARTBOOST_KEYS, "chartboost") + "}");
        init(activity);
        idle();
        assertTrue(Yodo1Advert.interstitialIsReady(activity));
        assertTrue(Yodo1Advert.videoIsReady(activity));
        Events events = new Events();
        // The next shown ad is tapped, so only the interstitial, which is shown first, records
        // clicked between show and closed.
        Chartboost.tapNextAd();
        assertTrue(Yodo1Advert.showInterstitial(activity, events));
        // Idling lets the interstitial's posted show, click and close callbacks run before the
        // video is shown, which keeps the recorded order.
        idle();
        assertTrue(Yodo1Advert.showVideo(activity, events));
        idleFor(1);
        assertEquals(List.of("show", "clicked", "closed", "show", "closed:true"), events);
        // both are cached again after their close
        assertTrue(Yodo1Advert.interstitialIsReady(activity) && Yodo1Advert.videoIsReady(activity));
    }

    @Test
    public void admobShowsInterstitialAndVideoAndPlacesHidesAndRemovesItsBanner() throws Exception {
        Activity activity = launch("{" + on("InterstitialAd", "'admob':{'ad_admob_interstitial_id1':'inter-unit'}", "admob") + ","
                + on("VideoAd", "'admob':{'ad_admob_video_unitId':'video-unit'}", "admob") + ","
                + on("BannerAd", "'admob':{'ad_admob_banner_appId':'app-id','ad_admob_banner_unitId':'banner-unit'}", "admob") + "}");
        init(activity);
        idle();
        Events events = new Events();
        assertTrue(Yodo1Advert.showInterstitial(activity, events));
        idle();
        assertTrue(Yodo1Advert.showVideo(activity, events));
        idleFor(1);

        // 4 | 8 combines two align flags; the rules checked below show them placing the banner at
        // the parent's right and top.
        Yodo1Advert.setBannerAlign(activity, 4 | 8);
        Yodo1Advert.showBanner(activity, events);
        View banner = banner(activity);
        assertTrue(banner instanceof AdView);
        int[] rules = ((RelativeLayout.LayoutParams) banner.getLayoutParams()).getRules();
        assertEquals(RelativeLayout.TRUE, rules[RelativeLayout.ALIGN_PARENT_RIGHT]);
        assertEquals(RelativeLayout.TRUE, rules[RelativeLayout.ALIGN_PARENT_TOP]);
        // Hiding detaches the view, and the next show puts the same view object back in the
        // window.
        Yodo1Advert.hideBanner(activity);
        assertNull(banner.getParent());
        Yodo1Advert.showBanner(activity, events);
        assertTrue(banner.isAttachedToWindow());
        Yodo1Advert.removeBanner(activity);
        assertNull(banner.getParent());
        // After removeBanner the banner is gone for good, so this show reports
        // ADVERT_ERROR_LOADED_FAILED instead of show.
        Yodo1Advert.showBanner(activity, events);
        assertEquals(List.of("show", "closed", "show", "closed:true", "show", "show", "ADVERT_ERROR_LOADED_FAILED"), events);
    }

    @Test
    public void applovinShowsRewardedVideoThenInterstitial() throws Exception {
        Activity activity = launch("{" + on("InterstitialAd", "", "applovin") + "," + on("VideoAd", "", "applovin") + "}");
        init(activity);
        idle();
        // Separate lists for each ad type, so each close is checked against its own show.
        Events video = new Events();
        Events interstitial = new Events();
        assertTrue(Yodo1Advert.videoIsReady(activity));
        assertTrue(Yodo1Advert.showVideo(activity, video));
        idleFor(1);
        assertTrue(Yodo1Advert.interstitialIsReady(activity));
        assertTrue(Yodo1Advert.showInterstitial(activity, interstitial));
        idleFor(1);
        assertEquals(List.of("show", "closed:true"), video);
        assertEquals(List.of("show", "closed"), interstitial);
    }

    @Test
    public void applovinMaxShowsInterstitialVideoAndBannerOnceItsAdsExist() throws Exception {
        Activity activity = launch("{" + on("InterstitialAd", "'applovinmax':{'ad_applovin_interstitial_id':'inter-unit'}", "applovinmax") + ","
                + on("VideoAd", "'applovinmax':{'ad_applovin_video_id':'video-unit'}", "applovinmax") + ","
                + on("BannerAd", "'applovinmax':{'ad_applovin_banner_id':'banner-unit'}", "applovinmax") + "}");
        init(activity);
        // the ad objects come 3 s after the SDK's start; the game's ready checks then load them
        idleFor(4);
        // False here and true after the next idle: the ready check does not wait for the load it
        // starts.
        assertFalse(Yodo1Advert.interstitialIsReady(activity));
        assertFalse(Yodo1Advert.videoIsReady(activity));
        idle();
        assertTrue(Yodo1Advert.interstitialIsReady(activity));
        assertTrue(Yodo1Advert.videoIsReady(activity));
        Events events = new Events();
        assertTrue(Yodo1Advert.showInterstitial(activity, events));
        idle();
        assertTrue(Yodo1Advert.showVideo(activity, events));
        idleFor(1);
        Yodo1Advert.showBanner(activity, events);
        assertTrue(banner(activity) instanceof MaxAdView);
        assertEquals(List.of("show", "closed", "show", "closed:true", "show"), events);
    }

    @Test
    public void facebookShowsInterstitialAndRewardedVideo() throws Exception {
        Activity activity = launch("{" + on("InterstitialAd", "'facebook':{'ad_facebook_sdk_key':'inter-placement'}", "facebook") + ","
                + on("VideoAd", "'facebook':{'ad_facebook_video_key':'video-placement'}", "facebook") + "}");
        init(activity);
        // the video loads 1 s after its reload
        idleFor(2);
        Events events = new Events();
        assertTrue(Yodo1Advert.showInterstitial(activity, events));
        // Both shows are requested before any idle, yet the recorded order still puts the
        // interstitial's close before the video's show.
        assertTrue(Yodo1Advert.showVideo(activity, events));
        idleFor(1);
        assertEquals(List.of("show", "closed", "show", "closed:true"), events);

        // destroyed before a delayed load starts, then with a load in flight: a new video still loads
        AdvertAdapter facebook = AdapterFactory.getInstance().getAdapters().get("facebook");
        Events loads = new Events();
        // This reload's load is delayed, so the destroy that follows at once comes before it
        // starts; each destroy is followed by initVideoAd before the next reload.
        facebook.reloadVideoAdvert(activity, loads);
        facebook.onDestroy(activity);
        idleFor(1);
        facebook.initVideoAd(activity);
        facebook.reloadVideoAdvert(activity, loads);
        // runOneTask runs only the first posted task, which starts this load, so the destroy below
        // meets it in flight.
        shadowOf(Looper.getMainLooper()).runOneTask();
        facebook.onDestroy(activity);
        facebook.initVideoAd(activity);
        facebook.reloadVideoAdvert(activity, loads);
        idleFor(1);
        // Of the three reloads, only the last one, made after the second destroy, reports to
        // loads, and it reports once.
        assertEquals(List.of("loaded"), loads);
    }

    @Test
    public void networksWithoutIdsReportTheirConfigErrorAndTheNextCodeShows() throws Exception {
        // admob has no interstitial id and facebook no video id here, so each must report a config
        // error and leave the show to chartboost, the next code in its list.
        Activity activity = launch("{" + on("InterstitialAd", "", "admob", "chartboost") + ","
                + on("VideoAd", CHARTBOOST_KEYS, "facebook", "chartboost") + "}");
        init(activity);
        idle();
        Events events = new Events();
        assertTrue(Yodo1Advert.showInterstitial(activity, events));
        idle();
        assertTrue(Yodo1Advert.showVideo(activity, events));
        idleFor(1);
        assertEquals(List.of("show", "closed", "show", "closed:true"), events);
        // The adapters' errors are stored as a JSON array under this meta-data key, and each entry
        // names the network, the step and the type.
        JSONArray errors = new JSONArray(MetaDataUtils.getString(activity, "Yodo1ErrorUpdataMsg"));
        List<String> reported = new ArrayList<String>();
        for (int i = 0; i < errors.length(); i++) {
            reported.add(errors.getJSONObject(i).getString("target") + " " + errors.getJSONObject(i).getString("step_id")
                    + " " + errors.getJSONObject(i).getString("type_id"));
        }
        // Sorted so the check does not depend on which ad type reported its error first.
        reported.sort(null);
        assertEquals(List.of("AdMob requestInterstitialAD 1000", "FaceBook requestVideoAD 1000"), reported);
    }
}
