/*
 * Holds intent action strings as public static fields that other components read by name. Most
 * values are the app package name followed by an upper-case verb. The fields are not final, so
 * assigning one changes the value every later reader sees. Renaming a value breaks any sender or
 * receiver that still uses the old text.
 */
package mobi.quarador.music.standard.util;

public final class BroadcastActions {
    public static String actionStartService = "mobi.quarador.music.standard.STARTMUSICSERVICE";
    public static String actionChangePlay = "mobi.quarador.music.standard.CHANGE_PLAY";
    public static String actionChangeNext = "mobi.quarador.music.standard.CHANGE_NEXT";
    public static String actionChangePrevious = "mobi.quarador.music.standard.CHANGE_PREVIOUS";
    public static String actionChangeShuffle = "mobi.quarador.music.standard.CHANGE_SHUFFLE";
    public static String actionChangeRepeat = "mobi.quarador.music.standard.CHANGE_REPEAT";
    public static String actionPlayService = "mobi.quarador.music.standard.PLAYSERVICE";
    public static String actionCloseActive = "mobi.quarador.music.standard.CLOSEACTIVE";
    public static String actionPlayServiceAlertingStart = "mobi.quarador.music.standard.PLAYSERVICEALERTINGSTART";
    /**
     * This value does not follow the package-prefixed action pattern of its neighbours.
     */
    public static String numericAppId = "YOUR_APP_ID";
    public static String actionLyricsChange = "mobi.quarador.music.standard.LYRICSCHANGE";
    public static String actionAlertingCount = "mobi.quarador.music.standard.ALERTINGCOUNT";
    public static String actionCancelNotification = "mobi.quarador.music.standard.CANCELNOTIFICATION";
    public static String actionAssignedPlay = "mobi.quarador.music.standard.ASSIGNEDPLAY";
    public static String actionStopPlay = "mobi.quarador.music.standard.STOPPLAY";
    public static String actionStopSelf = "mobi.quarador.music.standard.STOPSELF";
    /**
     * These two hold only the suffix of actionCloseActive and actionLyricsChange, without the
     * package prefix. Editing one side without the other breaks that match.
     */
    public static String relativeActionCloseActive = ".CLOSEACTIVE";
    public static String relativeActionLyricsChange = ".LYRICSCHANGE";
    public static String actionSavePlaylist = "mobi.quarador.music.standard.SAVEPLAYLIST";
    public static String actionGooglePlayCheck = "mobi.quarador.music.standard.GOOGLEPLAYCHECK";
    public static String actionGooglePlayCheckDelete = "mobi.quarador.music.standard.GOOGLEPLAYCHECKDELETE";
    public static String actionDestroyApp = "mobi.quarador.music.standard.DESTROYAPP";
    /**
     * These three are Android's own system actions and must keep their exact text, or they will
     * not match the broadcasts the platform sends.
     */
    public static String actionScreenOff = "android.intent.action.SCREEN_OFF";
    public static String actionScreenOn = "android.intent.action.SCREEN_ON";
    public static String actionStopStickerService = "mobi.quarador.music.standard.STOPSTICKERSERVICE";
    public static String actionStartArtIconPage = "mobi.quarador.music.standard.STARTARTICONPAGE";
    public static String actionStartArtIconCrossApp = "mobi.quarador.music.standard.STARTARTICONCROSSAPP";
    public static String actionBootCompleted = "android.intent.action.BOOT_COMPLETED";
    public static String actionStartNotifCrossApp = "mobi.quarador.music.standard.ACTION_START_NOTZZ_CROSS_APP";
    public static String actionGcmForNotification = "mobi.quarador.music.standard.GCMFORNOTIFICATION";
    public static String actionCloseApp = "mobi.quarador.music.standard.CLOSEAPP";
    public static String actionChangePause = "mobi.quarador.music.standard.CHANGE_PAUSE";
    public static String actionInitService = "mobi.quarador.music.standard.INITMUSICSERVICE";
    public static String actionResumeMusic = "mobi.quarador.music.standard.RESUMEMUSIC";
    public static String actionDropbox = "mobi.quarador.music.standard.DROPBOX";
}
