// Stand-in for the Chartboost SDK's display facts (an ad service's internals, not rebuilt here):
// whether the screen is of Android's large or xlarge size class.
package com.chartboost.sdk;

import android.content.Context;
import android.content.res.Configuration;

public final class DisplayInfo {

    public static boolean isLargeScreen(Context context) {
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
}
