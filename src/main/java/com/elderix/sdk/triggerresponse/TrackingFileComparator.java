package com.elderix.sdk.triggerresponse;

import java.io.File;
import java.util.Comparator;

/**
 * Oldest tracking file first: by the time in its name (t_<millis>_<n>), then by name.
 */
final class TrackingFileComparator implements Comparator<File> {

    @Override
    public int compare(File a, File b) {
        int byTime = Long.compare(timeOf(a), timeOf(b));
        return byTime != 0 ? byTime : a.getName().compareTo(b.getName());
    }

    private static long timeOf(File file) {
        String[] parts = file.getName().split("_");
        try {
            return parts.length > 1 ? Long.parseLong(parts[1]) : file.lastModified();
        } catch (NumberFormatException e) {
            return file.lastModified();
        }
    }
}
