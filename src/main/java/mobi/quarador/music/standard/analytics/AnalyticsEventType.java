package mobi.quarador.music.standard.analytics;

/** Scroll and navigation events counted by AnalyticsLogger; each has the name it is sent under. */
public enum AnalyticsEventType {
    TYPE_FEED_UP_DOWN("FeedScroll"),
    TYPE_TO_VIDEO("FeedToVideo"),
    TYPE_VIDEO_UP_DOWN("VideoScroll"),
    TYPE_TO_FEED("ToFeed"),
    TYPE_TO_ACTIVITY("ToActivity"),
    TYPE_TO_PLAYER("ToPlayer");

    public final String eventName;

    AnalyticsEventType(String eventName) {
        this.eventName = eventName;
    }
}
