/*
 * Drives the house video ad end to end under Robolectric. It launches an activity whose config
 * turns on one video control and turns off loading on mobile data, then checks that nothing is
 * downloaded until a Wi-Fi network is reported, after which the video becomes ready. It then shows
 * the video three times through Yodo1Advert.showVideo, opening the player activity each time with
 * AdvertLaunch.play and collecting callbacks in one Events list: played to its end and closed,
 * closed at once, and paused and resumed mid-play. The media shadows are told the cached file
 * lasts 3000 ms, so advancing the main looper's clock drives the countdown and the end of play.
 */
package com.drateno.advert.open;

import static com.drateno.advert.AdvertLaunch.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import backend.LocalBackend;

import com.drateno.advert.AdvertLaunch;
import com.drateno.advert.Events;
import com.drateno.advert.R;
import com.drateno.advert.adapter.kit.Yodo1VPActivity;
import com.drateno.advert.adapter.kit.Yodo1VideoAds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.time.Duration;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class Yodo1AdvertVideoTest {

    @Test
    public void videoIsPreloadedOnWifiOnlyThenPlayedToTheEndOrClosedEarly() throws Exception {
        Activity activity = AdvertLaunch.launch("{'Platform_VideoAd':{'switch':'on',"
                + "'controls':[{'code':'drateno','ratio':'1','max_show_times':'-1'}]}}");
        // The path where the test expects the preloaded video; its absence before Wi-Fi shows that
        // no download started.
        File video = new File(activity.getCacheDir(), "local_video.mp4");
        // With mobile loading off, the checks that follow expect neither readiness nor a cached
        // file until a Wi-Fi network is reported.
        Yodo1Advert.setLoadAdForMobile(false);
        AdvertLaunch.init(activity);
        // Gives any background preload time to run, so the two negative checks that follow are not
        // passed merely because nothing had a chance to start.
        Thread.sleep(300);
        assertFalse(Yodo1Advert.videoIsReady(activity));
        assertFalse(video.exists());
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected, available Wi-Fi network with subtype 0 is made the active one, which the
        // SDK's network check then sees.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Readiness does not follow the network change at once: the download runs in the
        // background, so the test waits for it.
        assertFalse(Yodo1Advert.videoIsReady(activity));
        LocalBackend.await(Yodo1VideoAds::isReady);
        assertTrue(Yodo1Advert.videoIsReady(activity));

        // the downloaded file lasts 3 s for the media shadows
        ShadowMediaMetadataRetriever.addMetadata(video.getAbsolutePath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "3000");
        // MediaInfo(3000, 0) gives a 3000 ms duration and no preparation delay, matching the
        // retriever's duration so the player and countdown agree.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        Events events = new Events();
        assertTrue(Yodo1Advert.showVideo(activity, events));
        Yodo1VPActivity player = AdvertLaunch.play(activity);
        TextView countdown = player.findViewById(R.id.drateno_view_countdowm);
        // The countdown starts at the whole duration in seconds: 3000 ms gives "3".
        assertEquals("3", countdown.getText().toString());
        // Three seconds of looper time play the video to its end: the countdown reaches "0" and
        // the close page is shown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("0", countdown.getText().toString());
        assertEquals(View.VISIBLE, player.findViewById(R.id.drateno_rel_closepage).getVisibility());
        player.findViewById(R.id.drateno_iv_close).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // The flag on the close event tells whether the video was watched to the end: true here,
        // false for the early close below.
        assertEquals(List.of("show", "closed:true"), events);

        // closed before the end
        events.clear();
        assertTrue(Yodo1Advert.showVideo(activity, events));
        // Clicking close before any looper time passes ends play at its start.
        AdvertLaunch.play(activity).findViewById(R.id.drateno_iv_close).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(List.of("show", "closed:false"), events);

        // sent to the background after 1 s and back: the video and its countdown go on from there
        assertTrue(Yodo1Advert.showVideo(activity, events));
        player = AdvertLaunch.play(activity);
        // One of the three seconds is played before the activity goes to the background.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        SurfaceView surface = player.findViewById(R.id.drateno_surfaceview_player);
        // Robolectric does not destroy or recreate the surface on pause and resume, so the test
        // calls the player's surface callbacks itself, in the platform's order: pause then
        // surfaceDestroyed, resume then surfaceCreated.
        Set<SurfaceHolder.Callback> callbacks = shadowOf(surface).getFakeSurfaceHolder().getCallbacks();
        new Instrumentation().callActivityOnPause(player);
        callbacks.forEach(callback -> callback.surfaceDestroyed(surface.getHolder()));
        new Instrumentation().callActivityOnResume(player);
        callbacks.forEach(callback -> callback.surfaceCreated(surface.getHolder()));
        // A single callback means the player does not register another one when it resumes.
        assertEquals(1, callbacks.size());
        // With 1 s of 3 s played, the countdown shows "2": play resumes from where it was instead
        // of restarting at "3".
        assertEquals("2", ((TextView) player.findViewById(R.id.drateno_view_countdowm)).getText().toString());
    }

}
