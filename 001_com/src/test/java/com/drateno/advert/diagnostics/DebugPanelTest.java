/*
 * Checks the debug panel on a test device. A backend config stored between launch and init marks
 * the device as a test device of a source; for source PA, init adds a "Test Mode" button whose
 * panel lists the app key and device id and has buttons that show an interstitial, a video and a
 * banner and hide the banner. Another source gets no button, and its panel, added by hand, shows a
 * docs page. The panel is held in the static DebugPanel.testPanel, reset before each test.
 */
package com.drateno.advert.diagnostics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import backend.LocalBackend;
import sdk.base.util.common.MetaDataUtils;

import com.drateno.advert.AdvertLaunch;
import com.drateno.advert.R;
import com.drateno.advert.adapter.kit.Yodo1VPActivity;
import com.drateno.advert.adapter.kit.Yodo1VideoAds;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DebugPanelTest {

    @Before
    public void newProcess() {
        // The panel is static and would otherwise carry over from the previous test.
        DebugPanel.testPanel = null;
    }

    /** The launch of a game whose config on the backend marks this device as a test device of the source. */
    private static Activity launchTestDevice(String source) throws Exception {
        Activity activity = AdvertLaunch.launch("{}");
        // Written with single quotes and turned into double quotes before it is stored;
        // is_test_model true together with device_source selects the test-device behaviour.
        LocalBackend.config(AdvertLaunch.KEY, ("{'data_identifer':'1','location_identifer':'','location_identifer_ttl':'24',"
                + "'is_test_model':true,'device_source':'" + source + "','test_list':{},'data':{'Platform_InterstitialAd':"
                + "{'switch':'on'},'Platform_VideoAd':{'switch':'on'},'Platform_BannerAd':{'switch':'on'}}}").replace('\'', '"'));
        AdvertLaunch.init(activity);
        return activity;
    }

    @Test
    public void paTestDeviceGetsTheButtonWhosePanelShowsTheIdsAndDrivesTheAds() throws Exception {
        Activity activity = launchTestDevice("PA");
        // Waits until the house interstitial and the kit's video are loaded, so the panel's ad
        // buttons have something to show.
        AdvertLaunch.awaitHouseInterstitial();
        LocalBackend.await(Yodo1VideoAds::isReady);
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The button is the content view's first child.
        TextView testMode = (TextView) content.getChildAt(0);
        assertEquals("Test Mode", testMode.getText().toString());

        testMode.performClick();
        assertTrue(DebugPanel.testPanel.isShowing());
        ViewGroup panel = (ViewGroup) DebugPanel.testPanel.getContentView();
        List<String> texts = new ArrayList<String>();
        for (int i = 0; i < panel.getChildCount(); i++) {
            texts.add(((TextView) panel.getChildAt(i)).getText().toString());
        }
        String deviceId = MetaDataUtils.getString(activity, "YDEVICEID");
        assertFalse(deviceId.isEmpty());
        // Five children: a text with the app key and device id on two lines, then four buttons in
        // this order, which the clicks below address by index.
        assertEquals(List.of("AppKey: " + AdvertLaunch.KEY + "\nDeviceId: " + deviceId, "InterstitialAd", "VideoAd",
                "BannerAd", "HideBannerAd"), texts);

        // the interstitial hides the panel while it shows; its close brings the panel back
        panel.getChildAt(1).performClick();
        assertFalse(DebugPanel.testPanel.isShowing());
        // Closing the interstitial by its close view brings the panel back.
        activity.findViewById(R.id.drateno_iv_interclose).performClick();
        assertTrue(DebugPanel.testPanel.isShowing());

        // Child 2 starts the video, which opens Yodo1VPActivity; idle() lets the start happen
        // before it is checked.
        panel.getChildAt(2).performClick();
        AdvertLaunch.idle();
        assertEquals(Yodo1VPActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        panel.getChildAt(3).performClick();
        // The banner is the first child of the last view added to the content.
        View banner = ((ViewGroup) content.getChildAt(content.getChildCount() - 1)).getChildAt(0);
        assertTrue(banner instanceof ImageView && banner.isAttachedToWindow());
        // Child 4 hides the banner, which takes it out of its parent.
        panel.getChildAt(4).performClick();
        assertNull(banner.getParent());
    }

    @Test
    public void otherSourceGetsNoButtonAndItsPanelShowsTheDocsPage() throws Exception {
        Activity activity = launchTestDevice("XY");
        ViewGroup content = activity.findViewById(android.R.id.content);
        // Source XY: init adds nothing to the content.
        assertEquals(0, content.getChildCount());

        DebugPanel.addTestButton(activity);
        content.getChildAt(0).performClick();
        ViewGroup panel = (ViewGroup) DebugPanel.testPanel.getContentView();
        // Here the panel has two children, the second a WebView that loaded the docs page.
        assertEquals(2, panel.getChildCount());
        assertEquals("https://docs.example/#/", shadowOf((WebView) panel.getChildAt(1)).getLastLoadedUrl());
    }
}
