/*
 * Callback for pong messages; DebugServer implements it by logging the text in debug builds.
 */
package com.elderix.sdk.debugserver;

public interface PongListener {
	public void onPong(String id);
}
