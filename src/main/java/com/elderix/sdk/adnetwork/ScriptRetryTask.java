/*
 * Runnable that reruns the script's network upgrade, one attempt later than the callback's:
 * attempt 2 retries as 3.
 */
package com.elderix.sdk.adnetwork;

final class ScriptRetryTask implements Runnable {
    final ScriptDownloadCallback parent;

    ScriptRetryTask(ScriptDownloadCallback adNetworkScript$4) {
        this.parent = adNetworkScript$4;
    }

    @Override
    public final void run() {
        this.parent.script.upgradeNetwork(this.parent.attempt + 1);
    }
}
