/*
 * Starts an undisposed script: upgrade from attempt 0 if the stored updated_time is older than the
 * network's, else load.
 */
package com.elderix.sdk.adnetwork;

final class ScriptStartTask implements Runnable {
    final AdNetworkScript script;

    ScriptStartTask(AdNetworkScript adNetworkScript) {
        this.script = adNetworkScript;
    }

    @Override
    public final void run() {
        if (!this.script.disposed) {
            // Nothing stored reads as -1, so it is older than any non-negative updatedTime.
            boolean outOfDate = Long.parseLong(this.script.getStoredValue("updated_time", "-1")) < this.script.network.updatedTime;
            if (outOfDate) {
                this.script.upgradeNetwork(0);
                return;
            }
            this.script.load();
        }
    }
}
