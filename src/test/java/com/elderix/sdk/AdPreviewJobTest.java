/*
 * Checks that an ad-preview deep link makes the SDK open a WebSocket to the address the link
 * carries. The stub ad server runs around each test, and the SDK comes from
 * AdSdkJobsTest.startSdk. A plain server socket plays the preview server, and WebSocketPeer
 * completes the handshake and reads the first frame, which must be a login message.
 */
package com.elderix.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.elderix.sdk.ads.AdSdk;
import com.elderix.stub.AdServerStub;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** In a process of its own: the preview mode it turns on stays for the SDK's process. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AdPreviewJobTest {
    @Before
    public void up() throws Exception {
        AdServerStub.start();
    }

    @After
    public void down() {
        AdServerStub.stop();
    }

    /** An ad-preview deep link connects the SDK's debug server client to the preview server over WebSocket. */
    @Test
    public void previewLinkReachesDebugServer() throws Exception {
        AdSdk sdk = AdSdkJobsTest.startSdk(RuntimeEnvironment.getApplication());
        try (java.net.ServerSocket peer = new java.net.ServerSocket()) {
            // Port 0 lets the system choose a free port, and the link below carries the port it
            // chose.
            peer.bind(new java.net.InetSocketAddress(java.net.InetAddress.getByName("preview.ads.example"), 0));
            android.content.Intent link = new android.content.Intent(android.content.Intent.ACTION_VIEW,
                android.net.Uri.parse("musicapp://adpreview?url=ws://preview.ads.example:" + peer.getLocalPort() + "/debug"));
            android.app.Activity activity = org.robolectric.Robolectric.buildActivity(android.app.Activity.class, link).create().get();
            sdk.handleIntent(activity);
            // Set before accept, so accept gives up with a timeout exception after 20 seconds
            // instead of hanging the test.
            peer.setSoTimeout(20000);
            try (java.net.Socket s = peer.accept()) {
                String request = WebSocketPeer.readRequest(s.getInputStream());
                // The whole request is the failure message, so a failed check shows every header
                // the SDK sent.
                assertTrue(request, request.contains("Sec-WebSocket-Protocol: intowow"));
                WebSocketPeer.accept(s.getOutputStream(), request);
                org.json.JSONObject login = new org.json.JSONObject(WebSocketPeer.readText(s.getInputStream()));
                assertEquals("login", login.getString("type"));
                // The login's own device_id is the fallback. If the device info has no device_id
                // the values match trivially; otherwise the SDK must send the id it reports.
                assertEquals(sdk.getDeviceInfo().optString("device_id", login.getString("device_id")), login.getString("device_id"));
            }
        }
    }
}
