/*
 * Reads the string result of a WebView script run for the JavaScriptBridge: "true" reports the ad
 * found and stops retries, while null, "null" or "false" counts an attempt.
 */
package com.moat.analytics.mobile.cha;

import android.webkit.ValueCallback;

final class ScriptResultCallback implements ValueCallback<String> {
	private JavaScriptBridge bridge;

	ScriptResultCallback(final JavaScriptBridge bridge) {
		this.bridge = bridge;
	}
	// "true" means the ad was found; "false" means the bridge answered but no ad yet
	@Override
	public final void onReceiveValue(final String value) {
		if ((value != null) && !value.equalsIgnoreCase("null") && !value.equalsIgnoreCase("false")) {
			if (value.equalsIgnoreCase("true")) {
				// Skips the found-ad callbacks when adFound is already set.
				if (!bridge.adFound) {
					bridge.onAdFound();
					DebugLogger.log(3, "JavaScriptBridge", bridge, "Javascript has found ad");
					bridge.notifyAdFound();
				}
				bridge.stopRetryTimer();
				return;
			} else{
				DebugLogger.log(3, "JavaScriptBridge", bridge, "Received unusual value from Javascript:"+value);				
			}
		} else {
			DebugLogger.log(3, "JavaScriptBridge", bridge, "Received value is:"+(value == null ? "null":"(String)"+value));
			// The check runs before the increment, so at 150 or more it fires on this and every
			// later miss.
			if (bridge.attemptCount >= 150) {
				DebugLogger.log(3, "JavaScriptBridge", bridge, "Giving up on finding ad");
				bridge.onAdNotFound();
			}
			bridge.attemptCount++;
			// Only a literal "false" connects the bridge, and only while it is unconnected.
			if ((value != null) && (value.equalsIgnoreCase("false")) && !bridge.connected){
				bridge.setBridge();
				DebugLogger.log(3, "JavaScriptBridge", bridge, "Bridge connection established");
				return;
			}		
		}
	}
}
