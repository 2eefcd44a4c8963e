// Stand-in for the Chartboost SDK's utilities (an ad service's internals, not rebuilt here): dp to
// pixels by the display density, and the screen's orientation.
package com.chartboost.sdk.Libraries;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

public final class CBUtility {

    public static float dpToPxFloat(float dp, Context context) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

    public static int dpToPx(int dp, Context context) {
        return Math.round(dpToPxFloat(dp, context));
    }

    public static int getOrientation() {
        return Resources.getSystem().getConfiguration().orientation;
    }

    public static boolean isPortrait(int orientation) {
        return orientation == Configuration.ORIENTATION_PORTRAIT;
    }
}
