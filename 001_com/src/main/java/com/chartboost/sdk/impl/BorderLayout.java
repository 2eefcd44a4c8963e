/*
 * A LinearLayout that paints solid edge strips over its own background, one density-scaled pixel
 * thick, in a fill color set by setBorderColor. The edge bit mask from setBorderEdges is only read
 * in onDraw, so a new mask shows at the next redraw.
 */
package com.chartboost.sdk.impl;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.widget.LinearLayout;

public class BorderLayout extends LinearLayout {
  private final Paint borderPaint;
  private final float borderWidth = 1.0f;
  private int borderEdges = 0;

  public BorderLayout(final Context context) {
    super(context);
    // Five dp of padding on every side, rounded to pixels; at density 2 that is 10 px.
    final int padding = Math.round(5 * context.getResources().getDisplayMetrics().density);
    setPadding(padding, padding, padding, padding);
    setBaselineAligned(false);
    borderPaint = new Paint();
    borderPaint.setStyle(Paint.Style.FILL);
    // A layout skips onDraw unless told it draws, and the strips are drawn there.
    setWillNotDraw(false);
  }

  /**
   * @param color The border color.
   */
  public void setBorderColor(final int color) {
    borderPaint.setColor(color);
    invalidate();
  }

  @Override
  public void onDraw(final Canvas canvas) {
    super.onDraw(canvas);

    // draw any of the borders that are enabled (bits: 1 top, 2 right, 4 bottom, 8 left)
    final float density = getContext().getResources().getDisplayMetrics().density;
    // Each strip is borderWidth times density thick, so at density 3 every strip is 3 px; a mask
    // of 5 (1 and 4) paints only the top and bottom strips.
    if ((borderEdges & 1) > 0) {
      canvas.drawRect(0, 0, canvas.getWidth(), borderWidth * density, borderPaint);
    }
    if ((borderEdges & 2) > 0) {
      // The right and bottom strips start one thickness in from the canvas width or height, so
      // they stay inside the view.
      canvas.drawRect(canvas.getWidth() - borderWidth * density, 0, canvas.getWidth(), canvas.getHeight(), borderPaint);
    }
    if ((borderEdges & 4) > 0) {
      canvas.drawRect(0, canvas.getHeight() - borderWidth * density, canvas.getWidth(), canvas.getHeight(), borderPaint);
    }
    if ((borderEdges & 8) > 0) {
      canvas.drawRect(0, 0, borderWidth * density, canvas.getHeight(), borderPaint);
    }
  }

  public void setBorderEdges(final int edges) {
    borderEdges = edges;
  }
}
