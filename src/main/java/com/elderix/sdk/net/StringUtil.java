package com.elderix.sdk.net;

import com.elderix.sdk.SdkSettings;

import java.security.MessageDigest;
import java.util.UUID;

/**
 * String helpers: emptiness checks, MD5 hashes and file extensions of URLs.
 */
public final class StringUtil {
    private StringUtil() {
    }

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static boolean isBlank(String s) {
        return s == null || s.trim().length() == 0;
    }

    /** Lower-case hex MD5 of the UTF-8 bytes, or "" when it cannot be computed. */
    public static String md5(String s) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest(s.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            Logger.logException(e);
            return "";
        }
    }

    public static String hash(String s) {
        return md5(s);
    }

    public static String getHash(String s) {
        return md5(s);
    }

    /** Extension of the URL's last path part, without query or fragment; "" when it has none. */
    public static String extension(String url) {
        if (url == null) {
            return "";
        }
        String path = url;
        int cut = path.indexOf('?');
        if (cut >= 0) {
            path = path.substring(0, cut);
        }
        cut = path.indexOf('#');
        if (cut >= 0) {
            path = path.substring(0, cut);
        }
        String name = path.substring(path.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1);
    }

    public static String getExtension(String url) {
        return extension(url);
    }

    public static String getVersion() {
        return SdkSettings.sdkVersion;
    }

    public static String generateSessionId() {
        return UUID.randomUUID().toString();
    }
}
