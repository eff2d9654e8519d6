/*
 * Performs an HTTP GET on the calling thread and reports the outcome exactly once to a
 * ResponseHandler, following redirects by hand. Each loop pass opens a fresh connection with gzip
 * accepted; a 2xx reply is read line by line into a string passed to onSuccess. A 301, 302 or 303
 * moves to the resolved next URL and loops again, while any other status, any exception, a null
 * next URL or too many redirects ends in onFailure with the last status code.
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

final class HttpGetTask2 implements Runnable {

	final String url;
    final ResponseHandler callback;
    final Map<String, String> headers;
    
	public HttpGetTask2(String url, ResponseHandler callback, Map<String, String> headers) {
		this.url = url;	
		this.callback = callback;
		// The caller's headers are copied, so the Accept entries added in run never touch the
		// caller's map; a null map yields an empty copy.
		this.headers = new HashMap<String, String>();
        if (headers != null) {
            this.headers.putAll(headers);
        }
	}
	
	@Override
	public final void run() {
		
		InputStream is = null;
		String nextUrl = this.url;
		// Counts redirects taken: four are followed, and the fifth redirect response raises the
		// count to 5 and fails.
		int tryCount = 0;
		// Stays -1 when the failure happens before any status is read, so onFailure(-1) means no
		// response code was received.
		int responseCode = -1;
		HttpURLConnection conn = null;
		
		while (true) {
			String response = null;
			boolean redirected = false;
			
			try {
				URL url = new URL(nextUrl);
				
				if (SdkConfig.debugLog) {
					Logger.debug("HTTP_GET[%s]", nextUrl);
				}
				
				// Releases the previous hop's connection before opening the next one.
				if (conn != null) {
					conn.disconnect();
					conn = null;
				}
				
				conn = (HttpURLConnection) url.openConnection();
				conn.setConnectTimeout(30000);
				conn.setReadTimeout(60000);
				conn.setRequestMethod("GET");
				// Redirects are handled manually so each hop passes through the counter and
				// carries the same headers.
				conn.setInstanceFollowRedirects(false);
				this.headers.put("Accept", "*/*");
				this.headers.put("Accept-Encoding", "gzip");
				HttpPoster.applyHeaders(this.headers, conn);
				
				conn.connect();
				responseCode = conn.getResponseCode();
				
				// Statuses outside 2xx other than 301, 302 and 303 leave the loop and fail with
				// that code.
				if (responseCode < 200 || responseCode >= 300) {
					if (responseCode != HttpURLConnection.HTTP_MOVED_TEMP
							&& responseCode != HttpURLConnection.HTTP_MOVED_PERM
							&& responseCode != HttpURLConnection.HTTP_SEE_OTHER) {
						break;
					}
					
					// HttpPoster.resolveRedirect supplies the next URL from this response; a null
					// value ends in onFailure after this pass.
					nextUrl = HttpPoster.resolveRedirect(conn, nextUrl);
					redirected = true;
					
				} else {
					String contentEncoding = conn.getContentEncoding();
					StringBuilder sb = new StringBuilder();
					BufferedReader br;
					
					// Only a gzip Content-Encoding is decompressed and read as UTF-8; otherwise
					// the reader uses the platform default charset.
					if (contentEncoding != null && contentEncoding.toLowerCase().indexOf("gzip") != -1) {
						is = new GzipInputStream(conn.getInputStream());
						br = new BufferedReader(new InputStreamReader(is, "UTF-8"));
					} else {
						br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
					}
					
					String line;
					// readLine strips line terminators, so the response is all lines joined
					// without newlines.
					while ((line = br.readLine()) != null) {
						sb.append(line);
					}
					
					response = sb.toString();
				}
				
			} catch (Throwable e) {
				
				// Any throwable closes what is open, reports the status seen so far, and stops
				// without retrying.
				if (is != null) {
					try {
						is.close();
					} catch (Throwable e1) {
					}
				}
				
				if (conn != null) {
					try {
						conn.disconnect();
					} catch (Throwable e1) {
					}									
				}
				
				callback.onFailure(responseCode);
				return;
			}
			
			// A redirect with a next URL loops while the count stays below 5; a null next URL
			// fails right away.
			if (redirected) {
				if (nextUrl != null) {
					tryCount += 1;
					if (tryCount >= 5) {
						if (conn != null) {
							try {
								conn.disconnect();
							} catch (Throwable e) {
							}
						}
						callback.onFailure(responseCode);
						return;
					}
					continue;
				}
				
				if (conn != null) {
					try {
						conn.disconnect();
					} catch (Throwable e) {
					}
				}
				callback.onFailure(responseCode);
				return;
			}
			
			if (is != null) {
				try {
					is.close();
				} catch (Throwable e) {
				}
			}
			
			if (conn != null) {
				try {
					conn.disconnect();
				} catch (Throwable e) {
				}
			}
			
			// Reaching here without a redirect means a 2xx reply was read, so response is set,
			// possibly empty.
			if (response != null) {
				callback.onSuccess(response);
				return;
			}
			
			callback.onFailure(responseCode);
			return;
		}
		
		// Reached only through the break for a non-redirect error status.
		if (conn != null) {
			try {
				conn.disconnect();
			} catch (Throwable e) {
			}									
		}
		
		callback.onFailure(responseCode);
	}
	
}
