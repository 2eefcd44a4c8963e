/*
 * Builds and runs the entry and exit transitions of an impression's view. The show path goes
 * through startTransition with a callback, which waits for the next global layout so sizes are
 * known, then has runTransition build an AnimationSet for the type number. The hide path calls
 * runTransition at once. The runnable is the completion step: runTransition runs it at once when
 * there is nothing to animate, and otherwise posts it on the shared Handler to fire after the
 * fixed duration. fadeView supplies plain alpha fades for other views.
 */
package com.chartboost.sdk.impl;

import android.os.Handler;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

import com.chartboost.sdk.Libraries.CBLogging;

/**
 * Impression transitions are managed from this class
 */

public class AnimationManager {
    /**
     * Handler that receives the completion runnable after a transition's duration, so the runnable
     * runs on that handler's thread.
     */
    private final Handler handler;

    public AnimationManager(Handler handler) {
        this.handler = handler;
    }
    /**
     * Defers a show transition until the content view has been laid out, because runTransition
     * reads the view's width and height for offsets and pivots. A missing view is reported through
     * callback.onViewMissing and a missing container is only logged; in both cases the runnable is
     * not run.
     */
    private void runAfterLayout(final int type, final com.chartboost.sdk.Model.Impression impression, final Runnable runnable,final boolean show, final com.chartboost.sdk.ImpressionCallback callback) {
        // special case: no transition
        if (type == 7)

        {
            if (runnable != null) {
                runnable.run();
            }
            return;
        }
        if(impression != null &&
                impression.container !=null)
        {
            final View view = impression.container.getContentView();
            if (view == null) {
                callback.onViewMissing(impression);
                CBLogging.log("AnimationManager", "Transition of impression canceled due to lack of view");

                return;
            }

            ViewTreeObserver vto = view.getViewTreeObserver();

            if (vto.isAlive()) {
                vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {
                        // The listener removes itself on its first call, so the transition starts
                        // once and not on every later layout pass.
                        view.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                        runTransition(type, impression, runnable,show);
                    }

                });
            }
        }
        else
        {
            CBLogging.log("AnimationManager", "Transition of impression canceled due to lack of container");

        }

    }

    /**
     * Show path: deferred until after layout, with show set to true.
     */
    public void startTransition(final int type, final com.chartboost.sdk.Model.Impression impression, final Runnable runnable, final com.chartboost.sdk.ImpressionCallback callback) {
        runAfterLayout(type, impression, runnable, true, callback);
    }

    /**
     * Hide path: starts at once with show false and the view's current size, with no missing-view
     * callback.
     */
    public void startTransition(int type, com.chartboost.sdk.Model.Impression impression, Runnable runnable) {

        runTransition(type, impression, runnable, false);

    }

    /**
     * The set starts with an alpha 1 to 1 animation that leaves opacity unchanged, so a type
     * matching no case still plays a 500 ms no-op before the runnable fires. For show, each motion
     * runs from an offset state to rest; for hide, from rest to the offset state. fillAfter keeps
     * each end state once a part finishes.
     */
    void runTransition(int type, final com.chartboost.sdk.Model.Impression impression, final Runnable runnable, final boolean show) {
        AnimationSet as = new AnimationSet(true);
            Animation anim = new AlphaAnimation(1, 1);
            as.addAnimation(anim);
            // Here, unlike in runAfterLayout, a missing container or view still runs the runnable,
            // so the completion step still happens.
            if (impression == null
                    || impression.container == null) {
                CBLogging.log("AnimationManager", "Transition of impression canceled due to lack of container");
                if(runnable != null)
                {
                    runnable.run();
                }

                return;

            }
            final ImpressionContainer container = impression.container;
            View view = container.getContentView();
            if (view == null) {
                if(runnable != null)
                {
                    runnable.run();
                }
                CBLogging.log("AnimationManager", "Transition of impression canceled due to lack of view");

                return;
            }

            // for these ad types the whole container is animated
            if (impression.adType == 2 || impression.adType == 1) {
                // Ad types 1 and 2 animate the whole container, so its size rather than the
                // content view's drives the offsets below.
                view = impression.container;
            }

            float w = (float) view.getWidth();
            float h = (float) view.getHeight();
            // Every transition lasts 500 ms, and the runnable is posted with this same delay.
            long duration = 1000/2;
            float scale_0_4 = 0.4f;
            float translate_0_3 = 0.3f;
            int corner = impression.settings.mode;


            switch (type) {

                case 1:
                    // rotate around the Y axis while scaling and sliding
                    if(show) {
                        // With w = 1000 and h = 800, showing turns from -60 to 0 degrees about
                        // (500, 400), scales from 0.4 to 1 about the top-left corner and slides
                        // from (-400, 240) to (0, 0). Hiding turns to 60 and slides to (1000,
                        // 240).
                        anim = new Rotate3DAnimation(-60, 0, w / 2, h / 2, true);
                    }
                    else
                    {
                        anim = new Rotate3DAnimation(0,60,w / 2, h / 2, true);
                    }
                    anim.setDuration(duration);
                    anim.setFillAfter(true);
                    as.addAnimation(anim);

                    if(show) {
                        anim = new ScaleAnimation(scale_0_4, 1, scale_0_4, 1);
                    }
                    else
                    {
                        anim = new ScaleAnimation(1, scale_0_4, 1, scale_0_4);
                    }
                    anim.setDuration(duration);
                    anim.setFillAfter(true);
                    as.addAnimation(anim);

                    if(show) {
                        anim = new TranslateAnimation(-w * scale_0_4, 0, translate_0_3 * h, 0);
                    }
                    else
                    {
                        anim = new TranslateAnimation(0, w,  0, h*translate_0_3);
                    }
                    anim.setDuration(duration);
                    anim.setFillAfter(true);
                    as.addAnimation(anim);

                    break;

                case 3:
                    // rotate around the X axis while scaling and sliding

                    if(show) {
                        // Same scheme as case 1 but about the X axis. With w = 1000 and h = 800,
                        // showing slides from (300, -320) to (0, 0) and hiding slides to (300,
                        // 800).
                        anim = new Rotate3DAnimation(-60, 0, (w / 2), h / 2, false);
                    }
                    else
                    {
                        anim = new Rotate3DAnimation(0,60,w / 2, h / 2, false);
                    }
                    anim.setDuration(duration);
                    anim.setFillAfter(true);
                    as.addAnimation(anim);

                    if(show) {
                        anim = new ScaleAnimation(scale_0_4, 1, scale_0_4, 1);
                    }
                    else
                    {
                        anim = new ScaleAnimation(1, scale_0_4, 1, scale_0_4);
                    }
                    anim.setDuration(duration);
                    anim.setFillAfter(true);
                    as.addAnimation(anim);

                    if(show) {
                        anim = new TranslateAnimation(w * translate_0_3, 0, -h * scale_0_4, 0);
                    }
                    else
                    {
                        anim = new TranslateAnimation(0, w * translate_0_3, 0, h);
                    }
                    anim.setDuration(duration);
                    anim.setFillAfter(true);
                    as.addAnimation(anim);

                    break;

                case 4:
                    // Vertical slide by the full height in pixels: show enters from -h above its
                    // place, and hide leaves to -h.
                    anim = new TranslateAnimation(0, 0, (show ? -h : 0), (show ? 0 : -h));
                    anim.setDuration(duration);
                    anim.setFillAfter(true);
                    as.addAnimation(anim);
                    break;

                case 5:
                    // Like case 4, but from and to +h below its place.
                    anim = new TranslateAnimation(0, 0, (show ? h : 0), (show ? 0 : h));
                    anim.setDuration(duration);
                    anim.setFillAfter(true);
                    as.addAnimation(anim);
                    break;

                case 6:
                    // Pure fade; the set is replaced so it holds only this alpha animation.
                    anim = new AlphaAnimation((show ? 0 : 1), (show ? 1 : 0));
                    anim.setDuration(duration);
                    anim.setFillAfter(true);
                    as = new AnimationSet(true);
                    as.addAnimation(anim);
                    break;

                case 8:
                    // Horizontal slide by the full width: show enters from +w on the right, and
                    // hide leaves to +w.
                    anim = new TranslateAnimation((show ? w : 0), (!show ? w : 0), 0, 0);
                    anim.setDuration(duration);
                    anim.setFillAfter(true);
                    as.addAnimation(anim);

                    break;

                case 9:
                    // Like case 8, but on the left side at -w.
                    anim = new TranslateAnimation((show ? -w : 0), (show ? 0 : -w), 0, 0);
                    anim.setDuration(duration);
                    anim.setFillAfter(true);
                    as.addAnimation(anim);
                    break;

                case 2:

                    // Show is a bounce of three scales about the center, each multiplying what the
                    // earlier ones left. It goes from 0.6 to 1.1 over 0 to 300 ms, then by
                    // 0.81818175 (1.1 to about 0.9) over 300 to 400 ms, then by 1.1111112 (0.9 to
                    // about 1.0) over 400 to 450 ms. Hide shrinks from 1 to 0 over the full 500
                    // ms.
                    float start = (show ? 0.6f : 1.1f);
                    float in = 1.1f;

                    if (show) {
                        // grow past full size, shrink below it, then settle at full size
                        anim = new ScaleAnimation(start, in, start, in, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

                        long reverseDuration = Math.round((duration) * 0.6);
                        anim.setDuration(reverseDuration);
                        anim.setStartOffset(0);
                        anim.setFillAfter(true);
                        as.addAnimation(anim);

                        anim = new ScaleAnimation(1, 0.81818175f, 1, 0.81818175f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

                        anim.setDuration(Math.round((duration) * 0.2f));
                        anim.setStartOffset(reverseDuration);
                        anim.setFillAfter(true);
                        as.addAnimation(anim);

                        anim = new ScaleAnimation(1, 1.1111112f, 1, 1.1111112f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                        anim.setDuration(Math.round((duration) * 0.1f));
                        anim.setStartOffset(Math.round((duration) * 0.8f));
                        anim.setFillAfter(true);

                        as.addAnimation(anim);

                    } else {
                        anim = new ScaleAnimation(1,0, 1,0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

                        anim.setDuration(duration);
                        anim.setStartOffset(0);
                        anim.setFillAfter(true);
                        as.addAnimation(anim);
                    }

                    break;

                case 7:
                    // no transition
                    break;
            }

            // For types other than 7, the runnable is posted before the animation starts. It fires
            // after 500 ms whatever the set's real length, which is 450 ms for a type 2 show.
            if (type == 7) {
                if (runnable != null) {
                    runnable.run();
                }
            } else {
                if (runnable != null) {
                    handler.postDelayed(runnable, duration);
                }
                view.startAnimation(as);
            }
        }

    /**
     * Returns the value boxed when it is a known transition type from 1 to 9 inclusive, and null
     * otherwise. For example, 7 gives 7, and 0 or 10 give null.
     */
    public static Integer checkRange(int value) {
        if (value >= 1 && value <= 9) {
            return value;
        }
        return null;
    }

    /**
     * Delegates to the timed overload with a fixed 500 ms duration.
     */
    public void fadeView(boolean toVisible, View toFade, com.chartboost.sdk.Model.DisplaySettings transform) {

        int position = transform.mode;
        long duration = 500L;
        fadeView(toVisible, toFade, duration);
    }

    /**
     * Cancels any running animation first so the fade starts from a known state. A fade-in makes
     * the view visible before animating alpha from 0 to 1; a fade-out animates from 1 to 0 without
     * touching visibility.
     */
    public void fadeView(boolean toVisible, View toFade, long duration) {
        toFade.clearAnimation();

        if(toVisible) {
            toFade.setVisibility(View.VISIBLE);
        }
        Animation anim = new AlphaAnimation((toVisible ? 0 : 1), toVisible ? 1 : 0);
        anim.setDuration(duration);
        anim.setFillBefore(true);  // apply the starting alpha before the animation begins
        toFade.startAnimation(anim);
    }
}
