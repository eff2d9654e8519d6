/*
 * Sends a UTF-8 POST body without following redirects and reports exactly once to a
 * ResponseHandler. Only a 200 status with a body read to the end reaches onSuccess. Every other
 * status, and any exception (which is swallowed), ends in onFailure with the last known code, or
 * -1 when none was read.
 */
package com.elderix.sdk.download;

import com.elderix.sdk.SdkConfig;
import com.elderix.sdk.net.HttpPoster;
import com.elderix.sdk.net.Logger;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public final class HttpPostTask2 implements Runnable {

	public final String url;
    public final String body;
    public final ResponseHandler callback;
    public final Map<String, String> headers;
    
	public HttpPostTask2(String url, String body, ResponseHandler callback, Map<String, String> headers) {
		this.url = url;
		this.body = body;
		this.callback = callback;
        this.headers = new HashMap<String, String>();
        // headers must be non-null, since HashMap.putAll throws NullPointerException on null; the
        // copy keeps the Accept default below out of the caller's map.
        this.headers.putAll(headers);
	}
	
	@Override
	public final void run() {
		
		int responseCode = -1;
		String response = null;
		HttpURLConnection conn = null;
		
		try {
			URL url = new URL(this.url);
			
			if (SdkConfig.debugLog) {
				Logger.debug("HTTP_POST[%s]", this.url);
			}
			
			conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(30000);
			conn.setReadTimeout(60000);
			conn.setRequestMethod("POST");
			conn.setInstanceFollowRedirects(false);
			conn.setDoOutput(true);
			conn.setDoInput(true);
			if (headers.get("Accept") == null) {
				headers.put("Accept", "*/*");
			}
			HttpPoster.applyHeaders(this.headers, conn);
			
			// getOutputStream opens the connection implicitly, so the later connect call is
			// ignored, as URLConnection specifies for an open connection.
			conn.getOutputStream().write(this.body.toString().getBytes("UTF-8"));
			
			conn.connect();
			responseCode = conn.getResponseCode();
			
			// Only exactly 200 is read; any other 2xx such as 204 ends in onFailure with that
			// code.
			if (responseCode == HttpURLConnection.HTTP_OK) {
				StringBuilder sb = new StringBuilder();
				BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
				
				String line;
				while ((line = br.readLine()) != null) {
					// readLine drops line terminators, so the body is the lines joined without
					// newlines.
					sb.append(line);
				}
				
				response = sb.toString();
			}
			
		} catch (Throwable e) {
		} finally {
			
			if (conn != null) {
				try {
					conn.disconnect();
					conn = null;
				} catch (Throwable e) {
				}									
			}
		}
		
		// An exception while reading after a 200 leaves response null, so failure is reported with
		// code 200.
		if (responseCode == HttpURLConnection.HTTP_OK &&
			response != null)
		{
			callback.onSuccess(response);
		}
		else
		{
			callback.onFailure(responseCode);
		}
	}
	
}
