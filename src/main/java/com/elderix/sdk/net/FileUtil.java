package com.elderix.sdk.net;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * Plain file reads of the SDK's cache.
 */
public final class FileUtil {
    private FileUtil() {
    }

    public static boolean exists(String path) {
        return path != null && new File(path).exists();
    }

    /** The file's text in UTF-8, or null when it cannot be read. */
    public static String readString(String path) {
        try {
            return Checksums.readText(path, "UTF-8");
        } catch (Exception e) {
            return null;
        }
    }

    /** Last modification time of the file, 0 when it is missing. */
    public static long readTimestamp(String path) {
        File f = new File(path);
        return f.exists() ? f.lastModified() : 0;
    }

    /** Whether the file's MD5 equals the given hex hash (ignoring case). */
    public static boolean verify(String path, String md5) {
        if (path == null || md5 == null || !exists(path)) {
            return false;
        }
        String actual = md5OfFile(path);
        return actual != null && actual.equalsIgnoreCase(md5);
    }

    static String md5OfFile(String path) {
        try (InputStream in = new FileInputStream(path)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                digest.update(buf, 0, n);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : digest.digest()) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            Logger.logException(e);
            return null;
        }
    }
}
