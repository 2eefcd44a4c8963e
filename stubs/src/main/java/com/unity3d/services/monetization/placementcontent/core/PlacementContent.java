// Stand-in for Unity Monetization's placement content (an ad service that is not rebuilt here): the
// content of one placement, its type, and whether it can still be shown.
package com.unity3d.services.monetization.placementcontent.core;

public class PlacementContent {

    protected final String placementId;
    private final String type;
    protected boolean ready = true;

    public PlacementContent(String placementId, String type) {
        this.placementId = placementId;
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public boolean isReady() {
        return ready;
    }
}
