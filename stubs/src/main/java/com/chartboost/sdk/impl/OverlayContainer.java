// Stand-in for the Chartboost SDK's overlay container (an ad service's internals, not rebuilt here):
// its HostOverlay, the playback overlay with a content layout, told when the video is ready.
package com.chartboost.sdk.impl;

import android.content.Context;
import android.widget.RelativeLayout;

import com.chartboost.sdk.ViewController;

public class OverlayContainer {

    public static class HostOverlay extends HostContainer.PlaybackOverlay implements ViewController.InteractionListener {

        public final RelativeLayout contentLayout;
        public boolean videoReady;

        public HostOverlay(Context context) {
            super(context);
            contentLayout = new RelativeLayout(context);
        }

        @Override
        public void setVideoReady(boolean ready) {
            videoReady = ready;
        }
    }
}
