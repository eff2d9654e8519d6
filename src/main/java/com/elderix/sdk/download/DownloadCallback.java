package com.elderix.sdk.download;

/**
 * Progress of one file download.
 */
public interface DownloadCallback {
    void onStart(DownloadTask task);
    void onComplete(DownloadTask task, long elapsed);
    void onFailure(DownloadTask task, int code, long elapsed);
}
