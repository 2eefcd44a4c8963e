// Stand-in for Audience Network's initialiser (an ad service that is not rebuilt here). The
// stand-in has nothing to set up: its ads load by placement id alone.
package com.facebook.ads;

import android.content.Context;

public class AudienceNetworkAds {

    public static void initialize(Context context) {
    }
}
