/*
 * Hides the shared debug panel when an interstitial shows; the adapter argument is ignored.
 */
package com.drateno.advert.diagnostics;

class InterstitialShownDismiss implements Runnable {
    InterstitialShownDismiss(InterstitialCallbackAdapter adapter) {
    }

    public void run() {
        DebugPanel.testPanel.dismiss();
    }
}
