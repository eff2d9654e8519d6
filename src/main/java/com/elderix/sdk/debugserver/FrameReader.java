/*
 * A background thread reads WebSocket frames from the client's socket and passes each one on by
 * opcode. Each pass reads the header, the extended length, the optional masking key and the
 * payload, and unmasks the payload in place. Text goes to the client's messageListener; fragmented
 * text is first joined in a buffer. A close frame clears client.connected, pings go to
 * WebSocketClient.handlePing, and pongs go to pongListener. The loop stops when the socket
 * disconnects, the stream ends or the flag is cleared, and then it closes the socket. Any
 * exception is logged, clears the flag and also closes the socket.
 */
package com.elderix.sdk.debugserver;

import com.elderix.sdk.net.Logger;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.nio.ByteBuffer;

final class FrameReader extends Thread {
	final WebSocketClient client;
	private Socket socket = null;
	private InputStream input = null;
	private WebSocketFrame frame = null;
	/**
	 * Holds a fragmented text message from its first non-final text frame until the final
	 * continuation frame; it is null at all other times.
	 */
	private ByteArrayOutputStream fragments = null;

	public FrameReader(WebSocketClient paramClient, Socket paramSocket) {
		this.client = paramClient;
		this.socket = paramSocket;
	}

	@Override
	public final void run() {
		// Only the first header byte of each frame goes into this array; every other field is read
		// straight from the stream.
		byte[] arrayOfByte = new byte[4096];
		try {
			this.input = this.socket.getInputStream();
			DataInputStream localDataInputStream = new DataInputStream(this.input);
			while (this.socket.isConnected() && this.client.connected) {
				// Each frame is read from the stream field by field, taking exactly the bytes it declares.
				// End of stream marks the client disconnected.
				if (localDataInputStream.read(arrayOfByte, 0, 1) == -1) {
					this.client.connected = false;
					break;
				}
				WebSocketClient localWebSocketClient = this.client;
				WebSocketFrame localWebSocketFrame1 = new WebSocketFrame(localWebSocketClient);
				byte b1 = arrayOfByte[0];
				// The top bit is FIN and the low four bits are the opcode, so a first byte of 0x81
				// gives fin true and opcode 1.
				localWebSocketFrame1.fin = ((b1 & 0x80) != 0);
				localWebSocketFrame1.opcode = ((byte) (b1 & 0xF));
				byte b2 = localDataInputStream.readByte();
				// The top bit of the second byte flags a masked payload, and the low seven bits
				// are the length or the 126/127 marker.
				int i = (b2 & 0x80) != 0 ? 1 : 0;
				b2 = (byte) (b2 & 0x7F);
				// 126 and 127 announce an extended big-endian length of 2 or 8 bytes
				int k;
				long j;
				if (b2 == 127) {
					k = 8;
					j = 0;
				} else if (b2 == 126) {
					k = 2;
					j = 0;
				} else {
					k = 0;
					j = b2;
				}
				// Bytes are shifted in most significant first, so marker 126 followed by 0x01 0x00
				// gives a length of 256.
				while (k-- > 0) {
					j = j << 8 | (localDataInputStream.readByte() & 0xFF);
				}
				byte[] arrayOfByte2 = null;
				if (i != 0) {
					arrayOfByte2 = new byte[4];
					// The four-byte masking key comes before the payload on the wire, so it has to
					// be read before the payload.
					localDataInputStream.readFully(arrayOfByte2, 0, 4);
				}
				// A negative 8-byte length or one too large for an array throws,
				// which is logged and ends the reader.
				if (j < 0L || j > Integer.MAX_VALUE) {
					throw new IOException("Invalid frame length: " + j);
				}
				localWebSocketFrame1.payload = new byte[(int) j];
				localDataInputStream.readFully(localWebSocketFrame1.payload, 0, (int) j);
				// Payload byte n is XORed with key byte n % 4, which turns the masked data back
				// into the plain payload.
				if (i != 0)
					for (int i2 = 0; i2 < localWebSocketFrame1.payload.length; i2++)
						localWebSocketFrame1.payload[i2] ^= arrayOfByte2[(i2 % 4)];
				this.frame = localWebSocketFrame1;
				WebSocketFrame localWebSocketFrame2 = this.frame;
				switch (localWebSocketFrame2.opcode) {
				case 1:
					if (!localWebSocketFrame2.fin) {
						// A new non-final text frame replaces the buffer, so any earlier
						// unfinished message is dropped.
						this.fragments = new ByteArrayOutputStream();
						this.fragments.write(localWebSocketFrame2.payload, 0,
								localWebSocketFrame2.payload.length);
						continue;
					}
					if (this.client.messageListener != null)
						this.client.messageListener
								.onMessage(new String(localWebSocketFrame2.payload, "UTF-8"));
					continue;
				// The close frame only clears the flag, and the while condition then ends the
				// loop; no close frame is sent back from here.
				case 8:
					this.client.connected = false;
					continue;
				case 9:
					WebSocketClient.handlePing(this.client,
							localWebSocketFrame2.payload);
					continue;
				case 10:
					if (this.client.pongListener != null)
						this.client.pongListener.onPong(new String(
								localWebSocketFrame2.payload));
					continue;
				// A continuation frame that arrives with no text message in progress is ignored.
				case 0:
					if (this.fragments != null) {
						this.fragments.write(localWebSocketFrame2.payload, 0,
								localWebSocketFrame2.payload.length);
						if (localWebSocketFrame2.fin) {
							if (this.client.messageListener != null)
								this.client.messageListener
										.onMessage(new String(this.fragments.toByteArray(), "UTF-8"));
							this.fragments = null;
						}
					}
					continue;
				// Any other opcode, binary included, is read and then discarded.
				default:
					continue;
				}
			}
			if (this.socket != null)
				this.socket.close();
			return;
		} catch (Exception localException) {
			Logger.logException(localException);
			this.client.connected = false;
			if (this.socket != null) {
				try {
					this.socket.close();
				} catch (IOException localIOException) {
					Logger.logException(localIOException);
				}
			}
		}
	}
}
