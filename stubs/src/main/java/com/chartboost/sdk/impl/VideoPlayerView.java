// Stand-in for the Chartboost SDK's video view (an ad service's internals, not rebuilt here): a frame
// holding its VideoPlayer, here Android's VideoView.
package com.chartboost.sdk.impl;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.VideoView;

public class VideoPlayerView extends FrameLayout {

    private final VideoPlayer player;

    public VideoPlayerView(Context context) {
        super(context);
        player = new VideoPlayer(context);
        addView(player, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public VideoPlayer getPlayer() {
        return player;
    }

    public static class VideoPlayer extends VideoView {

        public VideoPlayer(Context context) {
            super(context);
        }
    }
}
