package com.elderix.sdk.ads;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

/**
 * Reads a gzip-encoded HTTP reply body.
 */
public final class GzipInputStream extends GZIPInputStream {
    public GzipInputStream(InputStream in) throws IOException {
        super(in);
    }
}
