/*
 * Rewrites the status view with the current app key and device id after a video closes. It builds
 * the text the same way DebugPanel does but leaves the panel as it is.
 */
package com.drateno.advert.diagnostics;

import sdk.base.util.common.MetaDataUtils;

import com.drateno.advert.util.OnlineConfigUtils;

class VideoClosedRefresh implements Runnable {
    final VideoCallbackAdapter adapter;

    VideoClosedRefresh(VideoCallbackAdapter adapter) {
        this.adapter = adapter;
    }

    public void run() {
        String gameSecretStr =  OnlineConfigUtils.getGameAppKey(this.adapter.listener.activity);
        String yDeviceIdStr = MetaDataUtils.getString(this.adapter.listener.activity, "YDEVICEID");
        String idsStr = "AppKey: " + gameSecretStr + "\nDeviceId: " + yDeviceIdStr;
        this.adapter.listener.statusView.setText(idsStr);
    }
}
