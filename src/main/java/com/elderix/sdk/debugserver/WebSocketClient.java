/*
 * Minimal WebSocket client that does all its connecting inside the constructor: it parses the URL,
 * opens a TCP socket with retries, performs the HTTP upgrade handshake, then starts a FrameReader
 * on the socket and reports success through ConnectionListener.onReady. Outgoing data goes through
 * sendText and handlePing, and both build a single masked, final frame in sendFrame. close shuts
 * the socket and waits for the reader thread to finish.
 */
package com.elderix.sdk.debugserver;

import com.elderix.sdk.net.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URI;
import java.security.SecureRandom;
import java.util.UUID;

public final class WebSocketClient {

	private String protocol = null;
	private String url = null;
	private String host = null;
	private String path = "/";
	/**
	 * Becomes true only after a successful handshake, and close resets it.
	 */
	boolean connected = false;
	/**
	 * Client frames are masked while this is true; the field is private and nothing in this class
	 * changes it.
	 */
	private boolean masking = true;
	private int port = 0;
	private Socket socket = null;
	private OutputStream outputStream = null;
	private InputStream inputStream = null;
	private ConnectionListener listener = null;
	/**
	 * Filled in by DebugServer.onReady, after the constructor has already started the reader.
	 */
	MessageListener	messageListener = null;
	PongListener	pongListener = null;
	
	private FrameReader readerThread = null;
	
	/**
	 * Blocks the caller through connection, retries and handshake; on any failure it returns with
	 * connected false and without calling the listener.
	 */
	public WebSocketClient(String url, String protocol, ConnectionListener listener) {
		this.protocol = protocol;
		this.url = url;
		this.listener = listener;
		
		// establish a connection
		try {
			URI u = new URI(this.url);
			
			this.host = u.getHost();
			this.port = u.getPort() != -1 ? u.getPort() : ("wss".equalsIgnoreCase(u.getScheme()) || "https".equalsIgnoreCase(u.getScheme()) ? 443 : 80);
			this.path = (null == u.getRawPath() || u.getRawPath().isEmpty() ? "/" : u.getRawPath()) + (null == u.getRawQuery() ? "" : "?" + u.getRawQuery());
			
			// connect, allowing up to two attempts
			connectWithRetry(3);
			
			// socket is null here when every attempt failed.
			if (null != socket && socket.isConnected()) {
				outputStream = socket.getOutputStream();
				inputStream = socket.getInputStream();
				
				// handshake
				if (handshake(socket, inputStream)) {
					connected = true;
					
					// start reading frames, then notify the listener
					readerThread = new FrameReader(this, socket);
					readerThread.start();
					
					if (null != this.listener) {
						this.listener.onReady(this);
					}
				} else {
					close();
				}
			}
		} catch (Exception e) {
			Logger.logException(e);
		}
	}
	
