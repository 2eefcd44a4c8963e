// Stand-in for AppLovin MAX's reward (an ad service that is not rebuilt here): the reward of a
// watched rewarded ad, labelled with the ad unit that gave it.
package com.applovin.mediation;

public class MaxReward {

    private final String label;

    public MaxReward(String label) {
        this.label = label;
    }
}
