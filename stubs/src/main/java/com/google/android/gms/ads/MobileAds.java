// Stand-in for Google Mobile Ads' MobileAds (an ad service that is not rebuilt here): init with the
// app id, and the rewarded video ad of an app.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.reward.RewardedVideoAd;

public class MobileAds {

    /** The app id of the last initialize, null before any. */
    private static String appId;

    public static void initialize(Context context, String applicationId) {
        appId = applicationId;
    }

    public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        return new RewardedVideoAd();
    }
}
