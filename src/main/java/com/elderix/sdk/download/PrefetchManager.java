/*
 * Holds pending download tasks in two priority queues, an active one and a suspended one, and
 * schedules a DownloadRunnable for the work. enqueue and resume post one runnable per task they
 * add to the active queue, and each runnable polls its task from that queue. pause moves every
 * queued task to the suspended queue, and resume moves them back. replaceQueue merges a new set,
 * remembers its head, and pruneQueues then cancels everything except that head. Runnables also
 * read and update the shared fields for cache size, network type, headers and space limits.
 * Cancelling a task calls its callback with code 5.
 */
package com.elderix.sdk.download;

import android.content.Context;

import com.elderix.sdk.contract.FileDownloadHandler;
import com.elderix.sdk.SdkConfig;
import com.elderix.sdk.dimen.AdStore;
import com.elderix.sdk.download2.CacheValidator;
import com.elderix.sdk.net.AdUrls;
import com.elderix.sdk.net.Logger;
import com.elderix.sdk.registry.ServiceRegistry;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.PriorityQueue;
import java.util.Set;
import java.util.concurrent.ExecutorService;

public final class PrefetchManager {
	private final int connectTimeout = 5000;
	private final int readTimeout = 600000;
	private final String requestMethod = "GET";
	/**
	 * Free space that must remain before a file in the cache directory may be downloaded.
	 */
	public long preservedSize = 0L;
	/**
	 * Upper bound checked against usedSize plus the size of the next task in the cache directory.
	 */
	public long cacheLimit = 0L;
	/** Serving window of the config in force (ms). */
	public long start = 0L;
	public long end = Long.MAX_VALUE;
	/**
	 * Both queues order tasks with DownloadTaskComparator, so poll returns the task that compares
	 * smallest.
	 */
	private PriorityQueue<DownloadTask> queue = null;
	private PriorityQueue<DownloadTask> suspendedQueue = null;
	private boolean paused = false;
	ExecutorService executor = null;
	/**
	 * Bytes used in the cache directory. The value is measured at construction and by
	 * refreshUsedSize, and successful downloads add to it.
	 */
	long usedSize = 0L;
	Context context = null;
	FileDownloadHandler downloadStore = null;
	/**
	 * The network type a runnable last recorded; a change spotted on error pauses the manager.
	 */
	int networkType = 0;
	Map<String, String> headers = null;
	AdStore configStore = null;
	/**
	 * Head of the queue after the last replaceQueue call; pruneQueue keeps only the task that
	 * matches it.
	 */
	private DownloadTask currentTask = null;

	public PrefetchManager(Context paramContext, long paramLong1,
			long paramLong2, AdStore paramAdStore,
			ExecutorService paramExecutorService) {
		this.context = paramContext;
		this.queue = new PriorityQueue(10, new DownloadTaskComparator());
		this.suspendedQueue = new PriorityQueue(10, new DownloadTaskComparator());
		this.executor = paramExecutorService;
		this.usedSize = AdUrls.getDirectorySize(AdUrls.from(this.context).cacheDir);
		this.preservedSize = paramLong1;
		this.cacheLimit = paramLong2;
		// Uses the registry's download handler, or falls back to a new CacheValidator when the
		// registry has none.
		ServiceRegistry localServiceRegistry = new ServiceRegistry();
		if (localServiceRegistry.downloadHandler == null) {
			localServiceRegistry.downloadHandler = new CacheValidator();
		}
		this.downloadStore = localServiceRegistry.downloadHandler;
		this.configStore = paramAdStore;
	}

	public final void refreshUsedSize() {
		this.usedSize = AdUrls.getDirectorySize(AdUrls.from(this.context).cacheDir);
	}

	/**
	 * Returns null when the active queue is empty.
	 */
	final synchronized DownloadTask pollNext() {
		return (DownloadTask) this.queue.poll();
	}

	public final synchronized boolean hasPending() {
		return !this.queue.isEmpty();
	}

	public final synchronized void enqueue(DownloadTask paramDownloadTask) {
		// While paused, tasks are only parked. resume() moves them back and schedules a
		// runnable for each.
		if (this.paused) {
			this.suspendedQueue.add(paramDownloadTask);
		} else {
			this.queue.add(paramDownloadTask);
			this.executor.execute(new DownloadRunnable(this));
		}
	}

