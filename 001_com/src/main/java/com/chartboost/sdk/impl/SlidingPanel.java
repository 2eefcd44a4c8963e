/*
 * Base for panels that slide in and out from one edge of their parent. The constructor stacks a
 * white-bordered translucent backdrop under the subclass's createContentView result. setPosition
 * attaches the panel to an edge and sizes it from getPreferredHeight, and setVisible animates it.
 * Each slide records the target state in the host and starts a TranslateAnimation as long as the
 * preferred size. It also posts a cleanup on the host handler that sets the view GONE after a hide
 * and removes the panel's entry from host.pendingCallbacks. Subclasses must cope with
 * createContentView running inside this constructor.
 */
package com.chartboost.sdk.impl;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import com.chartboost.sdk.Libraries.CBUtility;

public abstract class SlidingPanel extends RelativeLayout {

  /**
   * Shared host; every slide uses its panelVisible flag, pendingCallbacks map and handler.
   */
  protected HostContainer host;

  // Edge the panel is attached to: 0 top, 1 bottom, 2 left, 3 right
  private int position;
  private BorderLayout backdrop;

  public SlidingPanel(Context context, HostContainer host) {
    super(context);

    this.host = host;
    // Starts at the bottom edge; layout params are not set until setPosition is called.
    position = 1;
    buildLayout(context);
  }

  /**
   * Size in dp across the attached edge: height for top and bottom, width for left and right.
   */
  protected abstract int getPreferredHeight();

  protected abstract View createContentView();

  private void buildLayout(Context context) {
    context = getContext();

    this.setGravity(Gravity.CENTER);

    backdrop = new BorderLayout(context);
    backdrop.setBorderColor(Color.WHITE);
    backdrop.setBackgroundColor(0xccFFFFFF);
    addView(backdrop, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    addView(createContentView(), new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
  }

  public void setVisible(boolean shown) {
    // Every slide lasts 500 ms.
    runSlide(shown, 500);
  }

  private void runSlide(final boolean shown, long duration) {
    // The host flag is updated even when the early return below skips the animation.
    host.panelVisible = shown;
    // A hide that is still sliding out keeps its fill until its cleanup, so a show then turns it
    // back.
    boolean hiding = getAnimation() != null && getAnimation().getFillAfter();
    if ((shown && getVisibility() == View.VISIBLE && !hiding) // current state already matches desired state
        || (!shown && getVisibility() == GONE)) return;

    final Runnable runCleanup =
        new Runnable() {
          public void run() {
            if (!shown) {
              setVisibility(GONE);
              clearAnimation();
            }
            synchronized (host.pendingCallbacks) {
              host.pendingCallbacks.remove(SlidingPanel.this);
            }
          }
        };

    // A show makes the view visible before animating in, while a hide becomes GONE only in the
    // cleanup after the animation.
    if (shown) setVisibility(View.VISIBLE);

    // For 48 dp at density 2, dim is 96 px, so a bottom show moves the y offset from 96 to 0 and a
    // hide moves it from 0 to 96.
    float dim = CBUtility.dpToPxFloat((float) getPreferredHeight(), getContext());
    Animation anim = null;

    // Only positions 0 to 3 create an animation.
    switch (position) {
      case 0:
        anim =
            new TranslateAnimation(
                0.0f, 0.0f, shown ? -dim : 0.0f, shown ? 0.0f : -dim);
        break;
      case 1:
        anim =
            new TranslateAnimation(
                0.0f, 0.0f, shown ? dim : 0.0f, shown ? 0.0f : dim);
        break;
      case 2:
        anim =
            new TranslateAnimation(
                shown ? -dim : 0.0f, shown ? 0.0f : -dim, 0.0f, 0.0f);
        break;
      case 3:
        anim =
            new TranslateAnimation(
                shown ? dim : 0.0f, shown ? 0.0f : dim, 0.0f, 0.0f);
        break;
    }

    anim.setDuration(duration);
    // Fill-after keeps a hidden panel off-screen until the cleanup sets it GONE and clears the
    // animation; a show ends in place and needs none.
    anim.setFillAfter(!shown);

    startAnimation(anim);

    synchronized (host.pendingCallbacks) {
      // One pending cleanup per panel: a new slide replaces the earlier entry and cancels its
      // cleanup, and the cleanup removes its own entry under the same lock.
      Runnable earlier = host.pendingCallbacks.put(SlidingPanel.this, runCleanup);
      if (earlier != null) host.handler.removeCallbacks(earlier);
    }

    // The cleanup is timed to run when the animation, which has the same duration, ends.
    host.handler.postDelayed(runCleanup, duration);
  }

  /**
   * Takes the same 0 to 3 edge codes as position and replaces the layout params. Each case also
   * passes its own border-edge value to the backdrop, as it stands.
   */
  public void setPosition(int rule) {
    position = rule;

    setClickable(false);

    int pref = getPreferredHeight();
    RelativeLayout.LayoutParams params = null;

    switch (position) {
      case 0:
        params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, CBUtility.dpToPx(pref, getContext()));
        params.addRule(ALIGN_PARENT_TOP);
        backdrop.setBorderEdges(1);
        break;
      case 1:
        params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, CBUtility.dpToPx(pref, getContext()));
        params.addRule(ALIGN_PARENT_BOTTOM);
        backdrop.setBorderEdges(4);
        break;
      case 2:
        params = new RelativeLayout.LayoutParams(CBUtility.dpToPx(pref, getContext()), LayoutParams.MATCH_PARENT);
        params.addRule(ALIGN_PARENT_LEFT);
        backdrop.setBorderEdges(8);
        break;
      case 3:
        params = new RelativeLayout.LayoutParams(CBUtility.dpToPx(pref, getContext()), LayoutParams.MATCH_PARENT);
        params.addRule(ALIGN_PARENT_RIGHT);
        backdrop.setBorderEdges(2);
        break;
    }

    setLayoutParams(params);
  }
}
