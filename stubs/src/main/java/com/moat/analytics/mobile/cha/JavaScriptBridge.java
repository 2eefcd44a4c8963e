// Stand-in for the viewability analytics' bridge to its tracking script in an ad's WebView (an ad
// service's internals, not rebuilt here). A retry timer asks the page every 200 ms through refresh,
// whose answers go to ScriptResultCallback, until stopRetryTimer or onAdNotFound stops it; the state
// that ScriptResultCallback, RefreshReceiver and ClearListenersReceiver read and set; listeners that
// notifyAdFound runs and clearListeners drops; onTimeout gives up on both.
package com.moat.analytics.mobile.cha;

import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.List;

public class JavaScriptBridge {

    boolean adFound;
    int attemptCount;
    boolean connected;
    long startTimeMillis = System.currentTimeMillis();
    final Handler handler = new Handler(Looper.getMainLooper());
    final List<Runnable> listeners = new ArrayList<>();
    final RetryTimer retryTimer = new RetryTimer();
    private final WebView webView;
    private final String script;

    JavaScriptBridge(WebView webView, String script) {
        this.webView = webView;
        this.script = script;
        handler.post(retryTimer);
    }

    void onAdFound() {
        adFound = true;
    }

    void onAdNotFound() {
        stopRetryTimer();
    }

    void setBridge() {
        connected = true;
    }

    void notifyAdFound() {
        for (Runnable listener : listeners) {
            listener.run();
        }
    }

    void clearListeners() {
        listeners.clear();
    }

    void stopRetryTimer() {
        handler.removeCallbacks(retryTimer);
    }

    void refresh() {
        webView.evaluateJavascript(script, new ScriptResultCallback(this));
    }

    void onTimeout() {
        stopRetryTimer();
        clearListeners();
    }

    final class RetryTimer implements Runnable {
        @Override
        public void run() {
            refresh();
            handler.postDelayed(this, 200);
        }
    }
}