	/**
	 * removeAll drops queued tasks equal to the new ones, which means the same creativeId and url,
	 * and addAll then inserts the new copies. The result is that a repeated task is replaced,
	 * never duplicated. Only one runnable is posted, and it posts more through hasPending.
	 */
	public final synchronized void replaceQueue(
			PriorityQueue<DownloadTask> paramPriorityQueue) {
		PriorityQueue<DownloadTask> localPriorityQueue = this.paused ? this.suspendedQueue
				: this.queue;
		localPriorityQueue.removeAll(paramPriorityQueue);
		localPriorityQueue.addAll(paramPriorityQueue);
		this.currentTask = (DownloadTask) localPriorityQueue.peek();
		if (SdkConfig.debugMode) {
			// Logging polls a copy in priority order so that the real queue stays intact. Every
			// task's creative must be non-null here.
			PriorityQueue localPriorityQueue2 = new PriorityQueue(
					localPriorityQueue);
			while (!localPriorityQueue2.isEmpty()) {
				DownloadTask localDownloadTask = (DownloadTask) localPriorityQueue2
						.poll();
				Logger.warn("    [" + localDownloadTask.placement + "]["
						+ localDownloadTask.getPriority() + "] layer["
						+ localDownloadTask.creative.getLayer() + "] in Prefetch");
			}
			Logger.warn("==================================== in Prefetch");
		}
		this.executor.execute(new DownloadRunnable(this));
	}

	/**
	 * Reads whichever queue currently holds the tasks, and duplicate ids collapse into one entry.
	 */
	public final synchronized Set<String> getPendingIds() {
		Object[] arrayOfObject = (this.paused ? this.suspendedQueue : this.queue)
				.toArray();
		HashSet localHashSet = new HashSet();
		int i = arrayOfObject.length;
		for (int j = 0; j < i; j++) {
			Object localObject = arrayOfObject[j];
			localHashSet.add(((DownloadTask) localObject).creativeId);
		}
		return localHashSet;
	}

	/**
	 * A second call does nothing. Runnables already posted find the active queue empty and return.
	 */
	public final synchronized void pause() {
		if (!this.paused) {
			this.paused = true;
			while (!this.queue.isEmpty())
				this.suspendedQueue.add(this.queue.poll());
		}
	}

	public final synchronized void resume() {
		if (this.paused) {
			this.paused = false;
			// Posts one runnable for each task it moves back.
			while (!this.suspendedQueue.isEmpty()) {
				this.queue.add(this.suspendedQueue.poll());
				this.executor.execute(new DownloadRunnable(this));
			}
		}
	}

	/**
	 * The suspended queue is pruned first. If an exception is thrown, it is logged and any queue
	 * not yet pruned stays as it is.
	 */
	public final synchronized void pruneQueues() {
		try {
			pruneQueue(this.suspendedQueue);
			pruneQueue(this.queue);
			return;
		} catch (Exception localException) {
			Logger.logException(localException);
		}
	}

	/**
	 * Keeps only tasks whose creativeId and placement equal currentTask's. When there is no
	 * currentTask, or its creativeId is null, every task is cancelled and removed.
	 */
	private void pruneQueue(Collection<DownloadTask> paramCollection) {
		String str1 = null;
		String str2 = null;
		Iterator localIterator = paramCollection.iterator();
		if (this.currentTask != null) {
			str1 = this.currentTask.creativeId;
		}
		if (this.currentTask != null) {
			str2 = this.currentTask.placement;
		}
		while (localIterator.hasNext()) {
			DownloadTask localDownloadTask = (DownloadTask) localIterator.next();
			boolean bool = false;
			if (str1 != null) {
				bool = (str1.equals(localDownloadTask.creativeId))
						&& (str2.equals(localDownloadTask.placement));
			}
			if (bool) {
				if (SdkConfig.debugMode) {
					Logger.warn("    [" + localDownloadTask.placement + "]["
							+ localDownloadTask.getPriority() + "] keep Prefetch");
				}
			} else {
				cancelTask(localDownloadTask);
				localIterator.remove();
			}
		}
	}

	/**
	 * Also clears currentTask, so a later pruneQueues would cancel every task.
	 */
	public final synchronized void clearAll() {
		while (!this.suspendedQueue.isEmpty()) {
			cancelTask((DownloadTask) this.suspendedQueue.poll());
		}
		while (!this.queue.isEmpty()) {
			cancelTask((DownloadTask) this.queue.poll());
		}
		this.currentTask = null;
	}

	/**
	 * Reports code 5 with 0 bytes. The task's cancelled flag is not set.
	 */
	private static void cancelTask(DownloadTask paramDownloadTask) {
		if (paramDownloadTask.callback != null)
			paramDownloadTask.callback.onFailure(paramDownloadTask, 5, 0L);
	}
}
