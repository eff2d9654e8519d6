package mobi.quarador.music.standard.service;

/**
 * Where a direct-share launch came from: the key stored under "directShare" and the name sent to
 * analytics.
 */
public enum ComeFromChannel {
    FACEBOOK("facebook", "Facebook"),
    INSTAGRAM("instagram", "Instagram"),
    TWITTER("twitter", "Twitter"),
    YOUTUBE("youtube", "YouTube"),
    WEB("web", "Web"),
    SHORTCUT("shortcut", "Shortcut");

    public final String channelKey;
    public final String trackingName;

    ComeFromChannel(String channelKey, String trackingName) {
        this.channelKey = channelKey;
        this.trackingName = trackingName;
    }
}
