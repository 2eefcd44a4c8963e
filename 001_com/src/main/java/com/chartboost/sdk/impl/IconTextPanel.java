/*
 * Supplies the content for a sliding panel: a horizontal row with a fixed-size square icon
 * followed by a bold, dark, centered label. The SlidingPanel constructor calls createContentView,
 * so the row is built during super(context, host), before this class's own constructor body runs.
 * setIconImage and setLabelText depend on that call having assigned icon and label. The 48 dp
 * preferred height is what SlidingPanel uses both to size the panel and to set the slide distance.
 */
package com.chartboost.sdk.impl;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chartboost.sdk.Libraries.CBUtility;
import com.chartboost.sdk.Libraries.DeviceScale;

@SuppressLint("ViewConstructor")
public class IconTextPanel extends SlidingPanel {

  /**
   * These fields have no initializers, so the values assigned during the superclass constructor
   * are not reset afterwards.
   */
  private AssetImageView icon;
  private LinearLayout container;
  private TextView label;

  public IconTextPanel(Context context, HostContainer host) {
    super(context, host);
  }

  @Override
  protected View createContentView() {

    Context context = getContext();
    int pad = Math.round(8 * getContext().getResources().getDisplayMetrics().density);

    container = new LinearLayout(context);
    container.setOrientation(LinearLayout.HORIZONTAL);
    container.setGravity(Gravity.CENTER);

    // The icon is a 36 dp square, and its padding on each side is drawn inside that square.
    int iconW = CBUtility.dpToPx(36, context);

    icon = new AssetImageView(context);
    icon.setPadding(pad, pad, pad, pad);
    LinearLayout.LayoutParams iconLayoutParams = new LinearLayout.LayoutParams(iconW, iconW);
    icon.setScaleType(ImageView.ScaleType.FIT_CENTER);

    label = new TextView(context);
    // Half padding on the left keeps the label close to the icon.
    label.setPadding(pad / 2, pad, pad, pad);
    label.setTextColor(0xff171515);
    label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
    label.setTypeface(null, Typeface.BOLD);
    label.setGravity(Gravity.CENTER);

    LinearLayout.LayoutParams params =
        new LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
    container.addView(icon, iconLayoutParams);
    container.addView(label, params);

    return container;
  }

  public void setIconImage(DeviceScale image) {
    icon.setImage(image);
    icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
  }

  public void setLabelText(String text) {
    label.setText(text);
  }

  @Override
  protected int getPreferredHeight() {
    // This value is in dp; SlidingPanel converts it to pixels for both layout and animation.
    return 48;
  }
}
