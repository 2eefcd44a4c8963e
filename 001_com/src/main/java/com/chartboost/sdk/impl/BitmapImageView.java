/*
 * An ImageView that shows a DeviceScale's bitmap and draws a TextView, which subclasses supply
 * through overlayText, on top of the image.
 */
package com.chartboost.sdk.impl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.chartboost.sdk.Libraries.DeviceScale;

public class BitmapImageView extends ImageView {
    private DeviceScale currentImage = null;
    protected TextView overlayText = null;

    public BitmapImageView(Context context) {
        super(context);
    }

	/**
	 * Ignores null or bitmap-less input, and skips rebuilding the drawable when the same object,
	 * compared by reference, is already shown.
	 */
	public void setImage(DeviceScale deviceImage) {
        if(deviceImage != null && deviceImage.hasBitmap())
        {
            if(currentImage == deviceImage){
                return;
            }

            currentImage = deviceImage;
            Bitmap bitmap = deviceImage.getBitmap();
            Drawable drawable = new BitmapDrawable(bitmap);
            setImageDrawable(drawable);
        }
	}

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        // Forgets the remembered image so that a later setImage with the former object is applied
        // again.
        currentImage = null;
        setImageDrawable(new BitmapDrawable(bitmap));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawOverlay(canvas);
    }

    protected void drawOverlay(Canvas canvas) {
        // draw on top of any image, but only if overlay text has
        // actually been attached by instance that extends this class
        if(overlayText != null) {
            // Before each draw the overlay is laid out to the full canvas and takes this view's
            // enabled, selected, focused and pressed state, so it stays in step with the image.
            overlayText.layout(0, 0, canvas.getWidth(), canvas.getHeight());
            overlayText.setEnabled(isEnabled());
            overlayText.setSelected(isSelected());
            if(isFocused()) overlayText.requestFocus();
            else overlayText.clearFocus();
            overlayText.setPressed(isPressed());
            overlayText.draw(canvas);
        }
    }
}
