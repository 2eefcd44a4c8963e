/*
 * Exercises several view and cipher classes of this package one after another on one activity,
 * printing what each leaves behind. A four-char block goes through Blowfish.encryptBlock twice
 * with one generated key. An impression is then given a container, shown as the activity content
 * and run through an AnimationManager transition. After that, a control panel, an icon panel and
 * video controls are built around one HostContainer, and the watch-button tap and the video
 * position are read back from that host. Simulated time moves only through idle, so every print
 * that depends on posted work follows an idle call.
 */
package com.chartboost.sdk.impl;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.VideoView;

import com.chartboost.sdk.Libraries.DeviceScale;
import com.chartboost.sdk.Model.DisplaySettings;
import com.chartboost.sdk.Model.Impression;

import java.time.Duration;

/**
 * The ad SDK's part for its view internals (in their package, as the SDK calls them): an
 * impression shown through AnimationManager, the control panel, the sliding panel, the video
 * controls and a Blowfish block; prints what each produced.
 */
public class ImpressionDemo {

    /**
     * Moves the main looper's simulated clock forward by millis and runs whatever falls due in
     * that span, with no real waiting, unlike Launcher.runFor, which also sleeps.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    public static void run(Activity activity) {
        // Eighteen key words, each the fixed constant times i + 1, with int overflow wrapping; the
        // same array serves both calls below.
        int[] key = new int[18];
        for (int i = 0; i < key.length; i++) {
            key[i] = 0x9e3779b9 * (i + 1);
        }
        // The hex string and the second print both read this same array after each call, so they
        // show whatever the calls left in it.
        char[] block = "Demo".toCharArray();
        Blowfish.encryptBlock(block, key, true);
        StringBuilder hex = new StringBuilder();
        for (char c : block) {
            // %04x pads each char to four hex digits, so a char of value 0x44 gives "0044" and the
            // four chars give 16 digits.
            hex.append(String.format("%04x", (int) c));
        }
        System.out.println("blowfish: encrypted \"Demo\" to " + hex);
        Blowfish.encryptBlock(block, key, false);
        System.out.println("blowfish: decrypted back to \"" + new String(block) + "\"");

        final Impression impression = new Impression(activity, new DisplaySettings(0), 0);
        // The container goes onto the impression before the transition starts, because the
        // completion callback below reads impression.container.
        impression.container = new ImpressionContainer(activity, impression);
        impression.container.attachContent();
        activity.setContentView(impression.container);
        // The handler runs on the main looper, so work the manager posts to it happens only inside
        // idle calls; idle(1000) gives it one simulated second.
        AnimationManager manager = new AnimationManager(new Handler(Looper.getMainLooper()));
        manager.startTransition(4, impression, () -> System.out.println("impression: show transition done, "
                + impression.container.getChildCount() + " views in the container"), null);
        idle(1000);
        OverlayView overlay = impression.container.getPrimaryOverlay();
        // Hidden first, so the printed visibility tells whether fadeInOnce itself made the overlay
        // visible.
        overlay.setVisibility(View.GONE);
        overlay.fadeInOnce(manager, impression.settings);
        System.out.println("impression: overlay fading in, visible=" + (overlay.getVisibility() == View.VISIBLE));

        // One 200 by 100 bitmap at scale 1 serves as the icon and as the watch-button image, here
        // and for the icon panel.
        DeviceScale image = new DeviceScale(Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888), 1f);
        HostContainer host = new HostContainer(null, new OverlayContainer.HostOverlay(activity));
        host.iconImage = image;
        host.watchButtonImage = image;
        ControlPanelView panel = new ControlPanelView(activity, host);
        panel.setTitle("Play now", Color.BLUE);
        activity.setContentView(panel);
        // Lets posted layout work run before the button is looked up and touched.
        idle(100);
        View button = panel.watchButton.getChildAt(0);
        // A down at time 0 and an up at 10 ms on the same point (5, 5) form a tap; the counter on
        // the host's controller shows whether it got through.
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 5, 5, 0));
        System.out.println("control panel: watch button clicks reaching the controller: " + host.getController().watchButtonClicks);

        IconTextPanel slider = new IconTextPanel(activity, host);
        slider.setPosition(1);
        slider.setIconImage(image);
        slider.setLabelText("Free coins");
        slider.setVisible(false);
        // Each visibility read follows 500 simulated ms, so any slide the panel posts has had time
        // to run.
        idle(500);
        System.out.println("icon panel: slid out, visible=" + (slider.getVisibility() == View.VISIBLE));
        slider.setVisible(true);
        idle(500);
        System.out.println("icon panel: slid in, visible=" + (slider.getVisibility() == View.VISIBLE));

        VideoControlsLayout controls = new VideoControlsLayout(activity, host);
        controls.setVideoPath(activity.getCacheDir() + "/ad.mp4");
        VideoView player = controls.getVideoState();
        // The shadow reports a 30000 ms (30 s) duration, and the seek to 12500 ms then puts
        // playback 12.5 s in.
        shadowOf(player).setDuration(30000);
        controls.startPlayback();
        player.seekTo(12500);
        // One 16 ms step lets a posted update run before timeView, host.videoPosition and
        // host.events are read.
        idle(16);
        System.out.println("video controls: time " + controls.timeView.getText() + ", position " + host.videoPosition
                + " ms, events " + host.events);
    }
}
