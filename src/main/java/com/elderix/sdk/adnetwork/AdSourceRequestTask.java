/*
 * Builds one AdNetworkScript per provider of the repository's ad source. When none is held, the ad
 * source is first loaded from ".ad_source", and on first use the placement states and daily stats
 * come from the database. Old scripts are disposed before the new map replaces repo.providers, and
 * the cached lists of all providers are set together before any script starts. Any throwable is
 * logged and ends the request as failed.
 */
package com.elderix.sdk.adnetwork;

import android.util.SparseArray;

import com.elderix.sdk.adnetwork.db.PlacementState;
import com.elderix.sdk.config.ProviderConfig;
import com.elderix.sdk.config.UnitConfig;
import com.elderix.sdk.model.AdData;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Runs on the repository thread: restores the stored state, replaces the provider scripts with
 * the ad source's providers, adds their cached ad lists and starts them. The request completes
 * when every script has reported READY (or at once when there is no provider).
 */
final class AdSourceRequestTask implements Runnable {
    final AdRepository repository;

    AdSourceRequestTask(AdRepository repository) {
        this.repository = repository;
    }

    @Override
    public void run() {
        AdRepository repo = this.repository;
        try {
            // saveAdSource is expected to set adSource; when the stored file gives none, the
            // request fails below.
            if (repo.adSource == null) {
                repo.saveAdSource(repo.storage.readJson(".ad_source"));
            }
            if (repo.adSource == null) {
                repo.completeAdSourceRequest(false);
                return;
            }
            // Stored state is loaded only on the first run; later runs keep the in-memory
            // placement states and daily stats.
            if (!repo.initialized) {
                for (PlacementState state : repo.database.loadPlacementStates()) {
                    repo.placementStates.put(state.key, state);
                }
                repo.dailyStats = repo.database.loadDailyStats();
                repo.initialized = true;
            }
            if (repo.providers != null) {
                for (int i = 0; i < repo.providers.size(); i++) {
                    repo.providers.valueAt(i).dispose();
                }
            }
            SparseArray<AdNetworkScript> scripts = new SparseArray<>();
            List<AdData> cached = new LinkedList<>();
            for (int i = 0; i < repo.adSource.providers.size(); i++) {
                ProviderConfig provider = repo.adSource.providers.valueAt(i);
                List<UnitConfig> units = repo.adSource.units.get(provider.providerId);
                scripts.put(provider.providerId, new AdNetworkScript(repo, repo.adSource.app, repo.adSource.inventories, provider,
                    units == null ? new ArrayList<UnitConfig>() : units));
                AdRepository.loadCachedAdList(repo, provider, cached);
            }
            repo.providers = scripts;
            repo.enabled = true;
            repo.setAdList(cached);
            // With no providers, no script will report READY, so the request completes here.
            if (scripts.size() == 0) {
                repo.completeAdSourceRequest(true);
            }
            for (int i = 0; i < scripts.size(); i++) {
                scripts.valueAt(i).start();
            }
        } catch (Throwable e) {
            AdNetworkScript.logError(repo, e);
            repo.completeAdSourceRequest(false);
        }
    }
}
