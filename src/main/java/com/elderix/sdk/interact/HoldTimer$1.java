package com.elderix.sdk.interact;

import com.elderix.sdk.card.CardCallback;

/**
 * Turns a hold into a tap on the card callback. A null callback is ignored.
 */
public final class HoldTimer$1 implements HoldCallback
{
    final CardCallback callback;
    
    public HoldTimer$1(final CardCallback callback) {
        this.callback = callback;
    }
    
    @Override
    public final void onHold() {
        if (this.callback != null) {
            this.callback.onTap();
        }
    }
}
