// Stand-in for the Tapjoy SDK's placement (an ad service that is not rebuilt here): requestContent
// caches content once Tapjoy is connected and the placement has a name; showContent shows it once
// and reports show, video start and completion (to a video listener) and dismiss. Every event is
// posted to the main looper after the call returns.
package com.tapjoy;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class TJPlacement {

    private static final int ERROR_NOT_CONNECTED = 1;
    private static final int ERROR_NO_PLACEMENT_NAME = 2;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String name;
    private final TJPlacementListener listener;
    private TJPlacementVideoListener videoListener;
    private boolean contentReady;

    TJPlacement(String name, TJPlacementListener listener) {
        this.name = name;
        this.listener = listener;
    }

    public void setVideoListener(TJPlacementVideoListener listener) {
        videoListener = listener;
    }

    public void requestContent() {
        final TJError error = !Tapjoy.isConnected()
                ? new TJError(ERROR_NOT_CONNECTED, "Tapjoy is not connected")
                : TextUtils.isEmpty(name) ? new TJError(ERROR_NO_PLACEMENT_NAME, "The placement has no name") : null;
        handler.post(() -> {
            if (error != null) {
                listener.onRequestFailure(this, error);
                return;
            }
            contentReady = true;
            listener.onRequestSuccess(this);
            listener.onContentReady(this);
        });
    }

    public boolean isContentReady() {
        return contentReady;
    }

    public void showContent() {
        final boolean shown = contentReady;
        contentReady = false;
        handler.post(() -> {
            if (!shown) {
                if (videoListener != null) {
                    videoListener.onVideoError(this, "No content is ready for placement " + name);
                }
                return;
            }
            listener.onContentShow(this);
            if (videoListener != null) {
                videoListener.onVideoStart(this);
                videoListener.onVideoComplete(this);
            }
            listener.onContentDismiss(this);
        });
    }
}
