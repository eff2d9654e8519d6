package com.elderix.sdk.debugserver;

/**
 * Receives each text frame payload, decoded with the platform default charset.
 */
public interface MessageListener {
	void onMessage(String paramString);
}
