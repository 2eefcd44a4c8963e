/*
 * Base view with a final onDraw in which subclasses draw through drawContent. On a software canvas
 * they get the real canvas. On a hardware-accelerated one they get a canvas over a reused
 * offscreen bitmap, which is then copied onto the real canvas.
 */
package com.chartboost.sdk.impl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import java.lang.reflect.Method;

/**
 * This View draws into an offscreen bitmap when the canvas is hardware accelerated
 */
public abstract class BufferedCanvasView extends View {
    private Bitmap buffer = null;
    private Canvas bufferCanvas=null;

    public BufferedCanvasView(Context context) {
        super(context);
        useSoftwareLayer(context);
    }

	/**
	 * Looked up by reflection; if the method is missing or the call fails, the exception is
	 * ignored and the default layer stays.
	 */
	private void useSoftwareLayer(Context context) {
        try {
        	Method setLayerType = this.getClass().getMethod("setLayerType", int.class, Paint.class);
            setLayerType.invoke(this, View.LAYER_TYPE_SOFTWARE, null);
        } catch(Exception e) {
            // do nothing
        }
    }



    /**
     * Returns false when the method cannot be found or called, which sends drawing down the direct
     * path.
     */
    private boolean isHardwareAccelerated(Canvas canvas) {

        try {
            Method isHardwareAccelerated = Canvas.class.getMethod("isHardwareAccelerated");
            return (Boolean)isHardwareAccelerated.invoke(canvas);
        } catch(Exception e) {
            return false;
        }
    }

    @Override
	protected final void onDraw(Canvas canvas) {
        final boolean software = !isHardwareAccelerated(canvas);
        Canvas tempCanvas;
        if (software) {
            tempCanvas = canvas;
        } else {
            // The buffer is kept across frames and rebuilt only when the canvas size changes, with
            // the old bitmap recycled first.
            if (buffer == null || buffer.getWidth() != canvas.getWidth() || buffer.getHeight() != canvas.getHeight()) {
                if (buffer != null && !buffer.isRecycled())
                {
                    buffer.recycle();
                }
                // If the bitmap cannot be allocated (catching Throwable also covers
                // OutOfMemoryError), the frame is skipped and nothing is drawn.
                try {
                    buffer = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_8888);
                    bufferCanvas = new Canvas(buffer);
                } catch (Throwable t) {
                    return;
                }
            }
            // Cleared to fully transparent each frame so the previous frame does not show through.
            buffer.eraseColor(0);
            tempCanvas = bufferCanvas;
        }
        
        drawContent(tempCanvas);
        
        if (!software) {
            canvas.drawBitmap(buffer, 0, 0, null);
        }
    }

	protected abstract void drawContent(Canvas canvas);
    
    @Override
    protected void onDetachedFromWindow() {
    	super.onDetachedFromWindow();
        // Frees the bitmap when the view leaves the window; onDraw makes a new one on the next
        // hardware-accelerated draw.
        if (buffer != null && !buffer.isRecycled()) {
            buffer.recycle();
        }
        buffer = null;
	}
}
