// Stand-in for the Supersonic mediation SDK's rewarded-video helper (an ad service that is not
// rebuilt here): a video is available while the network has one and the session's cap (0: no
// cap) is not reached; the setters answer whether that availability changed, so that only
// changes are reported.
package com.supersonic.mediationsdk.utils;

public class RewardedVideoHelper {

    private boolean networkAvailable;
    private int maxVideo;
    private int currentVideo;
    private String placementName;

    public void reset() {
        networkAvailable = false;
        currentVideo = 0;
        placementName = null;
    }

    public void setMaxVideo(int maxVideo) {
        this.maxVideo = maxVideo;
    }

    public boolean isVideoAvailable() {
        return networkAvailable && (maxVideo == 0 || currentVideo < maxVideo);
    }

    public boolean setVideoAvailability(boolean available) {
        boolean before = isVideoAvailable();
        networkAvailable = available;
        return before != isVideoAvailable();
    }

    public boolean increaseCurrentVideo() {
        boolean before = isVideoAvailable();
        currentVideo++;
        return before != isVideoAvailable();
    }

    public void setPlacementName(String placementName) {
        this.placementName = placementName;
    }

    public String getPlacementName() {
        return placementName;
    }
}
