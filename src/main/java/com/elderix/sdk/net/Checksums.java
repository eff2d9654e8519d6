/*
 * Reads and writes whole text files of the cache and checks downloads by MD5, passing that check
 * through to FileUtil. readFile and writeFile wrap the throwing readText and writeText so that
 * failures are swallowed.
 */
package com.elderix.sdk.net;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Text files of the cache and MD5 checks of downloaded files.
 */
public final class Checksums {
    private Checksums() {
    }

    public static boolean verify(String path, String md5) {
        return FileUtil.verify(path, md5);
    }

    public static String readText(String path, String charset) throws Exception {
        try (InputStream in = new FileInputStream(path)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            // Reads in 8 KB chunks into memory and decodes once at the end, so a multibyte
            // character split across two chunks still decodes intact.
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toString(charset);
        }
    }

    /** The file's text, or the fallback when it cannot be read. */
    public static String readFile(String path, String fallback, String charset) {
        try {
            return readText(path, charset);
        } catch (Exception e) {
            return fallback;
        }
    }

    public static void writeText(String path, String text) throws Exception {
        File file = new File(path);
        if (file.getParentFile() != null) {
            // Creates missing parent folders first, so a write into a new cache subfolder does not
            // fail with FileNotFoundException.
            file.getParentFile().mkdirs();
        }
        try (OutputStream out = new FileOutputStream(file)) {
            // Always writes UTF-8 and replaces any existing content, since the stream is opened
            // without append.
            out.write(text.getBytes("UTF-8"));
        }
    }

    /** Like writeText, but a failure is only logged. */
    public static void writeFile(String path, String text) {
        try {
            writeText(path, text);
        } catch (Exception e) {
            Logger.logException(e);
        }
    }
}
