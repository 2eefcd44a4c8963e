/*
 * Reacts only to a video closing, whether or not it finished, by refreshing the status text on the
 * UI thread. For video the panel is neither dismissed nor reopened.
 */
package com.drateno.advert.diagnostics;

import com.drateno.advert.callback.VideoCallback;
import com.drateno.advert.entity.AdErrorCode;

class VideoCallbackAdapter implements VideoCallback {
    final DebugButtonListener listener;

    VideoCallbackAdapter(DebugButtonListener listener) {
        this.listener = listener;
    }

    @Override
    public void onVideoShow() {

    }

    @Override
    public void onVideoShowFailed(AdErrorCode error) {

    }

    @Override
    public void onVideoClosed(boolean finished) {
        this.listener.activity.runOnUiThread(new VideoClosedRefresh(this));
    }

    @Override
    public void onVideoClicked() {

    }
}