	/**
	 * Sends the upgrade request with a fresh random key, then reads the reply headers; success
	 * requires status 101 and both an Upgrade and a Sec-WebSocket-Accept line.
	 */
	private boolean handshake(Socket sck, InputStream is) throws IOException {
		byte[] bt = new byte[4096];
		byte[] nonce = new byte[16];
		new SecureRandom().nextBytes(nonce);
		// Sixteen random bytes encode to a 24-character key ending in "==".
		String key = base64(nonce);
		
		writeRaw("GET " + path + " HTTP/1.1\n");
		writeRaw("Host: " + host + ":" + port + "\n");
		writeRaw("User-Agent: Dalvik/1.6.0 (Linux; U; Android 4.2.2; HTC One X Build/JDQ39)\n");
		writeRaw("Accept-Encoding: gzip, deflate\n");
		writeRaw("Accept: */*\n");
		writeRaw("Pragma: no-cache\n");
		writeRaw("Cache-Control: no-cache\n");
		writeRaw("Sec-WebSocket-Version: 13\n");
		writeRaw("Sec-WebSocket-Key: " + key + "\n");
		writeRaw("Sec-WebSocket-Extensions: x-webkit-deflate-frame\n");
		writeRaw("Connection: Upgrade\n");
		writeRaw("Upgrade: websocket\n");
		
		if (null != protocol) {
			writeRaw("Sec-WebSocket-Protocol: " + protocol + "\n");
		}
		
		// The blank line ends the request headers.
		writeRaw("\r\n");
		
		flush();
		
		String str = "";
		int code = 0;
		String upgrade = null;
		String accept = null;
		
		if (sck.isConnected()) {
			// Reads up to the blank line that ends the reply, so a first frame sent with it stays
			// in the stream for FrameReader.
			int i = 0;
			// The loop also stops after 4096 bytes or at end of stream.
			while (i < bt.length && !(i >= 4 && bt[i - 4] == '\r' && bt[i - 3] == '\n' && bt[i - 2] == '\r' && bt[i - 1] == '\n')) {
				int c = is.read();
				if (c == -1) {
					break;
				}
				bt[i++] = (byte) c;
			}
			if (i != 0) {
				try {
					str = new String(bt, 0, i);
					String[] data = str.split("\n");
					
					for (String s : data) {
						// Uppercasing makes header names match regardless of case.
						s = s.toUpperCase();
						
						if (s.indexOf("HTTP/") == 0) {
							// "HTTP/1.1 101 Switching Protocols" splits on spaces into a second
							// token of "101"; a line without a space throws, is caught below and
							// the handshake fails.
							code = Integer.parseInt(s.split(" ")[1]);
						} else if (s.indexOf("UPGRADE") == 0) {
							upgrade = s.split(" ")[1];
						} else if (s.indexOf("SEC-WEBSOCKET-ACCEPT") == 0) {
							accept = s.split(" ")[1];
						}
					}
					
					return code == 101 && upgrade != null && accept != null; 
				} catch (Exception e) {
					Logger.logException(e);
				}
			}
		}
		
		return false;
	}
	
