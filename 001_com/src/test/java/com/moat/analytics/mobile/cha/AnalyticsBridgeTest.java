/*
 * Tests the Moat analytics singleton and the JavaScriptBridge under Robolectric's WebView shadow.
 * The bridge evaluates its script in the WebView and gets answers through a ValueCallback, which
 * the tests take from the shadow and call directly with chosen answers. bridge() adds a listener
 * that counts found ads, and retrying() checks whether the bridge's retry runnable is still
 * pending on its handler. The refresh and clear broadcast receivers are exercised against the same
 * bridge.
 */
package com.moat.analytics.mobile.cha;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsBridgeTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final WebView webView = new WebView(context);
    /**
     * Counts calls to the listener that bridge() adds; the tests expect at most one.
     */
    private int found;

    private JavaScriptBridge bridge() {
        JavaScriptBridge bridge = new JavaScriptBridge(webView, "adFound()");
        bridge.listeners.add(() -> found++);
        return bridge;
    }

    private boolean retrying(JavaScriptBridge bridge) {
        // A pending retry timer means the bridge will ask the page again; none pending means it
        // has stopped.
        return bridge.handler.hasCallbacks(bridge.retryTimer);
    }

    @Test
    public void getInstanceKeepsOneInstanceAndTheNoOpOneWhenConstructionFails() throws Exception {
        Field instance = MoatAnalytics.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // Cleared so getInstance has to build a new instance.
        instance.set(null, null);
        MoatAnalytics analytics = MoatAnalytics.getInstance();
        assertTrue(analytics instanceof MoatAnalyticsImpl);
        assertSame(analytics, MoatAnalytics.getInstance());

        // made on a thread without a Looper, the working one can't be built
        instance.set(null, null);
        MoatAnalytics[] made = new MoatAnalytics[1];
        // A thread created this way has no Looper, so the working implementation cannot be built
        // there.
        Thread thread = new Thread(() -> made[0] = MoatAnalytics.getInstance());
        thread.start();
        thread.join();
        assertTrue(made[0] instanceof NoOp.MoatAnalytics);
        // The no-op fallback is kept as the instance and returned again on the main thread.
        assertSame(made[0], MoatAnalytics.getInstance());
        // Cleared again so the no-op instance does not reach other tests.
        instance.set(null, null);
    }

    @Test
    public void answersCountConnectOnFalseAndReportFoundOnceOnTrue() {
        JavaScriptBridge bridge = bridge();
        // Runs the bridge's first evaluation, so the shadow has a callback to return.
        shadowOf(getMainLooper()).idle();
        ValueCallback<String> answer = shadowOf(webView).getLastEvaluatedJavascriptCallback();

        // The string "null" counts as an attempt but not as a connection; "false" counts one and
        // marks the bridge connected.
        answer.onReceiveValue("null");
        assertEquals(1, bridge.attemptCount);
        assertFalse(bridge.connected);
        answer.onReceiveValue("false");
        assertEquals(2, bridge.attemptCount);
        assertTrue(bridge.connected);
        answer.onReceiveValue("true");
        // A second "true" does not call the listener again, and retrying stops after the first.
        answer.onReceiveValue("true");
        assertTrue(bridge.adFound);
        assertEquals(1, found);
        assertFalse(retrying(bridge));
    }

    @Test
    public void answersGiveUpAfter150() {
        JavaScriptBridge bridge = bridge();
        shadowOf(getMainLooper()).idle();
        ValueCallback<String> answer = shadowOf(webView).getLastEvaluatedJavascriptCallback();
        // One hundred fifty empty answers still leave a retry pending; the next one makes the
        // bridge give up.
        for (int i = 0; i < 150; i++) {
            answer.onReceiveValue(null);
        }
        assertTrue(retrying(bridge));
        answer.onReceiveValue(null);
        assertFalse(retrying(bridge));
        assertEquals(0, found);
    }

    @Test
    public void refreshBroadcastTimesOutAfter30Seconds() {
        JavaScriptBridge bridge = bridge();
        RefreshReceiver receiver = new RefreshReceiver(bridge);
        receiver.onReceive(context, new Intent());
        // A refresh evaluates the script given to the constructor again and restarts the retry
        // timer.
        assertEquals("adFound()", shadowOf(webView).getLastEvaluatedJavascript());
        assertTrue(retrying(bridge));

        // Moving the start back by 30001 ms makes the session just over 30 seconds old, so the
        // next refresh stops retrying and drops the listeners.
        bridge.startTimeMillis -= 30001;
        receiver.onReceive(context, new Intent());
        assertFalse(retrying(bridge));
        assertTrue(bridge.listeners.isEmpty());
    }

    @Test
    public void clearBroadcastDropsTheListeners() {
        JavaScriptBridge bridge = bridge();
        new ClearListenersReceiver(bridge).onReceive(context, new Intent());
        assertTrue(bridge.listeners.isEmpty());
    }
}
