/*
 * Runnable that forwards one ad impression to an ADEventListener, sending the int ad id as a
 * decimal string; any exception thrown by the listener is caught and dropped.
 */
package com.elderix.sdk.ads;

import com.intowow.sdk.ADEventListener;

final class ImpressionNotifier implements Runnable {
    final int adId;
    final ADEventListener listener;
    final AdSdk outer;

    public ImpressionNotifier(AdSdk outer, ADEventListener listener, int adId) {
        this.outer = outer;
        this.listener = listener;
        this.adId = adId;
    }

    public final void run() {
        try {
            this.listener.onAdImpression(String.valueOf(this.adId));
        } catch (Exception e) {
        }

    }
}
