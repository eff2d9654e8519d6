package com.elderix.sdk;

import static org.junit.Assert.assertTrue;

import com.elderix.stub.AdServerStub;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

import javax.net.ssl.HttpsURLConnection;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AdServerReachTest {
    @Before
    public void up() throws Exception {
        AdServerStub.start();
    }

    @After
    public void down() {
        AdServerStub.stop();
    }

    @Test
    public void configOverHttps() throws Exception {
        HttpsURLConnection c = (HttpsURLConnection) new URL("https://adserver.ads.example/config").openConnection();
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8")) {
            String body = s.useDelimiter("\\A").next();
            assertTrue(body, body.contains("\"ad_source_key\""));
        }
    }
}
