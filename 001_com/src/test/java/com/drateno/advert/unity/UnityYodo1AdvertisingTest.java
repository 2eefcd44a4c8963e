package com.drateno.advert.unity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.media.MediaMetadataRetriever;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import backend.LocalBackend;

import com.drateno.advert.AdvertLaunch;
import com.drateno.advert.R;
import com.drateno.advert.adapter.kit.Yodo1VPActivity;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UnityYodo1AdvertisingTest {
    private static final String HOUSE = "'controls':[{'code':'drateno','ratio':'1','max_show_times':'-1'}]";
    /** What the game's objects receive, as "object.method message". */
    private final List<String> received = new ArrayList<String>();

    @Before
    public void registerReceiver() {
        UnityPlayer.receiver = (gameObject, method, message) -> received.add(gameObject + "." + method + " " + message);
    }

    @Test
    public void beforeInitSdkEveryShowAnswersMinusOneAndNothingIsReady() {
        UnityYodo1Advertising.activity = null;
        UnityYodo1Advertising.showVideo("Ads", "OnVideo");
        UnityYodo1Advertising.showInterstitial("Ads", "OnInterstitial");
        UnityYodo1Advertising.ShowBanner("Ads", "OnBanner");
        UnityYodo1Advertising.showNativeAd("Ads", 0, 0, 320, 50, "OnNative");
        assertFalse(UnityYodo1Advertising.videoIsReady());
        assertFalse(UnityYodo1Advertising.interstitialIsReady());
        assertFalse(UnityYodo1Advertising.nativeIsReady());
        assertEquals(List.of("Ads.OnVideo {\"resulType\":1003,\"code\":-1}",
                "Ads.OnInterstitial {\"resulType\":1002,\"code\":-1}", "Ads.OnBanner {\"resulType\":1001,\"code\":-1}",
                "Ads.OnNative {\"resulType\":1005,\"code\":-1}"), received);
    }

    @Test
    public void afterInitSdkShowsReportDisplayThenCloseOrFinishOrFailureToTheNamedObject() throws Exception {
        Activity activity = AdvertLaunch.launch("{'Platform_InterstitialAd':{'switch':'on'," + HOUSE + "},"
                + "'Platform_VideoAd':{'switch':'on'," + HOUSE + "}}");
        UnityYodo1Advertising.initSDK(activity, AdvertLaunch.KEY);
        AdvertLaunch.init(activity);
        AdvertLaunch.awaitHouseInterstitial();
        LocalBackend.await(UnityYodo1Advertising::videoIsReady);
        assertTrue(UnityYodo1Advertising.interstitialIsReady());

        UnityYodo1Advertising.ShowBanner("Ads", "OnBanner");
        UnityYodo1Advertising.showInterstitial("Ads", "OnInterstitial");
        activity.findViewById(R.id.drateno_iv_interclose).performClick();

        // the downloaded video lasts 3 s for the media shadows; it plays to the end, then is closed
        String video = new File(activity.getCacheDir(), "local_video.mp4").getAbsolutePath();
        ShadowMediaMetadataRetriever.addMetadata(video, MediaMetadataRetriever.METADATA_KEY_DURATION, "3000");
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        UnityYodo1Advertising.showVideo("Ads", "OnVideo");
        Yodo1VPActivity player = play(activity);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        player.findViewById(R.id.drateno_iv_close).performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(List.of("Ads.OnBanner {\"resulType\":1001,\"code\":-1}", "Ads.OnInterstitial {\"resulType\":1002,\"code\":4}",
                "Ads.OnInterstitial {\"resulType\":1002,\"code\":0}", "Ads.OnVideo {\"resulType\":1003,\"code\":4}",
                "Ads.OnVideo {\"resulType\":1003,\"code\":1}"), received);
    }

    /** The platform starts the player activity, and its surface comes. */
    private static Yodo1VPActivity play(Activity activity) {
        AdvertLaunch.idle();
        Yodo1VPActivity player = Robolectric.buildActivity(Yodo1VPActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        SurfaceView surface = player.findViewById(R.id.drateno_surfaceview_player);
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface.getHolder());
        }
        return player;
    }
}
