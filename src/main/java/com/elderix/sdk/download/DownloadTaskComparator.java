/*
 * Orders download tasks for the priority queues. The smallest task sits at the head, so unpinned
 * tasks come before pinned ones, a higher load state comes before a lower one, and a lower
 * sequence breaks any remaining tie.
 */
package com.elderix.sdk.download;

import java.util.Comparator;

public final class DownloadTaskComparator implements Comparator {
	@Override
	public final int compare(Object paramObject1, Object paramObject2) {
		DownloadTask localDownloadTask1 = (DownloadTask) paramObject1;
		DownloadTask localDownloadTask2 = (DownloadTask) paramObject2;
		if ((localDownloadTask1.pinned) && (!localDownloadTask2.pinned)) {
			return 1;
		}
		if ((!localDownloadTask1.pinned) && (localDownloadTask2.pinned)) {
			return -1;
		}
		// With load states 2 and 1, the task in state 2 compares as smaller.
		if (localDownloadTask1.getLoadState() != localDownloadTask2
				.getLoadState()) {
			return localDownloadTask2.getLoadState()
					- localDownloadTask1.getLoadState();
		}
		return (int) (localDownloadTask1.sequence - localDownloadTask2.sequence);
	}
}
