package com.elderix.sdk.contract;

import com.elderix.sdk.download.DownloadTask;

/**
 * Told of the bytes each finished download took.
 */
public interface DownloadListener {
    void onTraffic(DownloadTask task, long bytes, int networkType);
}
