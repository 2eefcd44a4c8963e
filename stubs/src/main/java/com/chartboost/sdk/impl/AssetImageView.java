// Stand-in for the Chartboost SDK's image view of an ad asset (an ad service's internals, not rebuilt
// here): a real ImageView that shows a DeviceScale's bitmap.
package com.chartboost.sdk.impl;

import android.content.Context;
import android.widget.ImageView;

import com.chartboost.sdk.Libraries.DeviceScale;

public class AssetImageView extends ImageView {

    public AssetImageView(Context context) {
        super(context);
    }

    public void setImage(DeviceScale image) {
        setImageBitmap(image.getBitmap());
    }
}
