/*
 * Broadcast receiver that refreshes its JavaScriptBridge on each intent, then calls onTimeout once
 * more than 30 seconds have passed since the bridge's start time.
 */
package com.moat.analytics.mobile.cha;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class RefreshReceiver extends BroadcastReceiver {
	private JavaScriptBridge bridge;

	RefreshReceiver(final JavaScriptBridge bridge) {
		this.bridge = bridge;
	}
	
	public final void onReceive(final Context context, final Intent intent) {
		try {
			bridge.refresh();
		} catch (final Exception e) {
			ExceptionReporter.report(e);
		}
		// This check runs even if refresh threw.
		if (System.currentTimeMillis() - bridge.startTimeMillis > 30000L) {
			bridge.onTimeout();
		}
	}
}
