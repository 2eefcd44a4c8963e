/*
 * Drives the advert SDK's public calls from a Robolectric activity and plays the user's part in
 * any house ad that appears. start switches logging on, initialises with the app key and waits.
 * call maps each command name to an SDK call, a ready check or a user action, and returns false
 * for names it doesn't know. One dynamic proxy stands in for every callback interface and prints
 * each callback. The tap helpers find views by resource name or label and click them only when
 * shown, and watchHouseVideo fakes the media and surface so the house video player can run to its
 * end.
 */
package com.drateno.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.drateno.advert.adapter.kit.Yodo1VPActivity;
import com.drateno.advert.callback.BannerCallback;
import com.drateno.advert.callback.InterstitialCallback;
import com.drateno.advert.callback.NativeCallback;
import com.drateno.advert.callback.SplashCallback;
import com.drateno.advert.callback.VideoCallback;
import com.drateno.advert.open.Yodo1Advert;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.Arrays;

/**
 * The game's Activity: turns the SDK's log on, initialises it with the app key, then makes the
 * calls it is given, printing every callback it receives. Where a house ad waits for the user, the
 * user's tap on its close button is made here.
 */
public class ExampleActivity extends Activity {

    /**
     * One proxy implements all five callback interfaces, so the same object is cast to whichever
     * type each show call needs; returning null suits only callbacks that are void or return an
     * object, since Java throws NullPointerException when a proxy returns null for a primitive
     * type.
     */
    private final Object listener = Proxy.newProxyInstance(ExampleActivity.class.getClassLoader(),
            new Class<?>[]{InterstitialCallback.class, VideoCallback.class, BannerCallback.class, NativeCallback.class, SplashCallback.class},
            (proxy, method, args) -> {
                // A callback with no parameters has args null and prints its name alone; otherwise
                // the arguments follow, e.g. 5 and true print as " [5, true]".
                Launcher.print("callback: " + method.getName() + (args == null ? "" : " " + Arrays.toString(args)));
                return null;
            });

    void start(String appKey) throws Exception {
        // Logging goes on before initSDK so that it covers init; the 3000 ms of runFor give init's
        // replies time to arrive.
        Yodo1Advert.setOnLog(true);
        Yodo1Advert.initSDK(this, appKey);
        Launcher.runFor(3000);
    }

    /**
     * Returns false, before any waiting, for names it doesn't handle, so Launcher can try its own
     * calls; each handled name ends with a further 1000 ms of runFor.
     */
    boolean call(String name) throws Exception {
        switch (name) {
            case "interstitial":
                // The ready state is printed before the show call, then a second passes so the ad
                // can load before it is asked for.
                Launcher.print("interstitialIsReady: " + Yodo1Advert.interstitialIsReady(this));
                Launcher.runFor(1000);
                Yodo1Advert.showInterstitial(this, (InterstitialCallback) listener);
                Launcher.runFor(1000);
                // The interstitial gets a second to appear, then its close button is tapped if it
                // is shown.
                closeHouseInterstitial();
                break;
            case "video":
                Launcher.print("videoIsReady: " + Yodo1Advert.videoIsReady(this));
                Launcher.runFor(1000);
                Yodo1Advert.showVideo(this, (VideoCallback) listener);
                Launcher.runFor(1000);
                // getNextStartedActivity hands over and removes the next intent this activity
                // started, or null if none, so when no player was started, null is passed and
                // ignored.
                watchHouseVideo(shadowOf(this).getNextStartedActivity());
                break;
            case "banner":
                Yodo1Advert.setBannerAlign(this, 2 | 32);
                Yodo1Advert.showBanner(this, (BannerCallback) listener);
                break;
            case "hideBanner":
                Yodo1Advert.hideBanner(this);
                break;
            case "removeBanner":
                Yodo1Advert.removeBanner(this);
                break;
            case "native":
                Launcher.print("nativeIsReady: " + Yodo1Advert.nativeIsReady(this));
                Yodo1Advert.showNative(this, 0, 0, 320, 240, (NativeCallback) listener);
                break;
            case "removeNative":
                Yodo1Advert.removeNative(this);
                break;
            case "splash":
                Yodo1Advert.showSplash(this, (SplashCallback) listener);
                break;
            case "testPanel":
                openTestPanel();
                break;
            default:
                return false;
        }
        Launcher.runFor(1000);
        return true;
    }

