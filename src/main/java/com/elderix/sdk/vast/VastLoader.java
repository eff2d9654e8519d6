/*
 * Runs the whole wrapper chain on one new thread, so the callback is called on that thread and not
 * on the caller's. Each pass requests a document with request and parses it with the given parser.
 * An inline ad ends the chain. A wrapper instead has its impression and tracking URLs folded into
 * the running lists, and the loop moves on to its VASTAdTagURI. gather does the merging of
 * tracking maps.
 */
package com.elderix.sdk.vast;

import com.elderix.sdk.download.HttpRequestManager;
import com.elderix.sdk.net.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;

/**
 * Loads a VAST document (GET, or POST when a body is given), follows Wrapper ads to their inline
 * ad (at most MAX_WRAPPERS deep, gathering the wrappers' impression and tracking URLs) and hands
 * the parsed result to the callback. Error codes: the HTTP status, -1 without an answer, 100 for
 * XML that does not parse, 303 for a document without ads, 302 for too many wrappers.
 */
public final class VastLoader {
    /**
     * Counts the wrappers followed after the first request, so a chain can fetch up to six
     * documents before it gives up with 302.
     */
    static final int MAX_WRAPPERS = 5;

    public static void load(final VastParser parser, final HttpRequestManager http, final String url, final JSONObject inspector,
                            final VastCallback callback, final String body) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String next = url;
                String postBody = body;
                JSONArray impressions = new JSONArray();
                JSONObject tracking = new JSONObject();
                // Depth 0 is the first request. A chain that is still a wrapper at depth 5 leaves
                // the loop and ends in 302.
                for (int depth = 0; depth <= MAX_WRAPPERS; depth++) {
                    // One-slot out-parameter for the HTTP status; it stays -1 when the connection
                    // fails before a status is read.
                    int[] code = new int[] {-1};
                    String xml = request(next, postBody, code);
                    if (xml == null) {
                        callback.onError(code[0]);
                        return;
                    }
                    JSONObject vast;
                    try {
                        vast = parser.parse(xml);
                    } catch (Exception e) {
                        Logger.logException(e);
                        callback.onError(100);
                        return;
                    }
                    // Only the first ad of each document is used.
                    JSONObject ad = vast.optJSONArray("ads").optJSONObject(0);
                    if (ad == null) {
                        callback.onError(303);
                        return;
                    }
                    // An ad with neither an InLine nor a Wrapper element has no type, so it takes
                    // this inline branch.
                    if (!"Wrapper".equals(ad.optString("type"))) {
                        try {
                            // The wrappers' impressions go after the inline ad's own, and their
                            // tracking URLs are added to its tracking map, so the callback sees
                            // one merged ad.
                            for (int i = 0; i < impressions.length(); i++) {
                                ad.getJSONArray("impressions").put(impressions.get(i));
                            }
                            gather(tracking, ad.getJSONObject("tracking"));
                        } catch (Exception e) {
                            Logger.logException(e);
                        }
                        callback.onSuccess(vast, xml);
                        return;
                    }
                    JSONArray wrapped = ad.optJSONArray("impressions");
                    for (int i = 0; wrapped != null && i < wrapped.length(); i++) {
                        impressions.put(wrapped.opt(i));
                    }
                    // Argument order matters: here the wrapper's map is folded into the running
                    // one, while the inline branch folds the running one into the ad.
                    gather(ad.optJSONObject("tracking"), tracking);
                    next = ad.optString("wrapperUrl", null);
                    // The POST body belongs only to the first request; wrapper URLs are fetched
                    // with GET.
                    postBody = null;
                    // A Wrapper without a VASTAdTagURI cannot be followed, so it is reported like
                    // a document without ads.
                    if (next == null) {
                        callback.onError(303);
                        return;
                    }
                }
                callback.onError(302);
            }
        }).start();
    }

    /** Adds each event's URLs in from to the same event's list in to. */
    static void gather(JSONObject from, JSONObject to) {
        try {
            // An event new to the target gets an empty list first. Existing lists are appended to,
            // so a URL repeated across wrappers is kept twice.
            for (Iterator<String> events = from.keys(); events.hasNext(); ) {
                String event = events.next();
                if (!to.has(event)) {
                    to.put(event, new JSONArray());
                }
                JSONArray urls = from.getJSONArray(event);
                for (int i = 0; i < urls.length(); i++) {
                    to.getJSONArray(event).put(urls.get(i));
                }
            }
        } catch (Exception e) {
            // A malformed entry stops the merge at that point; entries already copied stay.
            Logger.logException(e);
        }
    }

    /**
     * Returns the body as UTF-8 text only for status 200. Other statuses and any exception give
     * null, and a connection once opened is disconnected in finally.
     */
    static String request(String url, String body, int[] code) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            // 30 s to connect and 60 s per read, so a stalled server ends the chain instead of
            // holding the thread.
            conn.setConnectTimeout(30000);
            conn.setReadTimeout(60000);
            if (body != null) {
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                OutputStream out = conn.getOutputStream();
                out.write(body.getBytes("UTF-8"));
                out.close();
            }
            code[0] = conn.getResponseCode();
            // Any status but 200 is reported as that code.
            if (code[0] != 200) {
                return null;
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] b = new byte[8192];
            // Copies the body in 8 KB chunks until the end of the stream.
            for (int n; (n = in.read(b)) > 0; ) {
                buf.write(b, 0, n);
            }
            in.close();
            return buf.toString("UTF-8");
        } catch (Exception e) {
            Logger.logException(e);
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
