/*
 * Holds a frame's FIN flag, opcode and payload together with the client it belongs to.
 */
package com.elderix.sdk.debugserver;

public final class WebSocketFrame {
	boolean	fin;
	byte	opcode;
	byte[]	payload;
	final WebSocketClient owner;
	
	public WebSocketFrame(WebSocketClient socket) {
		this.owner = socket;
	}
}
