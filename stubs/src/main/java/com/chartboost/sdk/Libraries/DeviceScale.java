// Stand-in for the Chartboost SDK's scaled image (an ad service's internals, not rebuilt here): a
// bitmap and the factor by which its pixels exceed the display's.
package com.chartboost.sdk.Libraries;

import android.graphics.Bitmap;

public class DeviceScale {

    private final Bitmap bitmap;
    private final float scaleFactor;

    public DeviceScale(Bitmap bitmap, float scaleFactor) {
        this.bitmap = bitmap;
        this.scaleFactor = scaleFactor;
    }

    public boolean hasBitmap() {
        return bitmap != null;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public float getScaleFactor() {
        return scaleFactor;
    }
}
