/*
 * Drives the host's panels and controls on a Robolectric activity. It covers the control panel's
 * title and one-shot watch button, and the icon-and-text panel's slide out and in as reported to
 * its HostContainer. It also covers the video controls' time, progress, touch toggling and
 * completion. Each test builds a fresh HostContainer whose controller, pending-callback map,
 * events and video position record what the views did. The main looper is idled for a set time so
 * posted ticks and animations run before each check.
 */
package com.chartboost.sdk.impl;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.VideoView;

import com.chartboost.sdk.Libraries.DeviceScale;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PanelsAndControlsTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * One 200 by 100 bitmap at scale 1 serves as both the icon and the watch-button image.
     */
    private final DeviceScale image = new DeviceScale(Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888), 1f);

    /**
     * A HostContainer with a null first argument and a fresh overlay, with both image fields set
     * to the same test bitmap before any view is built from it.
     */
    private HostContainer host() {
        HostContainer host = new HostContainer(null, new OverlayContainer.HostOverlay(activity));
        host.iconImage = image;
        host.watchButtonImage = image;
        return host;
    }

    /**
     * A down and an up at the same point, 10 ms apart, which the view handles as one tap.
     */
    private static void tap(View view, int x, int y) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void controlPanelShowsTitleAndWatchButtonAndCallsControllerOnClick() {
        HostContainer host = host();
        ControlPanelView panel = new ControlPanelView(activity, host);
        panel.setTitle("Play now", Color.BLUE);
        activity.setContentView(panel);
        // Idling 100 ms lets the panel lay out, so the button has a width and is shown.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));

        TextView title = (TextView) ((ViewGroup) panel.getChildAt(0)).getChildAt(1);
        assertEquals("Play now", title.getText().toString());
        View button = panel.watchButton.getChildAt(0);
        assertTrue(button.getWidth() > 0 && button.isShown());

        tap(button, button.getWidth() / 2, button.getHeight() / 2);
        tap(button, button.getWidth() / 2, button.getHeight() / 2);
        // Two taps but only one click counted: the first disables the button, so the second is
        // ignored.
        assertEquals(1, host.getController().watchButtonClicks);
        assertFalse(panel.watchButton.isEnabled());

        // a label, then another: the one button is relabelled
        panel.watchButton.setText("Watch");
        panel.watchButton.setText("Watch again");
        assertEquals("Watch again", panel.watchButton.getButton().getText().toString());
    }

    @Test
    public void iconTextPanelSlidesOutAndInUnderHostControl() {
        HostContainer host = host();
        IconTextPanel panel = new IconTextPanel(activity, host);
        panel.setPosition(1);
        panel.setIconImage(image);
        panel.setLabelText("Free coins");

        // Hiding reports panelVisible false at once but leaves the view VISIBLE while it slides
        // out, with a callback pending under the panel's key; 500 ms later it is GONE and the map
        // is empty.
        panel.setVisible(false);
        assertFalse(host.panelVisible);
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertTrue(host.pendingCallbacks.containsKey(panel));
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(View.GONE, panel.getVisibility());
        assertTrue(host.pendingCallbacks.isEmpty());

        panel.setVisible(true);
        assertTrue(host.panelVisible);
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertNotNull(panel.getAnimation());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(host.pendingCallbacks.isEmpty());

        // shown again while still sliding out: it stays
        panel.setVisible(false);
        // Showing while the slide-out callback is still pending must cancel it, or the panel would
        // end up GONE once the 500 ms pass.
        panel.setVisible(true);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertTrue(host.pendingCallbacks.isEmpty());

        // its backdrop draws the border
        assertFalse(new BorderLayout(activity).willNotDraw());
    }

    @Test
    public void videoControlsShowTimeAndProgressWhilePlayingAndToggleOnTap() throws Exception {
        HostContainer host = host();
        VideoControlsLayout controls = new VideoControlsLayout(activity, host);
        controls.setVideoPath("file:///ad.mp4");
        VideoView player = controls.getVideoState();
        // A 100000 ms duration and a seek to 75300 ms; one 16 ms tick then updates the views.
        // 75300 ms is 75 s, shown as 01:15, and 75300 / 100000 gives progress 0.753.
        shadowOf(player).setDuration(100000);
        controls.startPlayback();
        player.seekTo(75300);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(16));

        assertEquals("01:15", controls.timeView.getText().toString());
        // progress is a private field of RoundedProgressView, so it is read by reflection.
        Field progress = RoundedProgressView.class.getDeclaredField("progress");
        progress.setAccessible(true);
        assertEquals(0.753f, progress.getFloat(controls.progressBar), 1e-6f);
        assertEquals(75300, host.videoPosition);
        assertEquals(List.of("videoStarted"), host.events);

        MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0);
        // The first touch shows both the controls bar and the progress bar and is consumed.
        assertTrue(controls.onTouchEvent(down));
        assertEquals(View.VISIBLE, controls.controlsBar.getVisibility());
        assertEquals(View.VISIBLE, controls.progressBar.getVisibility());
        // A second touch while they are shown leaves them visible at once; 100 ms later both are
        // GONE.
        controls.onTouchEvent(down);
        assertEquals(View.VISIBLE, controls.controlsBar.getVisibility());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(View.GONE, controls.controlsBar.getVisibility());
        assertEquals(View.GONE, controls.progressBar.getVisibility());
    }

    @Test
    public void completionReportsFullDurationAndTheNextTickShowsThePostLayout() {
        HostContainer host = host();
        VideoControlsLayout controls = new VideoControlsLayout(activity, host);
        shadowOf(controls.getVideoState()).setDuration(30000);
        controls.startPlayback();

        // Completion sets the reported position to the full 30000 ms duration, and the post layout
        // becomes visible only on the next tick.
        controls.onCompletion(null);
        assertEquals(30000, host.videoPosition);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(16));
        assertEquals(View.VISIBLE, host.getOverlay().getPostLayout(false).getVisibility());
    }
}
