/*
 * Builds a vertical panel with a top row holding an icon and a bold white title, and a watch
 * button below it, with image sizes taken from the shared HostContainer. The background is either
 * solid black or a color stored by setTitle, chosen by the host's usesBlackBackground flag.
 * setTitle and refreshState both re-read that flag, so refreshState must be called when the flag
 * changes. A watch-button click disables the button and then forwards the click to the host's
 * controller.
 */
package com.chartboost.sdk.impl;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

@SuppressLint("ViewConstructor")
public class ControlPanelView extends LinearLayout {

  private LinearLayout topRow;
  private TextView titleLabel;
  /**
   * Color used when the black background is off; it holds Integer.MIN_VALUE until setTitle
   * supplies one.
   */
  private int pendingColor = Integer.MIN_VALUE;

  final HostContainer host;

  final ButtonOverlayLayout watchButton;

  private AssetImageView icon;

  public ControlPanelView(Context context, final HostContainer host) {
    super(context);
    this.host = host;

    // Eight dp converted to device pixels and rounded; for example, density 2.625 gives
    // round(21.0) = 21.
    final int pad = Math.round(8 * context.getResources().getDisplayMetrics().density);

    setOrientation(VERTICAL);
    setGravity(Gravity.CENTER);

    topRow = new LinearLayout(context);
    topRow.setGravity(Gravity.CENTER);
    topRow.setOrientation(HORIZONTAL);
    topRow.setPadding(pad, pad, pad, pad);

    icon = new AssetImageView(context);
    icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
    icon.setPadding(0, 0, pad, 0);

    LinearLayout.LayoutParams iconLayoutParams =
        new LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    // The host derives the icon's size from the icon image at scale 1.0, and it must be set before
    // the icon is added to the row.
    host.applyImageSize(iconLayoutParams, host.iconImage, 1.0f);

    titleLabel = new TextView(getContext());
    titleLabel.setTextColor(Color.WHITE);
    titleLabel.setTypeface(null, Typeface.BOLD);
    titleLabel.setGravity(Gravity.CENTER);
    titleLabel.setTextSize(
        TypedValue.COMPLEX_UNIT_SP,
        com.chartboost.sdk.DisplayInfo.isLargeScreen(context)
            ? 26.0f
            : 16.0f);

    topRow.addView(
        icon,
        iconLayoutParams);

    topRow.addView(
        titleLabel,
        new LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

    watchButton =
        new ButtonOverlayLayout(getContext()) {
          @Override
          protected void onClicked(MotionEvent e) {
            // The button is disabled before the controller runs, and nothing here turns it back
            // on.
            watchButton.setEnabled(false);
            host.getController().onWatchButtonClicked();
          }
        };
    watchButton.setContentDescription("CBWatch");
    watchButton.setPadding(0, 0, 0, pad); // bottom

    watchButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
    // This all-sides padding replaces the bottom-only padding set just above.
    watchButton.setPadding(pad, pad, pad, pad); // all sides

    LinearLayout.LayoutParams watchButtonLayoutParams =
        new LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    host.applyImageSize(watchButtonLayoutParams, host.watchButtonImage, 1.0f);

    icon.setImage(host.iconImage);
    watchButton.setImage(host.watchButtonImage);

    addView(
        topRow,
        new LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

    addView(watchButton, watchButtonLayoutParams);

    // Applies the first background; a non-black choice at this point uses the Integer.MIN_VALUE
    // default.
    refreshState();
  }

  public void setOverlayVisible(boolean show) {
    // True paints solid black; false paints the color last stored by setTitle.
    setBackgroundColor(show ? Color.BLACK : pendingColor);
  }

  public void setTitle(String s, int color) {
    titleLabel.setText(s);
    pendingColor = color;
    // The new color shows only if the host does not currently want the black background.
    setOverlayVisible(host.usesBlackBackground());
  }

  public void refreshState() {
    setOverlayVisible(host.usesBlackBackground());
  }
}
