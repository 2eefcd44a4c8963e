// Stand-in for Google Mobile Ads' RewardItem (an ad service that is not rebuilt here): the reward
// of a watched rewarded video, named after the ad unit that gave it.
package com.google.android.gms.ads.reward;

public class RewardItem {

    private final String type;

    RewardItem(String type) {
        this.type = type;
    }
}