    /** The user closes the house interstitial, when one is shown. */
    void closeHouseInterstitial() {
        // The id is looked up by name in this app's resources at run time; tap ignores a null or
        // hidden view, so with no house interstitial on screen nothing happens.
        tap(findViewById(getResources().getIdentifier("drateno_iv_interclose", "id", getPackageName())), "close");
    }

    private static void tap(View view, String name) {
        // isShown needs the view and all its ancestors visible and attached to a window;
        // performClick runs the click listener at once, before tap returns.
        if (view != null && view.isShown()) {
            Launcher.print("user taps " + name);
            view.performClick();
        }
    }

    /** On a test device, the user opens the test panel that init added, then plays its interstitial. */
    void openTestPanel() throws Exception {
        // labelled searches only the direct children of the content frame, so the Test Mode label
        // must sit there; the panel is then taken as the latest popup window Robolectric recorded.
        tap(labelled(findViewById(android.R.id.content), "Test Mode"), "Test Mode");
        PopupWindow panel = shadowOf(getApplication()).getLatestPopupWindow();
        if (panel == null) {
            Launcher.print("no test panel");
            return;
        }
        ViewGroup views = (ViewGroup) panel.getContentView();
        // Each child is cast to TextView, so the panel's content must hold only text views; any
        // other view type would throw ClassCastException.
        for (int i = 0; i < views.getChildCount(); i++) {
            Launcher.print("panel: " + ((TextView) views.getChildAt(i)).getText());
        }
        // The showing state is printed after opening, after starting the interstitial and after
        // closing it, to show whether the panel survives each step.
        Launcher.print("panel showing: " + panel.isShowing());
        tap(labelled(views, "InterstitialAd"), "InterstitialAd");
        Launcher.runFor(1000);
        Launcher.print("panel showing: " + panel.isShowing());
        closeHouseInterstitial();
        Launcher.runFor(1000);
        Launcher.print("panel showing: " + panel.isShowing());
    }

    /** The child of the group that shows the label, or null. */
    private static View labelled(ViewGroup group, String label) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            // contentEquals compares characters, so styled text also matches; the match is exact
            // and case-sensitive, and the first matching child wins.
            if (child instanceof TextView && label.contentEquals(((TextView) child).getText())) {
                return child;
            }
        }
        return null;
    }

    /** The platform starts the house player; the device plays the downloaded file to its end. */
    void watchHouseVideo(Intent intent) throws Exception {
        // Only an intent aimed at Yodo1VPActivity is played; a null intent or any other target
        // returns with nothing done.
        if (intent == null || !Yodo1VPActivity.class.getName().equals(intent.getComponent().getClassName())) {
            return;
        }
        String file = new File(getCacheDir(), "local_video.mp4").getAbsolutePath();
        // The player's file gets a 2000 ms duration for metadata reads, and every media source
        // gets MediaInfo(2000, 0), that is, 2000 ms long with no preparation delay.
        ShadowMediaMetadataRetriever.addMetadata(file, MediaMetadataRetriever.METADATA_KEY_DURATION, "2000");
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        // setup takes the player through create, start and resume with the intent the SDK sent.
        Activity player = Robolectric.buildActivity(Yodo1VPActivity.class, intent).setup().get();
        SurfaceView surface = player.findViewById(getResources().getIdentifier("drateno_surfaceview_player", "id", getPackageName()));
        // Robolectric creates no real surface, so each callback registered on the fake holder is
        // told surfaceCreated by hand, as a device would report it.
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface.getHolder());
        }
        // 2500 ms covers the 2000 ms video plus a margin before the player's close button is
        // tapped.
        Launcher.runFor(2500);
        tap(player.findViewById(getResources().getIdentifier("drateno_iv_close", "id", getPackageName())), "close");
    }
}
