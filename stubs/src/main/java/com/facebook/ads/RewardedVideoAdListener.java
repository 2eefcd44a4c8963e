// Stand-in for Audience Network's rewarded video listener (an ad service that is not rebuilt here).
package com.facebook.ads;

public interface RewardedVideoAdListener {

    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);

    void onRewardedVideoCompleted();

    void onRewardedVideoClosed();
}
