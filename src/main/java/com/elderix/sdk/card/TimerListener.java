/*
 * Receives periodic ticks carrying an int index, plus a reset call; HoldTimer and SlideOutTextView
 * time themselves off these ticks.
 */
package com.elderix.sdk.card;

public interface TimerListener
{
    void onTick(final int p0);
    
    void reset();
}
