/*
 * Queues tracking requests as files and sends them in the background. track honours the config's
 * CAN_TRACKING switch, prefers its TRACKING_URLS over the caller's URLs, and passes these with the
 * POST entries to sendUrls. sendUrls expands macros and writes one file per request into the
 * tracking directory. processTrackingQueue then lists the t_ files on the executor and submits one
 * task per file. Each task claims its file in the shared loading flags, sends it with retries and
 * deletes it when done. The context's lock guards file writing, listing and the flags.
 */
package com.elderix.sdk.triggerresponse;

import com.elderix.sdk.adnetwork.MacroMap;
import com.elderix.sdk.SdkConfig;
import com.elderix.sdk.config.TrackingSettings;
import com.elderix.sdk.net.Checksums;
import com.elderix.sdk.net.HttpPoster;
import com.elderix.sdk.net.Logger;
import com.elderix.sdk.net.StringUtil;

import java.io.File;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class TrackingUtils {
    /**
     * Compiled on first use by replaceMacros.
     */
    private static Pattern macroPattern = null;

    /**
     * Only GET and POST are sent. Any other method reports failure, so such a file is retried and
     * then deleted like an unreachable one.
     */
    private static boolean sendRequest(String method, HttpPoster httpPoster, String url, JSONObject payload) {
        boolean sent = false;
        if (method.equals("GET")) {
            sent = httpPoster.fetch(url, 0);
        } else if (method.equals("POST")) {
            sent = httpPoster.postWithRetry(url, payload, null, 0);
        }
        return sent;
    }

    public static void track(TrackingContext trackingContext, String[] strArr, JSONArray jSONArray) {
        String[] strArr2 = null;
        TriggerConfig triggerConfig = trackingContext.config;
        // A CAN_TRACKING value of "0" drops the whole request: nothing is written or flushed.
        if (triggerConfig.hasKey("can_tracking".toUpperCase(Locale.ROOT)) && triggerConfig.getValue("can_tracking".toUpperCase(Locale.ROOT)).equals("0")) {
            return;
        }
        // A non-empty TRACKING_URLS array in the config replaces the caller's URLs entirely; the
        // POST entries in jSONArray are queued in both cases.
        if (triggerConfig.hasKey("tracking_urls".toUpperCase(Locale.ROOT))) {
            String upperCase2 = "tracking_urls".toUpperCase(Locale.ROOT);
            JSONArray optJSONArray = triggerConfig.jsonObject != null ? triggerConfig.jsonObject.optJSONArray(upperCase2) : null;
            if (optJSONArray != null && optJSONArray.length() > 0) {
                strArr2 = new String[optJSONArray.length()];
                for (int i = 0; i < optJSONArray.length(); i++) {
                    try {
                        strArr2[i] = optJSONArray.getString(i);
                    } catch (JSONException e) {
                        Logger.logException(e);
                    }
                }
            }
        }
        if (strArr2 == null || strArr2.length == 0) {
            sendUrls(trackingContext, strArr, jSONArray);
        } else {
            sendUrls(trackingContext, strArr2, jSONArray);
        }
        // Runs even when nothing new was written, so files left over from earlier calls are sent
        // too.
        processTrackingQueue(trackingContext);
    }

    /**
     * Replaces tokens wrapped in %% or __ (either marker on each side) with a value taken first
     * from the trigger config, then from the macro map. Unknown tokens stay in place, URL-encoded.
     * Values are quoted, so a $ or \ in them is inserted literally.
     */
    public static String replaceMacros(String str, MacroMap macroMap, TriggerConfig triggerConfig) {
        if (macroPattern == null) {
            macroPattern = Pattern.compile("(%%|__)[A-Z0-9_]+(%%|__)");
        }
        Matcher matcher = macroPattern.matcher(str);
        StringBuffer stringBuffer = new StringBuffer();
        while (matcher.find()) {
            String group = matcher.group();
            // Drops the two marker characters on each side: __AD_ID__ becomes AD_ID.
            String substring2 = group.substring(2, group.length() - 2);
            if (triggerConfig != null && triggerConfig.hasKey(substring2)) {
                matcher.appendReplacement(stringBuffer, Matcher.quoteReplacement(triggerConfig.getValue(substring2)));
            } else if (macroMap.hasMacro(substring2)) {
                matcher.appendReplacement(stringBuffer, Matcher.quoteReplacement(macroMap.getMacro(substring2)));
            } else {
                // Unknown macros are kept, URL-encoded
                String encoded = matcher.group();
                try {
                    // For example, %%FOO%% becomes %25%25FOO%25%25, while underscores pass through
                    // unchanged.
                    encoded = URLEncoder.encode(encoded, "utf-8");
                } catch (Exception e) {
                    Logger.logException(e);
                }
                matcher.appendReplacement(stringBuffer, encoded);
            }
        }
        matcher.appendTail(stringBuffer);
        return stringBuffer.toString();
    }

    /**
     * Writes each request as a queued file while holding both the class lock and the context lock.
     * processTrackingQueue also takes the context lock when listing, so a listing waits for a
     * batch being written.
     */
    private static synchronized void sendUrls(TrackingContext trackingContext, String[] strArr, JSONArray jSONArray) {
        if (trackingContext != null) {
            synchronized (trackingContext.getLock()) {
                if (strArr != null) {
                    for (int i = 0; i < strArr.length; i++) {
                        String str = strArr[i];
                        if (!StringUtil.isEmpty(str)) {
                            // A GET entry is stored as "GET", a tab, and the expanded URL; empty
                            // URLs are skipped.
                            writeTrackingFile(trackingContext, "GET\t" + replaceMacros(str, trackingContext.getReplacer(), trackingContext.config));
                        }
                    }
                }
                if (jSONArray != null) {
                    try {
                        // Expands macros in the caller's array in place, so the url and payload
                        // values read below are already substituted.
                        replaceMacrosInArray(trackingContext, jSONArray);
                        for (int i = 0; i < jSONArray.length(); i++) {
                            try {
                                JSONObject jSONObject = jSONArray.getJSONObject(i);
                                String string = jSONObject.getString("url");
                                if (!StringUtil.isEmpty(string)) {
                                    // A POST entry is stored as method, URL and payload JSON
                                    // separated by tabs. An element without a url string or a
                                    // payload object is logged and skipped.
                                    writeTrackingFile(trackingContext, "POST\t" + string + "\t" + jSONObject.getJSONObject("payload").toString());
                                }
                            } catch (Throwable th) {
                                Logger.logException(th);
                            }
                        }
                    } catch (JSONException e) {
                        Logger.logException(e);
                    }
                }
            }
        }
    }

    /**
     * Walks nested objects and arrays, replacing macros in every string value in place; numbers,
     * booleans and nulls are left alone.
     */
    private static void replaceMacrosInObject(TrackingContext trackingContext, JSONObject jSONObject) throws JSONException {
        Iterator<String> keys = jSONObject.keys();
        while (keys.hasNext()) {
            String next = keys.next();
            if (jSONObject.get(next) instanceof String) {
                jSONObject.put(next, replaceMacros(jSONObject.getString(next), trackingContext.getReplacer(), trackingContext.config));
            } else if (jSONObject.get(next) instanceof JSONObject) {
                replaceMacrosInObject(trackingContext, jSONObject.getJSONObject(next));
            } else if (jSONObject.get(next) instanceof JSONArray) {
                replaceMacrosInArray(trackingContext, jSONObject.getJSONArray(next));
            }
        }
    }

    private static void replaceMacrosInArray(TrackingContext trackingContext, JSONArray jSONArray) throws JSONException {
        for (int i = 0; i < jSONArray.length(); i++) {
            if (jSONArray.get(i) instanceof String) {
                jSONArray.put(i, replaceMacros(jSONArray.getString(i), trackingContext.getReplacer(), trackingContext.config));
            } else if (jSONArray.get(i) instanceof JSONObject) {
                replaceMacrosInObject(trackingContext, jSONArray.getJSONObject(i));
            } else if (jSONArray.get(i) instanceof JSONArray) {
                replaceMacrosInArray(trackingContext, jSONArray.getJSONArray(i));
            }
        }
    }

    private static void writeTrackingFile(TrackingContext trackingContext, String str) {
        String str2;
        do {
            // Names look like t_<millis>_42, with a random suffix from 0 to 99; a name already on
            // disk is drawn again.
            str2 = "t_" + System.currentTimeMillis() + "_" + new Random().nextInt(100);
        } while (new File(trackingContext.getTrackingDir(), str2).exists());
        Checksums.writeFile(trackingContext.getTrackingDir().getAbsolutePath() + "/" + str2, str);
        // When SdkConfig.debug is set, warns if the file is missing after the write.
        if (SdkConfig.debug) {
            File file = new File(trackingContext.getTrackingDir().getAbsolutePath() + "/" + str2);
            if (!file.exists() || !file.isFile()) {
                Logger.warn("third-party tracking write error ! [%s] [%s]", str2, str);
            }
        }
    }

    /**
     * Does nothing without a network, which leaves queued files for a later call. Otherwise the
     * listing runs on the executor, and each listed file is sent by its own task.
     */
    public static void processTrackingQueue(final TrackingContext trackingContext) {
        if (trackingContext == null || !trackingContext.isNetworkAvailable()) {
            return;
        }
        // One poster is created per flush, carrying the context's headers, and it is shared by all
        // file tasks.
        final HttpPoster httpPoster = new HttpPoster(SdkConfig.debug, trackingContext.core.getHeaders());
        final ConcurrentHashMap<String, Boolean> loadingFlags = trackingContext.core.getLoadingFlags();
        final Object lock = trackingContext.getLock();
        trackingContext.getExecutor().submit(new Runnable() {
            @Override
            public final void run() {
                try {
                    // The listing is taken once; files written after it wait for the next flush.
                    List list = listTrackingFiles(trackingContext.getTrackingDir(), lock, "t_");
                    if (list != null) {
                        Iterator it = list.iterator();
                        while (it.hasNext()) {
                            final File file = (File) it.next();
                            trackingContext.getExecutor().submit(new Runnable() {
                                @Override
                                public final void run() {
                                    int attempts = 1;
                                    // Each file is sent by one task at a time
                                    synchronized (lock) {
                                        try {
                                            // Skips the file if another task has already claimed
                                            // it, or if it was already sent and deleted, since one
                                            // listing can overlap with a later flush.
                                            if (loadingFlags.containsKey(file.getAbsolutePath())) {
                                                return;
                                            }
                                            if (!file.exists()) {
                                                return;
                                            }
                                            loadingFlags.put(file.getAbsolutePath(), true);
                                        } catch (Exception e) {
                                            Logger.logException(e);
                                        }
                                    }
                                    try {
                                        // Splits the stored line on tabs: one field is a GET URL,
                                        // two fields are method and URL, and three add a JSON
                                        // payload.
                                        String[] parts = Checksums.readFile(file.getAbsolutePath(), "", "UTF-8").split("\t");
                                        String method = "GET";
                                        String url = parts[0];
                                        JSONObject payload;
                                        if (parts.length > 1) {
                                            method = parts[0];
                                            url = parts[1];
                                            if (parts.length > 2) {
                                                payload = new JSONObject(parts[2]);
                                            } else {
                                                payload = null;
                                            }
                                        } else {
                                            payload = null;
                                        }
                                        TrackingSettings settings = trackingContext.core.getTrackingSettings();
                                        // Read timeout comes from the tracking settings, or is
                                        // 3000 ms without them.
                                        httpPoster.readTimeout = settings != null ? settings.requestTimeout : 3000;
                                        TrackingSettings retrySettings = trackingContext.core.getTrackingSettings();
                                        if (retrySettings != null) {
                                            attempts = retrySettings.retryCount;
                                        }
                                        // attempts counts the total tries. With retryCount 3 the
                                        // loop runs with 2, 1 and 0, so at most three sends, 5 s
                                        // apart. A retryCount of 0 sends nothing and keeps the
                                        // file. Without settings, one try is made.
                                        while (--attempts >= 0) {
                                            // Losing the network stops retrying but keeps the file
                                            // for a later flush.
                                            if (!trackingContext.isNetworkAvailable()) {
                                                break;
                                            }
                                            // Success deletes the file, so no later flush resends
                                            // it.
                                            if (sendRequest(method, httpPoster, url, payload)) {
                                                file.delete();
                                                break;
                                            }
                                            // The file is dropped after the last failed attempt
                                            if (attempts == 0) {
                                                file.delete();
                                                continue;
                                            }
                                            try {
                                                Thread.sleep(5000L);
                                            } catch (Exception e) {
                                                Logger.logException(e);
                                            }
                                        }
                                    } catch (Exception e) {
                                        Logger.logException(e);
                                    } finally {
                                        synchronized (lock) {
                                            // Always releases the claim, even on failure, so a
                                            // kept file can be picked up by a later flush.
                                            loadingFlags.remove(file.getAbsolutePath());
                                        }
                                    }
                                }
                            });
                        }
                    }
                } catch (Exception e) {
                    Logger.logException(e);
                }
            }
        });
    }

    /**
     * Lists the files with the given prefix under the lock and sorts them with
     * TrackingFileComparator; returns null when the directory cannot be read.
     */
    private static List<File> listTrackingFiles(File file, Object obj, String str) {
        List<File> list;
        synchronized (obj) {
            File[] listFiles = file.listFiles(new TrackingFileFilter(str));
            if (listFiles != null) {
                List asList = Arrays.asList(listFiles);
                Collections.sort(asList, new TrackingFileComparator());
                list = asList;
            } else {
                list = null;
            }
        }
        return list;
    }
}
