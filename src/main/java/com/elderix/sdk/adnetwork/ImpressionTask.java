/*
 * Starts one unit resolve. A timeout runnable is registered under the key in repository.timeouts
 * and scheduled, the placement group is written into the context, and then the provider script
 * resolves the unit.
 */
package com.elderix.sdk.adnetwork;

import org.json.JSONObject;

/**
 * Asks a unit's provider script to resolve the unit (resolveUnit). If no NEW_AD_PROFILE or
 * NO_AD_PROFILE arrives within the timeout, the request completes as failed.
 */
final class ImpressionTask implements Runnable {
    static final long RESOLVE_TIMEOUT = 20000L;

    final AdRepository repository;
    final String key;
    final String group;
    final AdMetrics unit;
    final AdNetworkScript script;
    final JSONObject context;

    ImpressionTask(AdRepository repository, String key, String group, AdMetrics unit, AdNetworkScript script, JSONObject context) {
        this.repository = repository;
        this.key = key;
        this.group = group;
        this.unit = unit;
        this.script = script;
        this.context = context;
    }

    @Override
    public void run() {
        Runnable timeout = new Runnable() {
            @Override
            public void run() {
                repository.timeouts.remove(key);
                AdRepository.notifyResolveComplete(repository, group, unit.unitId, key);
            }
        };
        // Registered before resolveUnit runs, so the entry exists even if the script answers at
        // once.
        repository.timeouts.put(key, timeout);
        repository.runDelayed(timeout, RESOLVE_TIMEOUT);
        try {
            // A placement_group already in the context wins over this task's group; a null group
            // adds nothing.
            if (group != null && !context.has("placement_group")) {
                context.put("placement_group", group);
            }
        } catch (Exception e) {
            AdNetworkScript.logError(repository, e);
        }
        script.resolveUnit(unit, context);
    }
}
