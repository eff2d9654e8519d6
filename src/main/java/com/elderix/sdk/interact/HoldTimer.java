/*
 * Calls a HoldCallback once a run of ticks has lasted at least the given delay. The first tick
 * after construction or reset marks the start.
 */
package com.elderix.sdk.interact;

import com.elderix.sdk.card.TimerListener;

public final class HoldTimer implements TimerListener {

	private long startTime = 0;
	private long delay = 0;
	
	private HoldCallback callback = null;

	public HoldTimer(final long holdTime, final HoldCallback callback) {
		delay = holdTime;
		this.callback = callback;
	}

	@Override
	public final void onTick(final int index) {
		final long curTime = System.currentTimeMillis();
		
		if (startTime == 0) {
			startTime = curTime;
		}
		else {
			// Every tick past the delay calls onHold again until reset clears startTime. Example:
			// with delay 1000 and a start at t, ticks at t+1000 and t+1100 both fire.
			if(curTime - startTime >= delay) {
				if (callback != null) {
					callback.onHold();
				}
			}
		}
	}
	
	@Override
	public final void reset() {
		startTime = 0;
	}
}
