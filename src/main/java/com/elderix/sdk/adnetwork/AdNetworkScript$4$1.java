package com.elderix.sdk.adnetwork;

final class AdNetworkScript$4$1 implements Runnable {
    final AdNetworkScript$4 parent;

    AdNetworkScript$4$1(AdNetworkScript$4 adNetworkScript$4) {
        this.parent = adNetworkScript$4;
    }

    @Override
    public final void run() {
        // The next attempt number is one higher, so a further failure waits 5 seconds longer.
        this.parent.script.upgradeNetwork(this.parent.attempt + 1);
    }
}
