// Stand-in for the Supersonic mediation SDK's rewarded-video configuration (an ad service that is
// not rebuilt here): the app's placements, found by name.
package com.supersonic.mediationsdk.model;

import java.util.ArrayList;

public class RewardedVideoConfigurations {

    private final ArrayList<Placement> placements = new ArrayList<>();

    public void addRewardedVideoPlacement(Placement placement) {
        placements.add(placement);
    }

    /** The placement of that name, or null when the app has none. */
    public Placement getRewardedVideoPlacement(String placementName) {
        for (Placement placement : placements) {
            if (placement.getPlacementName().equals(placementName)) {
                return placement;
            }
        }
        return null;
    }
}
