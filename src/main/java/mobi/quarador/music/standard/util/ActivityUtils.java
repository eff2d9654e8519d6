package mobi.quarador.music.standard.util;

import android.app.Activity;
import android.media.AudioManager;
import android.text.TextUtils;

import mobi.quarador.music.standard.environment.EnvironmentManager;
import mobi.quarador.music.standard.popup.AutoBoostPopup;

/**
 * Helpers for image addresses of comments (articons, stickers, photos) and for the main window.
 */
public final class ActivityUtils {

    public static boolean isNotEmpty(String s) {
        return !TextUtils.isEmpty(s);
    }

    /** An address the image loader reads as it is (web, file, drawable or content). */
    public static boolean isUrl(String s) {
        return s != null && s.matches("^(https?|file|drawable|content|assets)://.*");
    }

    /** A sticker is named by a "STICKER" entry and given as its file name or address. */
    public static boolean isSticker(String s) {
        return isNotEmpty(s);
    }

    /**
     * A relative address is completed: on the web server when it is a path, otherwise in the
     * downloaded articon folder.
     */
    public static String toFullUrl(String s) {
        if (TextUtils.isEmpty(s) || isUrl(s)) return s;
        if (s.startsWith("/")) return EnvironmentManager.getWebUrl() + s;
        return "file://" + AutoBoostPopup.stickerDir() + "/" + s;
    }

    public static String getArticonUrl(String name) { return toFullUrl(name); }
    public static String getStickerUrl(String name) { return toFullUrl(name); }
    public static String getImageUri(String name) { return toFullUrl(name); }
    public static String getUrl(String s) { return toFullUrl(s); }

    /** The main window's volume keys control the music. */
    public static void setupWindow(Activity activity) {
        activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
    }
}
