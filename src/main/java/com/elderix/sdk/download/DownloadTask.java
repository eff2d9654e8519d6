/*
 * Mutable record of one download: the source URL and target path, the expected size and md5,
 * progress, the retry budget, the cancel flag, the fields that set queue order, and the callback
 * that reports the result.
 */
package com.elderix.sdk.download;

import com.elderix.sdk.model.AdData;

import java.io.File;

public final class DownloadTask {
	public DownloadWorker worker = null;
	public int retriesLeft = 3;
	public String filePath = null;
	private String fileName = null;
	public String url = null;
	public long totalSize = -1L;
	public long downloadedSize = 0L;
	public boolean cancelled = false;
	public boolean pinned = false;
	public long sequence = 0L;
	public String creativeId = null;
	public String md5 = null;
	public DownloadCallback callback = null;
	public AdData creative = null;
	public String placement = null;

	/**
	 * Uses the creative's own priority unless that is -1, in which case it uses the creative's
	 * default; with no creative the result is 0.
	 */
	public final int getPriority() {
		if (this.creative != null) {
			if (this.creative.getPriority() != -1)
				return this.creative.getPriority();
			return this.creative.getDefaultPriority();
		}
		return 0;
	}

	/**
	 * Returns the worker's state, or 0 when no worker is attached.
	 */
	public final int getLoadState() {
		if (this.worker != null)
			return this.worker.state;
		return 0;
	}

	public final File getFile() {
		if (this.filePath != null)
			return new File(this.filePath);
		return null;
	}

	/**
	 * Caches the last path segment of the URL, so "a/b/c.mp4" gives "c.mp4".
	 */
	public final String getFileName() {
		if ((this.url != null) && (this.fileName == null)) {
			String[] arrayOfString = this.url.split("/");
			this.fileName = arrayOfString[(arrayOfString.length - 1)];
		}
		return this.fileName;
	}

	/**
	 * Two tasks are equal when creativeId and url match. This task's placement must be non-null,
	 * but placement is not compared.
	 */
	@Override
	public final boolean equals(Object paramObject) {
		if ((paramObject != null) && ((paramObject instanceof DownloadTask))
				&& (this.creativeId != null) && (this.url != null)
				&& (this.placement != null)) {
			DownloadTask localDownloadTask = (DownloadTask) paramObject;
			return (this.creativeId.equals(localDownloadTask.creativeId))
					&& (this.url.equals(localDownloadTask.url));
		}
		return false;
	}
}
