/*
 * Draws a horizontal progress bar as a rounded rectangle. The background color fills the rounded
 * shape, the fill paint covers the leading fraction given by progress, and a stroke outlines the
 * shape on top. Paints, path and rectangles are created once and reused on every draw. Color and
 * progress setters store their value and request a redraw.
 */
package com.chartboost.sdk.impl;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

public class RoundedProgressView extends BufferedCanvasView {

  private Paint strokePaint;
  private Paint fillPaint;
  private float cornerRadius;
  private int backgroundColor = 0;
  private Path clipPath;
  private RectF progressRect;
  private RectF bounds;
  /**
   * Fraction of the width to fill; drawContent does not clamp it, so 0 to 1 is the useful range.
   */
  private float progress;

  public RoundedProgressView(Context context) {
    super(context);
    createPaints(context);
  }

  private void createPaints(Context context) {
    float dp = context.getResources().getDisplayMetrics().density;

    cornerRadius = 4.5f * dp;

    strokePaint = new Paint();
    strokePaint.setColor(Color.WHITE);
    strokePaint.setStyle(Paint.Style.STROKE);
    strokePaint.setStrokeWidth(1.0f * dp);
    strokePaint.setAntiAlias(true);

    fillPaint = new Paint();
    fillPaint.setColor(0xccFFFFFF);
    fillPaint.setStyle(Paint.Style.FILL);
    fillPaint.setAntiAlias(true);

    clipPath = new Path();
    progressRect = new RectF();
    bounds = new RectF();
  }

  @Override
  protected void drawContent(Canvas canvas) {
    float dp = getContext().getResources().getDisplayMetrics().density;

    bounds.set(0, 0, getWidth(), getHeight());
    // The inset is in whole pixels; at density 2 it is min(1, round(1.0)) = 1.
    int inset = Math.min(1, Math.round(0.5f * dp));
    bounds.inset(inset, inset);

    clipPath.reset();
    clipPath.addRoundRect(bounds, cornerRadius, cornerRadius, Path.Direction.CW);
    canvas.save();
    // Clipping to the rounded path keeps the background and the square-cornered progress rect
    // inside the corners; restore removes the clip before the outline is drawn.
    canvas.clipPath(clipPath);
    canvas.drawColor(backgroundColor);

    // Fill only the leading fraction of the bar
    progressRect.set(bounds);
    // With left 1, right 101 and progress 0.25, right becomes 100 * 0.25 + 1 = 26.
    progressRect.right = (progressRect.right - progressRect.left) * progress + progressRect.left;
    canvas.drawRect(progressRect, fillPaint);
    canvas.restore();

    canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, strokePaint);
  }

  public void setBaseColor(int color) {
    backgroundColor = color;
    invalidate();
  }

  public void setStrokeColor(int color) {
    strokePaint.setColor(color);
    invalidate();
  }

  public void setFillColor(int color) {
    fillPaint.setColor(color);
    invalidate();
  }

  public void setProgress(float progress) {
    this.progress = progress;
    // No redraw is requested while the view is GONE, but the value is still stored and used at the
    // next draw.
    if (getVisibility() != GONE) invalidate();
  }

  public void setCornerRadius(float cornerRadius) {
    // This does not invalidate, so the new radius appears only at the next redraw.
    this.cornerRadius = cornerRadius;
  }
}
