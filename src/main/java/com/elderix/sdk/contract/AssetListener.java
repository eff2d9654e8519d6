package com.elderix.sdk.contract;

import com.elderix.sdk.download.DownloadTask;
import com.elderix.sdk.model.AdData;
import com.elderix.sdk.model.AdItemWrapper;

/**
 * Hears what the prefetch selection does with each candidate ad and its downloads.
 */
public interface AssetListener {
    void onProfileForecast(AdData profile, boolean forecast);
    void onAbandoned(AdItemWrapper item, String reason);
    void onConsumed(AdItemWrapper item);
    boolean onDownloadStart(AdData profile, DownloadTask task);
    void onDownloadComplete(DownloadTask task, long elapsed);
    void onDownloadFailed(DownloadTask task, int code, long elapsed);
}
