/*
 * A runnable sends one GET to url plus an optional suffix, asking for JSON with gzip allowed. When
 * the status is 200 it reads the whole body, ungzipping it if the response says gzip, and parses
 * it into a JSONObject. After the stream and connection are closed, onSuccess receives the object.
 * Any other status, or any failure, goes to onError with the last status seen, which is -1 when
 * none was read.
 */
package com.elderix.sdk.download;

import com.elderix.sdk.ads.GzipInputStream;
import com.elderix.sdk.SdkConfig;
import com.elderix.sdk.net.HttpPoster;
import com.elderix.sdk.net.Logger;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

final class HttpGetTask implements Runnable {
	/**
	 * A null suffix adds nothing, so the first argument is used on its own.
	 */
	final String url;
	final JsonCallback callback;
	final Map<String, String> headers;

	public HttpGetTask(String paramString1, String paramString2,
			JsonCallback paramJsonCallback,
			Map<String, String> paramMap) {
		this.url = (paramString1 + (paramString2 == null ? "" : paramString2));
		this.callback = paramJsonCallback;
		// The map is copied so that adding the Accept headers below never changes the caller's
		// map.
		this.headers = new HashMap();
		if (paramMap != null) {
			this.headers.putAll(paramMap);
		}
	}

	@Override
	public final void run() {
		int i = -1;
		HttpURLConnection localHttpURLConnection = null;
		InputStream localInputStream = null;
		JSONObject localObject = null;
		try {
			URL localURL = new URL(this.url);
			if (SdkConfig.debugMode) {
				Logger.debug("HTTP_GET[%s]", new Object[] { this.url });
			}
			localHttpURLConnection = (HttpURLConnection) localURL
					.openConnection();
			localHttpURLConnection.setConnectTimeout(30000);
			localHttpURLConnection.setReadTimeout(60000);
			localHttpURLConnection.setRequestMethod("GET");
			// Redirects are not followed, so a 3xx reply reaches onError with its status code.
			localHttpURLConnection.setInstanceFollowRedirects(false);
			this.headers.put("Accept", "application/json");
			this.headers.put("Accept-Encoding", "gzip");
			HttpPoster.applyHeaders(this.headers, localHttpURLConnection);
			localHttpURLConnection.connect();
			i = localHttpURLConnection.getResponseCode();
			if (i == 200) {
				String str = localHttpURLConnection.getContentEncoding();
				StringBuilder localStringBuilder = new StringBuilder();
				BufferedReader localBufferedReader;
				// The Content-Encoding check is a case-insensitive substring test for "gzip".
				if ((str != null)
						&& (str.toLowerCase().indexOf("gzip") != -1)) {
					InputStream localInputStream1 = localHttpURLConnection
							.getInputStream();
					localInputStream = new GzipInputStream(localInputStream1);
					InputStreamReader localInputStreamReader = new InputStreamReader(
							localInputStream, "UTF-8");
					localBufferedReader = new BufferedReader(
							localInputStreamReader);
				} else {
					// An uncompressed body is decoded with the platform default charset rather
					// than UTF-8.
					localBufferedReader = new BufferedReader(
							new InputStreamReader(
									localHttpURLConnection.getInputStream()));
				}
				String str1;
				// readLine drops line breaks, so the lines are joined with nothing between them
				// before parsing.
				while ((str1 = localBufferedReader.readLine()) != null) {
					localStringBuilder.append(str1);
				}
				localObject = new JSONObject(localStringBuilder.toString());
			}
		} catch (Throwable localThrowable1) {
			if (localInputStream != null) {
				try {
					localInputStream.close();
				} catch (Throwable localThrowable2) {
				}
			}
			if (localHttpURLConnection != null) {
				try {
					localHttpURLConnection.disconnect();
				} catch (Throwable localThrowable3) {
				}
			}
			this.callback.onError(i);
			return;
		}
		if (localInputStream != null) {
			try {
				localInputStream.close();
			} catch (Throwable localThrowable2) {
			}
		}
		if (localHttpURLConnection != null) {
			try {
				localHttpURLConnection.disconnect();
			} catch (Throwable localThrowable3) {
			}
		}
		// Only a 200 whose body parsed reaches onSuccess; every other status goes to onError with
		// that code.
		if (i == 200)
			this.callback.onSuccess(localObject);
		else
			this.callback.onError(i);
	}
}
