package com.elderix.sdk.adnetwork;

import com.elderix.sdk.model.AdData;
import com.elderix.sdk.net.AdUrls;

import java.util.HashMap;
import java.util.Map;

/**
 * At session end, deletes cached ad files ("<a>_<b>") of ads no longer listed once they are older
 * than the ad-list max age.
 */
final class SessionEndTask implements Runnable {
    static final long MAX_AGE = 86400000L;

    final AdRepository repository;

    SessionEndTask(AdRepository repository) {
        this.repository = repository;
    }

    @Override
    public void run() {
        Map<String, AdData> keep = new HashMap<>();
        for (AdData ad : repository.getAllAds()) {
            keep.put(ad.key, ad);
        }
        AdRepository.deleteStaleFiles(repository, AdUrls.getInstance(repository.adEngine.context).creativeDir, keep,
            System.currentTimeMillis(), MAX_AGE);
    }
}