	/**
	 * Packs each three bytes into 24 bits and emits four 6-bit characters, padding with '=' when
	 * the last group is short: 16 bytes give five full groups plus one byte, so 20 + 2 + "==" = 24
	 * characters.
	 */
	private static String base64(byte[] in) {
		String a = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < in.length; i += 3) {
			int b = ((in[i] & 0xFF) << 16) | (i + 1 < in.length ? (in[i + 1] & 0xFF) << 8 : 0) | (i + 2 < in.length ? in[i + 2] & 0xFF : 0);
			sb.append(a.charAt((b >> 18) & 63)).append(a.charAt((b >> 12) & 63));
			sb.append(i + 1 < in.length ? a.charAt((b >> 6) & 63) : '=');
			sb.append(i + 2 < in.length ? a.charAt(b & 63) : '=');
		}
		return sb.toString();
	}
	
	/**
	 * retry is decremented before the check, so n allows n-1 attempts: 3 tries at 2 and at 1,
	 * pausing 5 seconds after each failure.
	 */
	private void connectWithRetry(int retry) {
		retry --;
		if (retry > 0) {
			try {
				// Releases any socket left from an earlier attempt before opening a new one.
				close();
				
				socket = new Socket();
				socket.setKeepAlive(true);
				socket.setReuseAddress(true);
				socket.setSoLinger(false, 0);
				// A timeout of 0 means reads block with no limit.
				socket.setSoTimeout(0);
				socket.setTcpNoDelay(true);
				
				InetSocketAddress socketAddress = new InetSocketAddress(host, port);
				socket.connect(socketAddress);
			} catch (IOException e) {
				Logger.logException(e);
				socket = null;
				try {
					// An interrupt during the pause stops retrying and leaves socket null.
					Thread.sleep(5000);
					// retry
					connectWithRetry(retry);
				} catch (InterruptedException e1) {
					Logger.logException(e1);
				}				
			}
		}
	}
	
	/**
	 * Closing the socket comes before the join.
	 */
	public final void close() {
		try {
			connected = false;
			if (null != socket) {
				socket.close();
			}
			if (null != readerThread) {
				// Joining from the reader thread itself would wait forever, so that case only
				// clears the reference.
				if (readerThread != Thread.currentThread()) {
					readerThread.join();
				}
				readerThread = null;
			}
		} catch (Exception e) {
			Logger.logException(e);
		}		
	}
	
	private void flush() throws IOException {
		if (null != outputStream) {
			outputStream.flush();
		}
	}
	
	private void writeRaw(String s) throws IOException {
		writeBytes(s.getBytes());
	}
	
	private void writeBytes(byte[] bytes) throws IOException {
		if (null != outputStream) {
			outputStream.write(bytes);
		}
	}
	
	/**
	 * Synchronized so frames written from different threads, such as a text send and a pong, never
	 * interleave their bytes.
	 */
	private synchronized void sendFrame(int frameCount, byte[] data) throws IOException {
		byte[] frame = sendHeader(frameCount, data);
		// header size, including the mask when masking
		int offset = frame.length - data.length;

		System.arraycopy(data, 0, frame, offset, data.length);
		if (this.masking) {
			byte[] mask = { (byte) Math.floor(Math.random() * 256),
					(byte) Math.floor(Math.random() * 256),
					(byte) Math.floor(Math.random() * 256),
					(byte) Math.floor(Math.random() * 256) };

			// The mask fills the last four header bytes, just before the payload.
			System.arraycopy(mask, 0, frame, offset - 4, mask.length);

			// Each payload byte is XORed with mask[i % 4]; a 5-byte masked text has a 6-byte
			// header, an 11-byte frame and the mask at indexes 2 to 5.
			for (int i = 0; i < frame.length - offset; i++) {
				frame[offset + i] = (byte) (frame[offset + i] ^ (mask[i % 4]));
			}
		}

		writeBytes(frame);
		flush();
	}
	
	/**
	 * Sizes the frame as header plus payload and fills in the header only; the header is 2, 4 or
	 * 10 bytes, plus 4 for the mask when masking.
	 */
	private byte[] sendHeader(int frameCount, byte[] data) {
		int offset = 0;
		int length = data.length + 0 + 0;

		if (length <= 125)
			offset += 2;
		else if (length <= 65535)
			offset += 4;
		else
			offset += 10;

		if (masking) {
			offset += 4;
		}

		final byte[] frame = new byte[length + offset];
		// The high bit marks the frame as final; frameCount goes into the low bits as the opcode,
		// 0x01 from sendText and 0x0A from handlePing.
		frame[0] = (byte) (0x80 | (byte) frameCount);

		int mask = 0;
		if (masking) {
			mask = 0x80;
		}

		if (length <= 125)
			frame[1] = (byte) (0 | mask | length);
		else if (length <= 65535) {
			frame[1] = (byte) (0 | mask | 126);
			// A 16-bit length is written big-endian: 300 gives 300 / 256 = 1 in byte 2 and 300 %
			// 256 = 44 in byte 3.
			frame[2] = (byte) ((double) length / 0x100);
			frame[3] = (byte) ((double) length % 0x100);
		}

		else {
			// Lengths above 65535 use eight bytes, most significant first, each divisor being a
			// power of 256.
			long len = length;
			frame[1] = (byte) (0 | mask | 127);
			frame[2] = (byte) ((len / 72057594037927936L) % 0x100);
			frame[3] = (byte) ((len / 281474976710656L) % 0x100);
			frame[4] = (byte) ((len / 1099511627776L) % 0x100);
			frame[5] = (byte) ((len / 4294967296L) % 0x100);
			frame[6] = (byte) ((len / 16777216L) % 0x100);
			frame[7] = (byte) ((len / 65536L) % 0x100);
			frame[8] = (byte) ((len / 256L) % 0x100);
			frame[9] = (byte) (len % 0x100);
		}

		return frame;
	}
	
	public final void sendText(String text) throws IOException {
		// The frame length counts UTF-8 bytes, not characters.
		sendFrame(0x01, text.getBytes("UTF-8"));
	}

	/**
	 * Answers a ping with a pong carrying the same payload.
	 */
	static void handlePing(WebSocketClient client, byte[] payload) {
		try {
			// A null payload is answered with an empty pong.
			client.sendFrame(0x0A, payload == null ? new byte[0] : payload);
		} catch (IOException e) {
			Logger.logException(e);
		}
	}
}
