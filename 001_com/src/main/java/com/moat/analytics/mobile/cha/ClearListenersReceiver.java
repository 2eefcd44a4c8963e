/*
 * Broadcast receiver that, on any intent, asks its JavaScriptBridge to clear its listeners.
 */
package com.moat.analytics.mobile.cha;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class ClearListenersReceiver extends BroadcastReceiver {
	private JavaScriptBridge bridge;

	ClearListenersReceiver(final JavaScriptBridge bridge) {
		this.bridge = bridge;
	}
	
	public final void onReceive(final Context context, final Intent intent) {
		try {
			bridge.clearListeners();
		} catch (final Exception e) {
			ExceptionReporter.report(e);
		}
	}
}
