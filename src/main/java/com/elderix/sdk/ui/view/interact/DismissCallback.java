/*
 * Forwards a hold gesture to the wrapped card callback as a tap, so holding the card acts like
 * tapping it.
 */
package com.elderix.sdk.ui.view.interact;

import com.elderix.sdk.interact.HoldCallback;

import com.elderix.sdk.card.CardCallback;

public final class DismissCallback implements HoldCallback
{
    final CardCallback callback;
    
    public DismissCallback(final CardCallback callback) {
        this.callback = callback;
    }
    
    @Override
    public final void onHold() {
        // With a null callback, the hold is ignored.
        if (this.callback != null) {
            this.callback.onTap();
        }
    }
}
