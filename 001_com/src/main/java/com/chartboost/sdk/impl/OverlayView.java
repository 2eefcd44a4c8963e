/*
 * Full-size dark shade that is not focusable and fades in through AnimationManager at most once.
 */
package com.chartboost.sdk.impl;

import android.content.Context;
import android.view.View;

/**
 * Semi-transparent shade view that is faded in only once
 *
 */

public final class OverlayView extends View {
    private boolean shown = false;
    public OverlayView(Context context) {
        super(context);
        setFocusable(false);
        setBackgroundColor(0xaa000000);
    }

    /**
     * The first call fades in over 500 ms and sets shown; later calls do nothing, even after the
     * view has been hidden.
     */
    public void fadeInOnce(AnimationManager m, com.chartboost.sdk.Model.DisplaySettings position) {
        if(!shown) {
            m.fadeView(true, this, position);
            shown = true;
        }
    }
}
