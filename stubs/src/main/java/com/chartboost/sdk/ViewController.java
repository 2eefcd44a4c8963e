// Stand-in for the Chartboost SDK's view controller of an impression (an ad service's internals, not
// rebuilt here): it counts the clicks on the watch button, and names the listener that is told when
// the video is ready to play.
package com.chartboost.sdk;

public class ViewController {

    public int watchButtonClicks;

    public void onWatchButtonClicked() {
        watchButtonClicks++;
    }

    public interface InteractionListener {

        void setVideoReady(boolean ready);
    }
}
