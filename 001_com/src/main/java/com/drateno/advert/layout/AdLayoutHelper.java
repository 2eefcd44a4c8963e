/*
 * Places ad views over an activity's content. Each placement adds a fresh RelativeLayout layer to
 * the content frame and positions the view in it from bit flags. detachFromParent clears a view's
 * current parent. A layer is added on every call, and nothing here removes one.
 */
package com.drateno.advert.layout;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

public class AdLayoutHelper
{
    public static RelativeLayout addContentLayout(Activity activity) {
        // The content view must be a FrameLayout, or the cast throws. The new layout takes the
        // frame's default params, which fill the frame, so the layer covers the whole content
        // area.
        FrameLayout content = (FrameLayout) activity
                .findViewById(android.R.id.content);
        RelativeLayout relativeLayout = new RelativeLayout(activity);
        content.addView(relativeLayout);
        return relativeLayout;
    }

    public static void detachFromParent(Activity activity, View advertView)
    {
        // This clears every child of the parent, not only advertView, so siblings sharing that
        // parent are removed too.
        if(advertView.getParent() != null && ((ViewGroup) advertView.getParent()).getChildCount() > 0)
        {
            ((ViewGroup) advertView.getParent()).removeAllViews();
        }
    }

    // adPosition bit flags: 1 left, 2 horizontal center, 4 right; 8 top, 16 vertical center, 32 bottom
    public static void placeView(Activity activity, View advertView, int adPosition) {
        RelativeLayout relativeLayout = addContentLayout(activity);
        RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Horizontal flags are checked in the order left, centre, right, and only the first one
        // set applies; vertical flags work the same way with top, centre, bottom. Example: 34
        // (2+32) gives bottom centre, 5 gives left only, and 0 leaves the view at top-left.
        if ((adPosition & 1) == 1) {
            rllp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        } else {
            if ((adPosition & 2) == 2) {
                rllp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            } else {
                if ((adPosition & 4) == 4) {
                    rllp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
                }
            }
        }
        if ((adPosition & 8) == 8) {
            rllp.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        } else {
            if ((adPosition & 16) == 16) {
                rllp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            } else {
                if ((adPosition & 32) == 32) {
                    rllp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                }
            }
        }
        advertView.setLayoutParams(rllp);
        relativeLayout.addView(advertView);
    }


    // same position flags as placeView, with a fixed 960x150 size
    public static void placeGroup(Activity activity, ViewGroup adGroup, int adPosition) {
        RelativeLayout relativeLayout = addContentLayout(activity);
        // The size is in pixels, so the group's on-screen size varies with display density.
        RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(960, 150);
        if ((adPosition & 1) == 1) {
            rllp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        } else {
            if ((adPosition & 2) == 2) {
                rllp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            } else {
                if ((adPosition & 4) == 4) {
                    rllp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
                }
            }
        }
        if ((adPosition & 8) == 8) {
            rllp.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        } else {
            if ((adPosition & 16) == 16) {
                rllp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            } else {
                if ((adPosition & 32) == 32) {
                    rllp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                }
            }
        }

        // The position rules and their order of precedence match placeView's.
        adGroup.setLayoutParams(rllp);
        relativeLayout.addView(adGroup);
    }
}
