/*
 * A RelativeLayout used as a tappable control in one of two modes. In image mode a full-size image
 * view takes touches and darkens while pressed. In text mode a Button laid over it takes clicks.
 * setText with text switches to text mode, while setText(null) or setImage with a bitmap switches
 * back. Both paths end in the subclass's onClicked, which gets the MotionEvent from the image path
 * and null from the button.
 */
package com.chartboost.sdk.impl;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chartboost.sdk.Libraries.DeviceScale;

/**
 * helper class for providing button-capable image views
 *
 */

abstract public class ButtonOverlayLayout extends RelativeLayout {

	/**
	 * Always the first child, filling the layout; it receives all touches until setText hides it.
	 */
	final HighlightImageView highlightView;
    /**
     * When false, setHighlighted only clears an existing highlight; text mode turns it off.
     */
    boolean highlightEnabled = true;
    /**
     * Reused for every hit test instead of allocating one per touch event.
     */
    private final Rect touchBounds = new Rect();
	protected Button actionButton=null;


    public ButtonOverlayLayout(Context c) {
        this(c, null);
    }
	
	@SuppressLint("ClickableViewAccessibility")
	public ButtonOverlayLayout(Context c, AttributeSet attrs) {
		super(c, attrs);

        highlightView = new HighlightImageView(getContext());
        // A down inside highlights and is consumed, while a down outside returns false. Moves
        // update the highlight as the finger leaves or re-enters. Up fires onClicked only when the
        // layout is visible and enabled and the finger is still inside.
        highlightView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(final View view, final MotionEvent event) {

                final boolean inside = isTouchInside(view, event);
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        highlightView.setHighlighted(inside);
                        return inside;

                    case MotionEvent.ACTION_UP:
                        if( getVisibility() == View.VISIBLE && isEnabled() && inside) {
                            ButtonOverlayLayout.this.onClicked(event);

                        }
                        highlightView.setHighlighted(false);
                        break;

                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_OUTSIDE:
                        highlightView.setHighlighted(false);
                        break;

                    case MotionEvent.ACTION_MOVE:
                        highlightView.setHighlighted(inside);
                        break;
                }
                // Every event other than down is reported as consumed.
                return true;
            }
        });

        android.widget.RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		addView(highlightView, lp);
	}
	
	protected abstract void onClicked(MotionEvent event);

	/**
	 * Hit test in the view's own coordinates against its visible part shrunk by padding. For a 200
	 * by 100 view with padding 10, the active area runs from (10, 10) up to but not including
	 * (190, 90), so a touch at (5, 50) is outside.
	 */
	boolean isTouchInside(View touchView, MotionEvent e) {
        touchView.getLocalVisibleRect(touchBounds);
        touchBounds.left += touchView.getPaddingLeft();
        touchBounds.top += touchView.getPaddingTop();
        touchBounds.right -= touchView.getPaddingRight();
        touchBounds.bottom -= touchView.getPaddingBottom();
        return touchBounds.contains(Math.round(e.getX()),Math.round(e.getY()));
    }

	/**
	 * Image child whose drawable gets a dark color filter while pressed, or its background when
	 * there is no drawable.
	 */
	private class HighlightImageView extends BitmapImageView {

        /**
         * Tracks whether the filter is applied, so it is added or cleared only once per change.
         */
        private boolean highlighted = false;

        public HighlightImageView(Context c) {
            super(c);
            highlighted = false;
        }

        @Override
        public boolean performClick() {
            // Reports the click as handled whatever the base class returns.
            super.performClick();
            return true;
        }

        /**
         * gray out current picture of view if necessary
         */
        protected void setHighlighted(boolean isSelectClick) {
            // A highlight needs both the feature enabled and a touch inside; otherwise any
            // existing highlight is removed.
            if (highlightEnabled && isSelectClick) {
                if(!highlighted) {
                    // when touch moves into view, add highlight
                    if (getDrawable() != null) {
                        getDrawable().setColorFilter(0x77000000, PorterDuff.Mode.SRC_ATOP);
                    } else if (getBackground() != null) {
                        getBackground().setColorFilter(0x77000000, PorterDuff.Mode.SRC_ATOP);
                    }
                    invalidate();
                    highlighted = true;
                }
            }
            else {
                if (highlighted) {
                    // when touch moves out of view, remove highlight
                    if (getDrawable() != null) {
                        getDrawable().clearColorFilter();
                    } else if (getBackground() != null) {
                        getBackground().clearColorFilter();
                    }
                    invalidate();
                    highlighted = false;
                }
            }
        }
	}

    /**
     * With text, this creates the button if needed, adds it once, hides the image and turns
     * highlighting off. The click listener is replaced on each call. Button clicks pass null to
     * onClicked, so subclasses must accept a null event.
     */
    public void setText(String text) {
        if(text != null)
        {
            getButton().setText(text);
            android.widget.RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // A later text only relabels the button that is already there.
            if (getButton().getParent() == null) {
                ButtonOverlayLayout.this.addView(getButton(), lp);
            }
            highlightView.setVisibility(GONE);
            setHighlightEnabled(false);

            actionButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ButtonOverlayLayout.this.onClicked(null);

                }
            });

        }
        else if(actionButton != null)
        {
            // With null, the button is removed and dropped so the next text creates a new one, and
            // image mode is restored; without a button, nothing happens.
            ButtonOverlayLayout.this.removeView(getButton());
            actionButton = null;
            highlightView.setVisibility(VISIBLE);
            setHighlightEnabled(true);
        }
    }

    /**
     * Creates the centered Button on first use; every call also schedules a redraw of it.
     */
    public TextView getButton() {

        if(actionButton == null) {
            actionButton = new Button(getContext());
            actionButton.setGravity(Gravity.CENTER);
        }
        actionButton.postInvalidate();
        return actionButton;
    }

    /**
     * Only an image with a bitmap changes anything, and it then leaves text mode.
     */
    public void setImage(DeviceScale image) {
        if(image != null && image.hasBitmap())
        {
            highlightView.setImage(image);
            setText(null);
        }
	}
	
	public void setScaleType(ImageView.ScaleType scaleType) {
		highlightView.setScaleType(scaleType);
	}

    public void setHighlightEnabled(boolean isEnabled) {
        this.highlightEnabled = isEnabled;
    }


}
