/*
 * Runs one download taken from a PrefetchManager and reports the result to the task's callback
 * through onStart, onComplete or onFailure with a numeric code. The runnable polls the
 * highest-priority task and starts another runnable if tasks remain. It then checks the cache
 * budget and whether a valid file already exists, and fetches the URL with a Range header to
 * resume a partial file. Redirects are followed by hand within a retry budget. Bytes are written
 * to the file, and the result is checked against md5 or Content-Length. The manager's usedSize,
 * networkType and cached headers are shared with other runnables, and a network change seen on
 * error pauses the whole manager. The codes are as follows: 1 when FileNotFoundException is
 * thrown, 2 for an unusable redirect or a malformed URL, 3 when there is no space, 4 when retries
 * run out or an error escapes, 6 for an integrity mismatch, 7 for other I/O errors and 8 for a
 * network change.
 */
package com.elderix.sdk.download;

import com.elderix.sdk.event.NetworkUtils;
import com.elderix.sdk.net.AdUrls;
import com.elderix.sdk.net.HttpPoster;
import com.elderix.sdk.net.Logger;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

final class DownloadRunnable implements Runnable {
	final PrefetchManager manager;

	DownloadRunnable(PrefetchManager paramPrefetchManager) {
		this.manager = paramPrefetchManager;
	}

	/**
	 * Each non-null resource is closed in turn, and every error is swallowed so that one failed
	 * close does not skip the others.
	 */
	private static void closeQuietly(InputStream paramInputStream,
			RandomAccessFile paramRandomAccessFile, HttpURLConnection paramHttpURLConnection) {
		if (paramInputStream != null) {
			try {
				paramInputStream.close();
			} catch (Throwable localThrowable) {
			}
		}
		if (paramRandomAccessFile != null) {
			try {
				paramRandomAccessFile.close();
			} catch (Throwable localThrowable) {
			}
		}
		if (paramHttpURLConnection != null) {
			try {
				paramHttpURLConnection.disconnect();
			} catch (Throwable localThrowable) {
			}
		}
	}

