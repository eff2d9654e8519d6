package com.elderix.sdk.download;

/**
 * The worker running a download task; state is the task's load state (0 until it starts).
 */
public final class DownloadWorker {
    public int state = 0;
}
