package mobi.quarador.music.aggregate;

/**
 * The screen a deep link opens.
 */
public enum FeedPageType {
    NONE,
    FEED_LIST_PAGE,
    SINGLE_PAGE,
    COMMENT_PAGE,
    REPLY_PAGE,
    FANFEED_LIST_PAGE,
    FANFEED_SINGLE_PAGE,
    FANFEED_COMMENT_PAGE,
    FANFEED_REPLY_PAGE,
    STAR_PAGE
}
