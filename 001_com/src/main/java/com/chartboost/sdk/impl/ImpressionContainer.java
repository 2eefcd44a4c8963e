/*
 * Root layout for one impression. In settings mode 0 it holds two full-size OverlayView shades,
 * the second hidden, and attachContent later adds the impression's content view above them. It
 * consumes every touch that reaches it, turning each into a click, and exposes the content view
 * that AnimationManager animates.
 */
package com.chartboost.sdk.impl;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.chartboost.sdk.view.InteractionListener;

@SuppressLint("ViewConstructor")
public class ImpressionContainer extends RelativeLayout {

    private final com.chartboost.sdk.Model.Impression impression;
    private InteractionListener contentView;
	private OverlayView primaryOverlay;
	private OverlayView secondaryOverlay;

    public ImpressionContainer(Context context, com.chartboost.sdk.Model.Impression impression) {
    	super(context);
        this.impression = impression;
		// Only mode 0 gets overlays, so getPrimaryOverlay returns null in other modes.
		if (impression.settings.mode == 0) {
			primaryOverlay = new OverlayView(context);
			addView(primaryOverlay, new android.widget.RelativeLayout.LayoutParams(android.widget.RelativeLayout.LayoutParams.MATCH_PARENT, android.widget.RelativeLayout.LayoutParams.MATCH_PARENT));
			secondaryOverlay = new OverlayView(context);
			addView(secondaryOverlay, new android.widget.RelativeLayout.LayoutParams(android.widget.RelativeLayout.LayoutParams.MATCH_PARENT, android.widget.RelativeLayout.LayoutParams.MATCH_PARENT));

			secondaryOverlay.setVisibility(View.GONE);
		}
    }

	public void attachContent() {
		
		// Creates the content at most once, but if creation returns null a later call tries again.
		// Being added after the overlays, the content draws above them.
		if(contentView == null) {
            contentView = impression.createContentView();
            if(contentView != null) {
                addView(contentView, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                // onAttached runs only after the view is inside the container.
                contentView.onAttached();
            }
        }
	}
	
	public void onDismissed() {
    }
	
	/**
	 * Returning true stops touches from reaching views below. performClick runs on every event
	 * delivered here, not only on release.
	 */
	@Override
    public boolean onTouchEvent(MotionEvent event) {
        performClick();
        return true;
	}


	public OverlayView getPrimaryOverlay() {
		return primaryOverlay;
	}

    public View getContentView() {
        return contentView;
    }

    public com.chartboost.sdk.Model.Impression getImpression() {
        return impression;
    }

	public boolean hasVisibleContent() {
		return contentView != null && contentView.getVisibility() == View.VISIBLE;
	}

    @Override
    public boolean performClick() {
        super.performClick();
        return true;
    }

}
