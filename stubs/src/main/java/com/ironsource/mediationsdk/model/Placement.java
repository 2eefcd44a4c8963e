// Stand-in for the ironSource mediation SDK's placement (an ad service that is not rebuilt here):
// the reward that a rewarded video placement grants.
package com.ironsource.mediationsdk.model;

public class Placement {

    private final String rewardName;
    private final int rewardAmount;

    public Placement(String rewardName, int rewardAmount) {
        this.rewardName = rewardName;
        this.rewardAmount = rewardAmount;
    }

    public String getRewardName() {
        return rewardName;
    }

    public int getRewardAmount() {
        return rewardAmount;
    }
}