	@Override
	public final void run() {
		// The result is null when another runnable already took the last task, and then this run
		// does nothing.
		DownloadTask localDownloadTask = this.manager.pollNext();
		if (localDownloadTask != null) {
			// This starts one more worker while tasks remain, so the executor can run several
			// downloads at once.
			if (this.manager.hasPending()) {
				this.manager.executor.execute(new DownloadRunnable(
						this.manager));
			}
			DownloadCallback locale = localDownloadTask.callback;
			if (locale != null) {
				locale.onStart(localDownloadTask);
			}
			InputStream localInputStream = null;
			// Counts the bytes received over all attempts in this run; the total is passed to the
			// callbacks.
			long l3 = 0L;
			byte[] arrayOfByte = new byte[1024 * 8];
			RandomAccessFile localRandomAccessFile = null;
			int i = 0;
			long l1;
			// l1 is the size known before any response, and -1 means unknown, in which case no
			// Range header is sent. Later changes to totalSize do not alter l1.
			if (localDownloadTask.totalSize != -1L) {
				l1 = localDownloadTask.totalSize;
			} else {
				l1 = -1L;
			}
			try {
				// Both space checks apply only to files stored under the cache directory.
				boolean bool = localDownloadTask.filePath.contains(AdUrls
						.from(this.manager.context).cacheDir);
				if (bool && AdUrls.getAvailableSpace(localDownloadTask.filePath) < this.manager.preservedSize) {
					Logger.warn("no space for download creative (preserved size)");
					if (locale != null) {
						locale.onFailure(localDownloadTask, 3, 0L);
					}
					return;
				}
				// With usedSize 90, totalSize 20 and cacheLimit 100, the sum is 110, which is over
				// 100, so the task fails with code 3.
				if (bool && this.manager.usedSize + localDownloadTask.totalSize > this.manager.cacheLimit) {
					Logger.warn("no space for download creative (used size)");
					if (locale != null) {
						locale.onFailure(localDownloadTask, 3, 0L);
					}
					return;
				}
				// Waits on the store first, then completes with 0 bytes when it reports the file
				// as already valid.
				this.manager.downloadStore.awaitValid(localDownloadTask);
				if (this.manager.downloadStore.isValid(localDownloadTask)) {
					if (locale != null) {
						locale.onComplete(localDownloadTask, 0L);
					}
					closeQuietly(null, null, null);
					return;
				}
				File localFile = new File(localDownloadTask.filePath);
				// A file shorter than the expected size resumes from its current length. Otherwise
				// the offset is 0, and that includes any size of -1, because no length is below
				// -1. createNewFile leaves an existing file in place.
				if ((localFile.exists())
						&& (localFile.length() < localDownloadTask.totalSize)) {
					localDownloadTask.downloadedSize = localFile.length();
				} else {
					localFile.createNewFile();
					localDownloadTask.downloadedSize = 0L;
				}
				if (this.manager.downloadStore.resetIfStale(localFile, localDownloadTask, l1)) {
					if (locale != null) {
						locale.onComplete(localDownloadTask, 0L);
					}
					closeQuietly(null, null, null);
					return;
				}
				// Stores the network type at the start so the error handlers can tell whether it
				// changed during the download.
				this.manager.networkType = NetworkUtils
						.getNetworkType(this.manager.context);
				URL localURL = new URL(localDownloadTask.url);
				HttpURLConnection localHttpURLConnection = null;
				int redirects = 0;
				for (;;) {
					// retriesLeft defaults to 3 and drops by one for each attempt; once it reaches
					// zero the task fails with code 4.
					if (localDownloadTask.retriesLeft <= 0) {
						if (locale != null) {
							locale.onFailure(localDownloadTask, 4, l3);
						}
						return;
					}
					try {
						Logger.warn("%s", localDownloadTask.url);
						localDownloadTask.retriesLeft -= 1;
						localHttpURLConnection = (HttpURLConnection) localURL.openConnection();
						// The connect timeout is 5 seconds and the read timeout is 10 minutes.
						localHttpURLConnection.setConnectTimeout(5000);
						localHttpURLConnection.setReadTimeout(600000);
						localHttpURLConnection.setRequestMethod("GET");
						// The config store is asked for headers once, and the result is cached on
						// the manager for all later tasks.
						if (this.manager.headers == null) {
							this.manager.headers = this.manager.configStore.getRequestHeaders();
						}
						HttpPoster.applyHeaders(this.manager.headers, localHttpURLConnection);
						// Automatic redirects are off so that each hop can be resolved and counted
						// below.
						localHttpURLConnection.setInstanceFollowRedirects(false);
						if (l1 != -1L) {
							// With downloadedSize 1000 and l1 5000, the header is
							// "bytes=1000-4999".
							localHttpURLConnection.setRequestProperty("Range",
									String.format("bytes=%d-%d",
											Long.valueOf(localDownloadTask.downloadedSize),
											Long.valueOf(l1 - 1L)));
						}
						localHttpURLConnection.connect();
						int j = localHttpURLConnection.getResponseCode();
						if (j / 100 == 3) {
							String str = HttpPoster.resolveRedirect(localHttpURLConnection,
									localURL.toString());
							if (str != null) {
								localURL = new URL(str);
								closeQuietly(localInputStream, localRandomAccessFile,
										localHttpURLConnection);
								// A followed redirect refunds its retry, so only non-redirect
								// attempts are counted; past 5 hops redirects use retries too.
								if (++redirects <= 5) {
									localDownloadTask.retriesLeft += 1;
								}
								continue;
							}
							// A 3xx reply with no usable target fails with code 2.
							if (locale != null) {
								locale.onFailure(localDownloadTask, 2, l3);
							}
							closeQuietly(localInputStream, localRandomAccessFile,
									localHttpURLConnection);
							return;
						}
						// Any other status closes the connection and loops, which uses up the
						// retry already taken.
						if ((j != 200) && (j != 206)) {
							closeQuietly(localInputStream, localRandomAccessFile,
									localHttpURLConnection);
							continue;
						}
						// An updated totalSize is what later gets added to usedSize; the content
						// length is -1 when the server sends none.
						int m = localHttpURLConnection.getContentLength();
						if ((m != -1)
								&& (localDownloadTask.totalSize != m)) {
							localDownloadTask.totalSize = m;
						}
						// Mode "rwd" writes content synchronously to storage. The seek appends
						// after the bytes already present; a 200 reply starts the file over.
						localRandomAccessFile = new RandomAccessFile(localFile,
								"rwd");
						if (j == 200) {
							localDownloadTask.downloadedSize = 0L;
							localRandomAccessFile.setLength(0L);
						}
						localRandomAccessFile.seek(localDownloadTask.downloadedSize);
						// l4 records the offset this reply started at, so that the bytes from this
						// reply alone can be measured.
						long l4 = localDownloadTask.downloadedSize;
						localInputStream = localHttpURLConnection.getInputStream();
						for (;;) {
							int k = localInputStream.read(arrayOfByte);
							if (k == -1) {
								break;
							}
							localRandomAccessFile.write(arrayOfByte, 0, k);
							localDownloadTask.downloadedSize += k;
							l3 += k;
							// Cancellation is checked only after a chunk has been written. The
							// partial file then goes through the same checks below and counts as
							// complete only if they pass.
							if (localDownloadTask.cancelled) {
								Logger.debug(
										"Download task cancel [%s]",
										new Object[] { localDownloadTask
												.getFileName() });
								break;
							}
						}
						// With md5 set, the file hash must match. Without md5, the bytes written
						// from this reply must equal a known Content-Length. A mismatch fails with
						// code 6 and deletes the file.
						if ((localDownloadTask.md5 != null)
								&& (!localDownloadTask.md5.equals(AdUrls
										.md5OfFile(localDownloadTask.filePath)))) {
							i = 1;
						}
						// For example, with m 4000, l4 1000 and a final downloadedSize of 5000,
						// exactly 4000 bytes arrived, so the check passes.
						if ((localDownloadTask.md5 == null)
								&& (m != -1)
								&& (m != localDownloadTask.downloadedSize - l4)) {
							i = 1;
						}
						// The callback runs before the resources are closed and before a failed
						// file is deleted.
						if (locale != null) {
							if (i != 0) {
								locale.onFailure(localDownloadTask, 6, l3);
							} else {
								locale.onComplete(localDownloadTask, l3);
							}
						}
						closeQuietly(localInputStream, localRandomAccessFile,
								localHttpURLConnection);
						if (i != 0) {
							localFile.delete();
							return;
						}
						// Only files in the cache directory add to usedSize, which matches the
						// budget checks at the start.
						if (localDownloadTask.filePath.contains(AdUrls
								.from(this.manager.context).cacheDir)) {
							this.manager.usedSize += localDownloadTask.totalSize;
						}
						Logger.debug("Download task success [%s]",
								new Object[] { localDownloadTask
										.getFileName() });
						return;
					} catch (FileNotFoundException localFileNotFoundException) {
						Logger.logException(localFileNotFoundException);
						if (locale != null) {
							locale.onFailure(localDownloadTask, 1, l3);
						}
						closeQuietly(localInputStream, localRandomAccessFile,
								localHttpURLConnection);
						return;
					} catch (MalformedURLException localMalformedURLException) {
						Logger.logException(localMalformedURLException);
						if (locale != null) {
							locale.onFailure(localDownloadTask, 2, l3);
						}
						closeQuietly(localInputStream, localRandomAccessFile,
								localHttpURLConnection);
						return;
					} catch (IOException localIOException) {
						Logger.logException(localIOException);
						int n = 7;
						int i1 = NetworkUtils.getNetworkType(this.manager.context);
						Logger.debug("Download Failed - network type: %s",
								new Object[] { NetworkUtils.getNetworkTypeName(i1) });
						if (this.manager.networkType != i1) {
							Logger.debug(
									"Download Failed [network change: %s --> %s]",
									new Object[] {
											NetworkUtils
													.getNetworkTypeName(this.manager.networkType),
											NetworkUtils.getNetworkTypeName(i1) });
							this.manager.pause();
							n = 8;
							this.manager.networkType = i1;
						}
						if (locale != null) {
							locale.onFailure(localDownloadTask, n, l3);
						}
						closeQuietly(localInputStream, localRandomAccessFile,
								localHttpURLConnection);
						return;
					} catch (Throwable localThrowable) {
						Logger.logException(localThrowable);
						closeQuietly(localInputStream, localRandomAccessFile,
								localHttpURLConnection);
						if ((localDownloadTask.md5 != null)
								&& this.manager.downloadStore.isValid(localDownloadTask)) {
							Logger.warn("[%s] error but has download ok",
									localDownloadTask.getFileName());
							if (locale != null) {
								locale.onComplete(localDownloadTask, l3);
							}
							return;
						}
						localFile.delete();
						localDownloadTask.downloadedSize = 0L;
						Logger.logTagged("Download", "Failed download - task file path: %s",
								new Object[] { localFile.getPath() });
						int i1 = NetworkUtils.getNetworkType(this.manager.context);
						Logger.debug("Download Failed - network type: %s",
								new Object[] { NetworkUtils.getNetworkTypeName(i1) });
						if (this.manager.networkType != i1) {
							Logger.debug("Download Failed [network change: %s --> %s]",
									new Object[] { NetworkUtils
											.getNetworkTypeName(this.manager.networkType),
											NetworkUtils.getNetworkTypeName(i1) });
							this.manager.pause();
							if (locale != null) {
								locale.onFailure(localDownloadTask, 8, l3);
							}
							this.manager.networkType = i1;
							return;
						}
					}
				}
			} catch (Throwable localThrowable) {
				Logger.logException(localThrowable);
				if (locale != null) {
					locale.onFailure(localDownloadTask, 4, l3);
				}
			}
		}
	}
}
