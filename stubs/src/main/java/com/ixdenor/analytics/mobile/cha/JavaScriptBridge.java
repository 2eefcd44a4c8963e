// Stand-in for the viewability analytics' bridge to its tracking script in an ad's WebView (an ad
// service's internals, not rebuilt here). A retry timer asks the page every 200 ms through refresh,
// whose answers go to JavaScriptBridge$1, until stopRetryTimer or onAdNotFound stops it; the state
// that $1, $4 and $5 read and set; listeners that notifyAdFound runs and clearListeners drops;
// onTimeout gives up on both. It has no anonymous or local classes: theirs would be compiled as
// JavaScriptBridge$1, $2, ... and clash with the files of those names.
package com.ixdenor.analytics.mobile.cha;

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
        webView.evaluateJavascript(script, new JavaScriptBridge$1(this));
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
