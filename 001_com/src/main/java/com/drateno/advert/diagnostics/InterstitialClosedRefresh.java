/*
 * Runs on the UI thread after an interstitial closes. It rewrites the status view with the current
 * app key and device id, then shows the debug panel again for the same activity, reusing the
 * existing popup.
 */
package com.drateno.advert.diagnostics;

import sdk.base.util.common.MetaDataUtils;

import com.drateno.advert.util.OnlineConfigUtils;

class InterstitialClosedRefresh implements Runnable {
    final InterstitialCallbackAdapter adapter;

    InterstitialClosedRefresh(InterstitialCallbackAdapter adapter) {
        this.adapter = adapter;
    }

    public void run() {
        String gameSecretStr =  OnlineConfigUtils.getGameAppKey(this.adapter.listener.activity);
        String yDeviceIdStr = MetaDataUtils.getString(this.adapter.listener.activity, "YDEVICEID");
        String idsStr = "AppKey: " + gameSecretStr + "\nDeviceId: " + yDeviceIdStr;
        this.adapter.listener.statusView.setText(idsStr);
        DebugPanel.showPanel(this.adapter.listener.activity);
    }
}
