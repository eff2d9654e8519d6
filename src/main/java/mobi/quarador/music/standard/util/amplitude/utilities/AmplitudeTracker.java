/*
 * Buffers key/value pairs in one static JSON object, guarded by the synchronized put and flush,
 * and sends one-name events straight to the Amplitude client. Every two-argument method, including
 * those named logEvent and track, only adds to that buffer. Nothing buffered reaches Amplitude
 * until flush runs, either directly or through send, flushUserProperties, track(), flushEvents,
 * logEvent(), trackAdLoaded or endSession. A second put of the same key before a flush overwrites
 * the first value.
 */
package mobi.quarador.music.standard.util.amplitude.utilities;

import com.amplitude.api.Amplitude;

import org.json.JSONException;
import org.json.JSONObject;

import mobi.quarador.music.standard.domain.FeedPostBean;
import mobi.quarador.music.standard.domain.NotzzActionBean;

/**
 * The app's Amplitude analytics. Key/value calls collect properties that flush/send hand to
 * Amplitude as user properties; one-name calls log an event of that name.
 */
public final class AmplitudeTracker {
    private static final AmplitudeTracker instance = new AmplitudeTracker();
    /**
     * After each flush this is replaced by a new object rather than cleared, so the object handed
     * to setUserProperties is not touched again here.
     */
    private static JSONObject pending = new JSONObject();

    /** The activity row last opened, and whether the video list was refreshed. */
    public NotzzActionBean currentBean;
    public boolean refreshed;

    public static AmplitudeTracker getInstance() {
        return instance;
    }

    /** Marks a session start; the client opens a new session itself when the last one timed out. */
    public void startSession() {
        // Logs the client's start-session constant as an ordinary event.
        Amplitude.getInstance().logEvent(com.amplitude.api.AmplitudeClient.START_SESSION_EVENT);
    }

    /**
     * Any pair that org.json rejects, such as a NaN number, is dropped without trace.
     */
    private static synchronized void put(String key, Object value) {
        try {
            pending.put(key, value);
        } catch (JSONException ignored) {
        }
    }

    public static synchronized void flush() {
        // An empty buffer sends nothing, so repeated flushes make no client call.
        if (pending.length() == 0) return;
        Amplitude.getInstance().setUserProperties(pending);
        pending = new JSONObject();
    }

    public static void send() { flush(); }
    public static void flushUserProperties() { flush(); }

    public static void addProperty(String key, Object value) { put(key, value); }
    public static void logProperty(String key, Object value) { put(key, value); }
    public static void setProperty(String key, Object value) { put(key, value); }
    public static void setUserProperty(String key, Object value) { put(key, value); }
    public static void logUserProperty(String key, Object value) { put(key, value); }
    public static void logEvent(String key, Object value) { put(key, value); }
    public static void logEventProperty(String key, Object value) { put(key, value); }
    public static void logEventWithValue(String key, Object value) { put(key, value); }
    public static void logEventWithSource(String key, Object value) { put(key, value); }
    public static void logEventCount(String key, Object value) { put(key, value); }
    public static void logPlaylistEvent(String key, Object value) { put(key, value); }
    public static void log(String key, Object value) { put(key, value); }
    public static void track(String key, Object value) { put(key, value); }
    public static void trackEvent(String key, Object value) { put(key, value); }

    /**
     * The one-argument form sends the event at once; it never touches the buffer.
     */
    public static void logEvent(String event) {
        Amplitude.getInstance().logEvent(event);
    }

    public static void track(String event) { logEvent(event); }
    public static void trackEvent(String event) { logEvent(event); }

    /**
     * Each of these logs a fixed event name through logEvent(String).
     */
    public static void logSuperstarBoost() { logEvent("Superstar_Boost"); }
    public static void onDeepLinkOpened() { logEvent("Deep_Link_Open"); }
    public static void logMentionInComment() { logEvent("Mention_In_Comment"); }
    public static void trackFeedPost() { logEvent("Feed_Post"); }
    public static void trackCtaTap() { logEvent("Feed_Post_CTA"); }
    public static void onPlaylistOpened() { logEvent("Playlist_Open"); }
    public static void onHeartLogoClicked() { logEvent("Heart_Logo"); }
    public static void onHeaderCollapsed() { logEvent("Header_Collapse"); }
    public static void logSsoEvent() { logEvent("SSO"); }
    public static void logPermissionDenied() { logEvent("Permission_Denied"); }
    public static void logMenuClick() { logEvent("Menu"); }
    public static void logMentionClick() { logEvent("Mention"); }
    public static void logHeartClick() { logEvent("Heart"); }
    public static void logArticonOpened() { logEvent("Articon"); }
    public static void logAppEnd() { logEvent("App_End"); }

    /** Sends the properties collected so far (the other tracker spellings' track/send calls). */
    public void track() { flush(); }
    public void flushEvents() { flush(); }
    /**
     * This no-argument static logEvent flushes the buffer instead of logging an event.
     */
    public static void logEvent() { flush(); }
    public void trackOpen() { logEvent("Fanboard_Open"); }
    public void trackAdClick() { logEvent("Native_Ad_Click"); }
    /**
     * The count is buffered and then flushed at once, so it goes out with whatever was already
     * pending.
     */
    public void trackAdLoaded(int count) { put("Native_Ad_Loaded", count); flush(); }
    /**
     * Resuming only logs the start-session event; it does not flush.
     */
    public void onActivityResumed() { startSession(); }
    /**
     * Flushes first, so buffered properties are sent before the end-session event is logged.
     */
    public void endSession() { flush(); Amplitude.getInstance().logEvent(com.amplitude.api.AmplitudeClient.END_SESSION_EVENT); }

    /**
     * A null post gives an empty string; otherwise the post type is passed through String.valueOf,
     * so a type of 2 gives "2".
     */
    public static String getPostTypeName(FeedPostBean post) {
        return post == null ? "" : String.valueOf(post.getPostType());
    }
}
