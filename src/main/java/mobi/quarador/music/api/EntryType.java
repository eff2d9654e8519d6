package mobi.quarador.music.api;

/**
 * Where a login was started from; passed as its ordinal in the "EXTRA_ENTRY_TYPE" extra, so the
 * order is fixed (TYPE_NONE is 0, the default).
 */
public enum EntryType {
    TYPE_NONE,
    TYPE_MENU_LOGIN,
    TYPE_MENU_STAR,
    TYPE_MENU_SUBSCRIPTION,
    TYPE_MENU_FANBOARD,
    TYPE_FEED_CONTENT,
    TYPE_FEED_CORNER_SUPERFAN,
    TYPE_CENTER_STAR,
    TYPE_ACTIVITY_PAGE,
    TYPE_FANFEED,
    TYPE_FANFEED_FAB,
    TYPE_FANFEED_CAMERA,
    TYPE_DEEPLINK
}
