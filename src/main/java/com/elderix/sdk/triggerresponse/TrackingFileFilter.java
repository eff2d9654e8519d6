package com.elderix.sdk.triggerresponse;

import java.io.File;
import java.io.FileFilter;

/**
 * Accepts the plain files whose name starts with the prefix ("t_" for queued tracking lines).
 */
final class TrackingFileFilter implements FileFilter {

    private final String prefix;

    TrackingFileFilter(String prefix) {
        this.prefix = prefix;
    }

    @Override
    public boolean accept(File file) {
        return file.isFile() && file.getName().startsWith(prefix);
    }
}
