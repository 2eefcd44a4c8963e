// Stand-in for the Chartboost SDK's host of a video impression's views (an ad service's internals,
// not rebuilt here): the handler, images, flags and playback state that the panels and the video
// controls read and set, its view controller, the overlay that plays the video (PlaybackOverlay), and
// its assets (JSON: an asset's point is its "x" and "y"). What it is told is kept in events.
package com.chartboost.sdk.impl;

import android.content.Context;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.chartboost.sdk.ViewController;
import com.chartboost.sdk.Libraries.CBUtility;
import com.chartboost.sdk.Libraries.DeviceScale;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class HostContainer {

    public final Handler handler = new Handler(Looper.getMainLooper());
    public final Map<Object, Runnable> pendingCallbacks = new HashMap<>();
    public final List<String> events = new ArrayList<>();
    public DeviceScale iconImage;
    public DeviceScale watchButtonImage;
    public DeviceScale deviceScale;
    public boolean panelVisible;
    public boolean showProgressBar = true;
    public boolean controlsAllowed = true;
    public int videoPosition;
    public int videoDuration;
    private final JSONObject assets;
    private final PlaybackOverlay overlay;
    private final ViewController controller = new ViewController();
    private boolean videoStarted;

    public HostContainer(JSONObject assets, PlaybackOverlay overlay) {
        this.assets = assets;
        this.overlay = overlay;
    }

    public JSONObject getAssets() {
        return assets;
    }

    public Point getAssetPoint(String name) {
        JSONObject asset = assets.optJSONObject(name);
        return new Point(asset.optInt("x"), asset.optInt("y"));
    }

    /** The image's size in display pixels, times scale. */
    public void applyImageSize(LinearLayout.LayoutParams params, DeviceScale image, float scale) {
        params.width = Math.round(image.getBitmap().getWidth() / image.getScaleFactor() * scale);
        params.height = Math.round(image.getBitmap().getHeight() / image.getScaleFactor() * scale);
    }

    public ViewController getController() {
        return controller;
    }

    public PlaybackOverlay getOverlay() {
        return overlay;
    }

    /** In portrait the video plays full screen, on black. */
    public boolean usesBlackBackground() {
        return CBUtility.isPortrait(CBUtility.getOrientation());
    }

    public boolean isVideoStarted() {
        return videoStarted;
    }

    public void setVideoStarted(boolean started) {
        videoStarted = started;
    }

    /** Controls are offered once the video has started. */
    public boolean canShowControls() {
        return videoStarted;
    }

    public void notifyVideoStarted() {
        events.add("videoStarted");
    }

    public void onVideoClick(JSONObject click) {
        events.add("videoClick " + click);
    }

    public void onVideoError() {
        events.add("videoError");
    }

    public void showLayout(boolean show, View layout) {
        layout.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /** Plays the video; its post layout (the end card) is there once the video has completed. */
    public static class PlaybackOverlay {

        private final Context context;
        private RelativeLayout postLayout;
        private boolean videoComplete;

        public PlaybackOverlay(Context context) {
            this.context = context;
        }

        public boolean hasPostLayout() {
            return videoComplete;
        }

        public RelativeLayout getPostLayout(boolean create) {
            if (postLayout == null && create) {
                postLayout = new RelativeLayout(context);
                postLayout.setVisibility(View.GONE);
            }
            return postLayout;
        }

        public void onVideoComplete() {
            videoComplete = true;
        }
    }
}
