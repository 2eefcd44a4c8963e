package com.moat.analytics.mobile.cha;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.webkit.ValueCallback;
import android.webkit.WebView;

/**
 * The ad SDK's part for the viewability analytics: starts it, then answers the bridge's script
 * as an ad page would; prints what it reports.
 */
public class BridgeDemo {

    public static void run(Activity activity) {
        MoatAnalytics analytics = MoatAnalytics.getInstance();
        analytics.start(activity.getApplication());
        System.out.println("analytics: started " + analytics.getClass().getSimpleName());

        WebView webView = new WebView(activity);
        final JavaScriptBridge bridge = new JavaScriptBridge(webView, "adFound()");
        bridge.listeners.add(() -> System.out.println("analytics bridge: ad found after " + bridge.attemptCount + " answers"));
        shadowOf(Looper.getMainLooper()).idle();
        ValueCallback<String> answer = shadowOf(webView).getLastEvaluatedJavascriptCallback();
        answer.onReceiveValue("false");
        System.out.println("analytics bridge: connected=" + bridge.connected);
        answer.onReceiveValue("true");
    }
}
