/*
 * Runnable that forwards one ad click to an ADEventListener, sending the int ad id as a decimal
 * string together with the message.
 */
package com.elderix.sdk.ads;

import com.intowow.sdk.ADEventListener;

final class ClickNotifier implements Runnable {
    final int adId;
    final String message;
    final ADEventListener listener;
    final AdSdk outer;

    public ClickNotifier(AdSdk outer, ADEventListener listener, int adId, String message) {
        this.outer = outer;
        this.listener = listener;
        this.adId = adId;
        this.message = message;
    }

    public final void run() {
        try {
            // Any exception thrown by the listener is caught and dropped, so it never escapes run.
            this.listener.onAdClick(String.valueOf(this.adId), this.message);
        } catch (Exception e) {
        }

    }
}
