/*
 * A runnable posts a JSONObject as a UTF-8 JSON body and, on status 200, parses the response body
 * into a JSONObject. It disconnects, then calls onSuccess, or calls onError with the status code.
 * Any thrown error also ends in onError, with -1 when no status was read.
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

import org.json.JSONObject;

final class HttpPostTask implements Runnable {
	public final String url;
	public final JSONObject body;
	public final JsonCallback callback;
	public final Map<String, String> headers;

	public HttpPostTask(String paramString,
			JSONObject paramJSONObject, JsonCallback paramJsonCallback,
			Map<String, String> paramMap) {
		this.url = paramString;
		this.body = paramJSONObject;
		this.callback = paramJsonCallback;
		// The map is copied so that adding Content-Type and Accept below leaves the caller's map
		// untouched.
		this.headers = new HashMap();
		if (paramMap != null) {
			this.headers.putAll(paramMap);
		}
	}

	@Override
	public final void run() {
		HttpURLConnection localHttpURLConnection = null;
		int i = -1;
		JSONObject localObject = null;
		try {
			URL localURL = new URL(this.url);
			if (SdkConfig.debugMode) {
				Logger.debug("HTTP_POST[%s]", new Object[]{this.url});
			}
			localHttpURLConnection = (HttpURLConnection) localURL
					.openConnection();
			localHttpURLConnection.setConnectTimeout(30000);
			localHttpURLConnection.setReadTimeout(60000);
			localHttpURLConnection.setRequestMethod("POST");
			localHttpURLConnection.setInstanceFollowRedirects(false);
			localHttpURLConnection.setDoOutput(true);
			localHttpURLConnection.setDoInput(true);
			// These values replace any headers of the same name supplied by the caller.
			this.headers.put("Content-Type", "application/json");
			this.headers.put("Accept", "*/*");
			HttpPoster.applyHeaders(this.headers, localHttpURLConnection);
			// getOutputStream opens the connection itself, so the connect call after it has no
			// further effect.
			localHttpURLConnection.getOutputStream().write(
					this.body.toString().getBytes("UTF-8"));
			localHttpURLConnection.connect();
			i = localHttpURLConnection.getResponseCode();
			if (i == 200) {
				StringBuilder localStringBuilder = new StringBuilder();
				// The reply is decoded with the platform default charset, and no gzip is requested
				// or handled.
				BufferedReader localBufferedReader = new BufferedReader(
						new InputStreamReader(localHttpURLConnection
								.getInputStream()));
				String str;
				while ((str = localBufferedReader.readLine()) != null) {
					localStringBuilder.append(str);
				}
				localObject = new JSONObject(localStringBuilder.toString());
			}
		} catch (Throwable localThrowable1) {
			if (localHttpURLConnection != null) {
				try {
					localHttpURLConnection.disconnect();
				} catch (Throwable localThrowable3) {
				}
			}
			this.callback.onError(i);
			return;
		}
		if (localHttpURLConnection != null) {
			try {
				localHttpURLConnection.disconnect();
			} catch (Throwable localThrowable3) {
			}
		}
		if (i == 200)
			this.callback.onSuccess(localObject);
		else
			this.callback.onError(i);
	}
}
