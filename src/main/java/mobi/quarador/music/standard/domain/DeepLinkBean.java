package mobi.quarador.music.standard.domain;

/**
 * The deep link an activity row carries, parsed from its detail JSON (ActionHolder.parseDeepLinkBean).
 */
public final class DeepLinkBean {
    public String deepLink;
    public String message;
    public String imageUrl;
    public boolean isSuperfan;
    /** Set by NotzzActionAdapter when the acting user is the artist. */
    public boolean artist;
}
