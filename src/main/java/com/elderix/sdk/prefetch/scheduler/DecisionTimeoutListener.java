/*
 * Logs a warning when the scheduler is loggable, then reprocesses the timed-out placement through
 * the scheduler as a type-5 task with a zero-length window at the current timestamp and the
 * highest priority.
 */
package com.elderix.sdk.prefetch.scheduler;

import com.elderix.sdk.ads.scheduler.SelectionController;
import com.elderix.sdk.contract.DecisionListener;
import com.elderix.sdk.net.Logger;

import java.io.IOException;

public final class DecisionTimeoutListener implements DecisionListener {
	
	final PrefetchScheduler2 scheduler;
	
	public DecisionTimeoutListener(PrefetchScheduler2 scheduler) {
		this.scheduler = scheduler;
	}

	@Override
	public void onDecisionTimeout(String placement) throws IOException {
		if (this.scheduler.loggable) {
			Logger.warn("    [" + placement
					+ "] decision timeout");
		}
		
		long now = this.scheduler.dataProvider.getTimestamp();
		// This calls processGroup directly, with no isBlocked check. The placement is passed as
		// the group and the placement argument is null. Long.MAX_VALUE is clamped to
		// Integer.MAX_VALUE there.
		this.scheduler.processGroup(SelectionController.getTaskName(5),
				placement, null, now, now, Long.MAX_VALUE, 5);
	}

}
