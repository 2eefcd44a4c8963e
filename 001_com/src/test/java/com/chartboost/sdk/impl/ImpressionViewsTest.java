/*
 * Exercises the impression views on a Robolectric activity. It covers the container's children for
 * DisplaySettings 0 and 1, the show transition that AnimationManager runs on the main looper, and
 * the callback for an impression with no content. It also checks the overlay's single fade-in.
 * Work that the views and the manager post runs only when the test idles the main looper, so each
 * check follows such an idle or a direct call.
 */
package com.chartboost.sdk.impl;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Handler;
import android.os.SystemClock;
import android.view.View;
import android.view.animation.Animation;

import com.chartboost.sdk.Model.DisplaySettings;
import com.chartboost.sdk.Model.Impression;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ImpressionViewsTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * The handler posts to the main looper, so nothing the manager schedules runs until the shadow
     * looper is idled.
     */
    private final AnimationManager manager = new AnimationManager(new Handler(getMainLooper()));

    @Test
    public void modeZeroContainerAddsOverlaysAndAttachesContentOnce() {
        ImpressionContainer container = new ImpressionContainer(activity, new Impression(activity, new DisplaySettings(0), 0));
        // Two overlays before any content: the primary one shown and the second one GONE.
        assertEquals(2, container.getChildCount());
        assertEquals(View.VISIBLE, container.getPrimaryOverlay().getVisibility());
        assertEquals(View.GONE, container.getChildAt(1).getVisibility());

        container.attachContent();
        View content = container.getContentView();
        // The second call adds nothing: the child count stays 3 and the same content view sits at
        // index 2.
        container.attachContent();
        assertEquals(3, container.getChildCount());
        assertSame(content, container.getChildAt(2));
        assertTrue(container.hasVisibleContent());

        // With DisplaySettings(1) no primary overlay is created.
        assertNull(new ImpressionContainer(activity, new Impression(activity, new DisplaySettings(1), 0)).getPrimaryOverlay());
    }

    @Test
    public void showTransitionRunsAfterLayoutAndCallsBackAfterIt() {
        Impression impression = new Impression(activity, new DisplaySettings(0), 0);
        impression.container = new ImpressionContainer(activity, impression);
        impression.container.attachContent();
        activity.setContentView(impression.container);
        View content = impression.container.getContentView();
        long start = SystemClock.uptimeMillis();
        long[] calledAt = {0};
        Animation[] running = {null};

        // The completion callback captures the clock and the content's animation, so the checks
        // below show it ran at least 500 ms after the start, with that animation already started.
        manager.startTransition(4, impression, () -> {
            calledAt[0] = SystemClock.uptimeMillis();
            running[0] = content.getAnimation();
        }, null);
        // idling lays the view out and plays the animation frames, advancing the clock
        shadowOf(getMainLooper()).idle();
        assertTrue(running[0] != null && running[0].hasStarted());
        assertTrue(calledAt[0] - start >= 500);
    }

    @Test
    public void showTransitionWithoutContentTellsTheCallbackAndNeverRuns() {
        Impression impression = new Impression(activity, new DisplaySettings(0), 0);
        impression.container = new ImpressionContainer(activity, impression);
        List<Impression> missing = new ArrayList<>();
        boolean[] done = {false};

        // attachContent is not called here, so the container has no content view; the fourth
        // argument receives the impression, and the completion callback must not fire even after a
        // full second.
        manager.startTransition(4, impression, () -> done[0] = true, missing::add);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(List.of(impression), missing);
        assertFalse(done[0]);
    }

    @Test
    public void overlayFadesInOnlyOnce() {
        OverlayView overlay = new OverlayView(activity);
        overlay.setVisibility(View.GONE);
        overlay.fadeInOnce(manager, new DisplaySettings(0));
        Animation fade = overlay.getAnimation();
        assertEquals(View.VISIBLE, overlay.getVisibility());
        assertNotNull(fade);

        overlay.setVisibility(View.GONE);
        // The second call finds the overlay already faded in once, so it neither makes it visible
        // nor replaces its animation.
        overlay.fadeInOnce(manager, new DisplaySettings(0));
        assertEquals(View.GONE, overlay.getVisibility());
        assertSame(fade, overlay.getAnimation());
    }
}
