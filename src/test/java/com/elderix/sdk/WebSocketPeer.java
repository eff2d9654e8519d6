/*
 * Plays the server side of one WebSocket connection on a raw socket. The calls must come in this
 * order on the same socket's streams: readRequest takes the upgrade request, accept answers it
 * with a 101 response, and readText decodes the client's first frame.
 */
package com.elderix.sdk;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;

/** The test's side of a WebSocket (RFC 6455): reads the upgrade request, accepts it, reads one text frame. */
final class WebSocketPeer {
    private WebSocketPeer() {
    }

    static String readRequest(InputStream in) throws Exception {
        ByteArrayOutputStream head = new ByteArrayOutputStream();
        // Reads one byte at a time and stops at the blank line that ends the headers, so no byte
        // of the first frame is taken before readText.
        while (!head.toString("UTF-8").endsWith("\n\r\n")) {
            head.write(in.read());
        }
        return head.toString("UTF-8");
    }

    static void accept(OutputStream out, String request) throws Exception {
        String key = request.replaceAll("(?s).*Sec-WebSocket-Key: (\\S+).*", "$1");
        // The key plus the fixed GUID of RFC 6455, hashed with SHA-1 and Base64-encoded, is the
        // Sec-WebSocket-Accept value the client checks.
        byte[] sha = MessageDigest.getInstance("SHA-1").digest((key + "258EAFA5-E914-47DA-95CA-C5AB0DC85B11").getBytes(StandardCharsets.UTF_8));
        out.write(("HTTP/1.1 101 Switching Protocols\r\nUpgrade: websocket\r\nConnection: Upgrade\r\nSec-WebSocket-Accept: "
            + Base64.getEncoder().encodeToString(sha) + "\r\nSec-WebSocket-Protocol: intowow\r\n\r\n").getBytes(StandardCharsets.UTF_8));
        out.flush();
    }

    static String readText(InputStream raw) throws Exception {
        DataInputStream in = new DataInputStream(raw);
        in.readUnsignedByte();
        int b = in.readUnsignedByte();
        long len = b & 0x7f;
        // Lengths 126 and 127 mean the real length follows in 2 or 8 bytes. For example, a second
        // byte of 0x85 is a masked frame of 5 bytes.
        if (len == 126) {
            len = in.readUnsignedShort();
        } else if (len == 127) {
            len = in.readLong();
        }
        byte[] mask = new byte[4];
        if ((b & 0x80) != 0) {
            in.readFully(mask);
        }
        byte[] data = new byte[(int) len];
        in.readFully(data);
        for (int i = 0; i < data.length; i++) {
            data[i] ^= mask[i % 4];
        }
        return new String(data, StandardCharsets.UTF_8);
    }
}
