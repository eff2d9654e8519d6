package mobi.quarador.music.aggregate;

import android.text.TextUtils;

/** Tells image locations apart: web images and images on the device. */
public final class ImageUtils {
    private ImageUtils() {
    }

    public static boolean isRemoteImage(String url) {
        return !TextUtils.isEmpty(url) && (url.startsWith("http://") || url.startsWith("https://"));
    }

    public static boolean isLocalImage(String url) {
        return !TextUtils.isEmpty(url) && (url.startsWith("/") || url.startsWith("file://")
                || url.startsWith("content://") || url.startsWith("drawable://"));
    }
}
