/*
 * Callback with one method, onReady, which is handed a WebSocketClient.
 */
package com.elderix.sdk.debugserver;

public interface ConnectionListener {
	void onReady(WebSocketClient paramWebSocketClient);
}
