/*
 * Checks downloaded files against the MD5 stored in their DownloadTask. awaitValid, only when
 * concurrent downloads are on, waits while the file is still being written. isValid is a
 * null-tolerant checksum test. resetIfStale, only when concurrent downloads are off, empties a
 * fully sized file whose MD5 mismatches and zeroes the task's downloaded size.
 */
package com.elderix.sdk.download2;

import com.elderix.sdk.contract.FileDownloadHandler;
import com.elderix.sdk.SdkConfig;
import com.elderix.sdk.download.DownloadTask;
import com.elderix.sdk.net.AdUrls;
import com.elderix.sdk.net.Checksums;

import java.io.File;
import java.io.IOException;

public final class CacheValidator implements FileDownloadHandler {

    @Override
    public final void awaitValid(DownloadTask task) throws InterruptedException {

        if (!SdkConfig.concurrentDownloads) return;

        while (!Checksums.verify(task.filePath, task.md5)) {
            File fm = new File(task.filePath);
            // Waits in 500 ms steps while the file changed within the last 3 s; a file last
            // touched 3.2 s ago ends the wait even if still invalid.
            if (fm.exists() && System.currentTimeMillis() - fm.lastModified() < 3000) {
                Thread.sleep(500);
            } else {
                break;
            }
        }
    }

    @Override
    public final boolean isValid(DownloadTask task) {
        return task != null
                && task.filePath != null
                && Checksums.verify(task.filePath, task.md5);
    }

    @Override
    public final boolean resetIfStale(File fm, DownloadTask task, long tempFileSize) throws IOException {

        if (SdkConfig.concurrentDownloads) return false;

        // A partial file, whose downloaded size differs from the given size, returns false
        // untouched.
        if (task.downloadedSize != tempFileSize) return false;

        // A null md5 means there is nothing to check, so the file counts as complete.
        if (task.md5 == null || task.md5.equals(AdUrls.md5Of(task.filePath))) {
            return true;
        }

        // Deleting and recreating leaves an empty file, and zeroing downloadedSize restarts the
        // download from the beginning.
        fm.delete();
        fm.createNewFile();

        task.downloadedSize = 0;
        return false;
    }
}
