/*
 * Marks a provider script as disposed, once, and drops its engine and host only if no actions are
 * pending; otherwise both are kept.
 */
package com.elderix.sdk.adnetwork;

final class ScriptDisposeTask implements Runnable {
    final AdNetworkScript script;

    ScriptDisposeTask(AdNetworkScript adNetworkScript) {
        this.script = adNetworkScript;
    }

    @Override
    public final void run() {
        // A second dispose does nothing, so the pending check runs only the first time.
        if (this.script.disposed) {
            return;
        }
        this.script.disposed = true;
        if (this.script.pendingCount <= 0) {
            this.script.engine = null;
            this.script.host = null;
        }
    }
}
