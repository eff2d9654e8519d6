/*
 * Chooses which ad creatives to prefetch and hands them to the FillScheduler as consume tasks. The
 * entry points scheduleGroup, scheduleByGroup and reschedule each return early when isBlocked
 * reports a failed check. Otherwise they ask the SelectionController for groups and call
 * selectProfiles for each one. selectProfiles fills a priority queue with candidate profiles and
 * submits a task whose AssetListener records the in-flight download in currentProfile/currentAsset
 * under the instance lock, so cancelDownload and shutdown can flag it cancelled. refreshSettings
 * must run first, because isBlocked treats missing prefetch settings or a disabled serving flag as
 * blocked.
 */
package com.elderix.sdk.prefetch.scheduler;

import com.elderix.sdk.ads.scheduler.FillScheduler;
import com.elderix.sdk.ads.scheduler.SelectionController;
import android.content.Context;

import com.elderix.sdk.ads.AdEventType;
import com.elderix.sdk.ads.AdManager2;
import com.elderix.sdk.ads.ViewState;
import com.elderix.sdk.ad.cover.AdAssetHelper;
import com.elderix.sdk.ExpiryStore;
import com.elderix.sdk.PrefetchConfig;
import com.elderix.sdk.contract.AdStore;
import com.elderix.sdk.contract.AssetListener;
import com.elderix.sdk.contract.DownloadListener;
import com.elderix.sdk.contract.ForecastListener;
import com.elderix.sdk.contract.SdkContext;
import com.elderix.sdk.download.DownloadTask;
import com.elderix.sdk.download.PrefetchManager;
import com.elderix.sdk.model.AdCreative;
import com.elderix.sdk.model.AdData;
import com.elderix.sdk.model.AdItemWrapper;
import com.elderix.sdk.model.ConsumeTask;
import com.elderix.sdk.model.ForecastInfo;
import com.elderix.sdk.model.asset.AssetType;
import com.elderix.sdk.net.ConstraintChecker;
import com.elderix.sdk.net.ErrorReporter;
import com.elderix.sdk.net.Logger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;
import java.util.Set;

public final class PrefetchScheduler2 {
	public Context context = null;
	public boolean loggable = false;
	/**
	 * Copied from the serving config's enabled flag by refreshSettings. While false, isBlocked
	 * stops every scheduling call.
	 */
	private boolean serving = false;
	/**
	 * Stays null until refreshSettings finds a serving config. reschedule and refreshSettings read
	 * its fields directly.
	 */
	private PrefetchConfig prefetchSettings = null;
	/**
	 * Result of dataProvider.isReady() at the last refreshSettings call.
	 */
	public boolean fetchEnabled = false;

	/**
	 * Set only by shutdown() and never cleared, so every isBlocked call afterwards returns true.
	 */
	private boolean shutdown = false;

	/**
	 * Profile and asset currently downloading. The listener callbacks write them under this
	 * object's lock, and selectProfiles adds the creative id to the skip set.
	 */
	AdData currentProfile = null;
	DownloadTask currentAsset = null;

	public PrefetchManager assetDownloader = null;
	public ViewState downloadPolicy = null;
	public ConstraintChecker constraintChecker = null;
	public SelectionController profileSelector = null;
	public FillScheduler consumer = null;
	public SdkContext dataProvider = null;
	/**
	 * Recomputed by updateAllowedTypes. When offline, a null or empty list makes isBlocked return
	 * true.
	 */
	private List<AssetType> allowedTypes = null;
	public AdManager2 messageCenter = null;
	public DownloadListener downloadListener = null;
	public ForecastListener forecastListener = null;
	public PrefetchScheduler decisionTimer = null;
	public AdStore repository = null;
	/** Set once the first creative of the session is in the cache. */
	public boolean assetReady = false;

	/**
	 * Runs type 0 with Long.MIN_VALUE priority, which processGroup clamps to Integer.MIN_VALUE.
	 * Calls made while blocked are dropped without a log of their own beyond isBlocked's.
	 */
	public synchronized void scheduleGroup(String group, String placement)
			throws IOException {
		if (!this.isBlocked()) {
			long now = this.dataProvider.getTimestamp();
			processGroup(SelectionController.getTaskName(0), group,
					placement, now, now, Long.MIN_VALUE,
					0);
		}
	}
	
	/**
	 * Unsynchronized and without a blocked check; the synchronized entry points and the timeout
	 * listener call it. A group unknown to getAdByUrl is rejected. Otherwise the selector's pool
	 * is built for this task type, and only the pool entry keyed by the group itself is passed to
	 * selectProfiles.
	 */
	public void processGroup(String task, String group, String placement, long startTime, long endTime, long priority, int taskType) throws IOException {
		if (this.dataProvider.getAdByUrl(group) == null) {
			if (this.loggable) {
				Logger.warn("invalid group[" + group + "] to " + task);
			}
			return;
		}

		if (this.loggable) {
			Logger.warn("start to " + task + " [" + group + "] [" + placement
					+ "]");
		}

		// The downloader is resumed before selection, even when the pool turns out empty.
		this.assetDownloader.resume();

		HashMap<Integer, HashSet<String>> taskMap = new HashMap<Integer, HashSet<String>>();
		HashSet<String> pid_pool = new HashSet<String>();

		LinkedHashMap<String, AdCreative> pool = this.profileSelector
				.selectGroups(group,
						this.dataProvider.getCampaigns(),
						taskType);

		if (pool.size() == 0) {
			if (this.loggable) {
				Logger.warn("no need to process " + task);
			}
		} else {
			AdCreative s = pool.get(group);
			// Narrows the long priority to int range. For example, Long.MAX_VALUE gives
			// Integer.MAX_VALUE, Long.MIN_VALUE gives Integer.MIN_VALUE, and 42 stays 42.
			s.priority = (int) Math.max(Integer.MIN_VALUE, Math.min(Integer.MAX_VALUE, priority));
			s.placement = placement;
			this.selectProfiles(taskType, s, startTime, endTime, taskMap,
					pid_pool, new PriorityQueue<AdItemWrapper>(5,
							new PriorityComparator()));
		}
	}

	/**
	 * Type-2 scheduling: the placement argument is used as the group key, and no placement is set
	 * on the group.
	 */
	public synchronized void scheduleByGroup(String placement)
			throws IOException {
		if (!this.isBlocked()) {
			long now = this.dataProvider.getTimestamp();
			processGroup(SelectionController.getTaskName(2), placement, null, now, now, Long.MIN_VALUE,
					2);
		}
	}

	/**
	 * Flushes the repository, then rebuilds the download queues. With predictive prefetch
	 * disabled, each type-1 group is selected for the instant now. Otherwise each type-3 group is
	 * selected over the window from now to now plus predictPeriod.
	 */
	public synchronized void reschedule(AdEventType eventType) throws IOException {
		if (!this.isBlocked()) {

			this.repository.flush();

			boolean isDisablePredictivePrefetch = this.prefetchSettings.disablePredictivePrefetch;
			long now = this.dataProvider.getTimestamp();

			HashMap<Integer, HashSet<String>> taskMap = new HashMap<Integer, HashSet<String>>();
			HashSet<String> pid_pool = new HashSet<String>();

			ArrayList<AdCreative> stores = this.dataProvider.getCampaigns();

			// This type-1 pool is always built. In the predictive branch it only feeds the logged
			// pool size and is then replaced.
			LinkedHashMap<String, AdCreative> pool = this.profileSelector.selectGroups(
					null, stores, 1);

			if (this.loggable) {
				Logger.warn("start to reschedule [" + eventType.toString()
						+ "], pool size[" + pool.size()
						+ "], isDisablePredictivePrefetch["
						+ isDisablePredictivePrefetch + "]");

			}

			if (isDisablePredictivePrefetch) {
				if (pool.size() > 0) {
					// Queues are pruned and the downloader resumed only when there is something to
					// select; an empty pool leaves the existing queues untouched.
					this.assetDownloader.pruneQueues();
					this.assetDownloader.resume();

					for (Iterator<Map.Entry<String, AdCreative>> iterator = pool
							.entrySet().iterator(); iterator.hasNext();) {
						Map.Entry<String, AdCreative> e = iterator.next();

						// taskMap is shared across the groups of this loop, so campaigns recorded
						// while selecting one group are seen by isEligible for the following
						// groups.
						this.selectProfiles(1, e.getValue(),
								now,
								now, taskMap, pid_pool,
								new PriorityQueue<AdItemWrapper>(5,
										new PriorityComparator()));
					}

				}
			} else {
				pool = this.profileSelector
						.selectGroups(null,
								stores,
								3);
				if (pool.size() > 0) {
					this.assetDownloader.pruneQueues();
					this.assetDownloader.resume();

					// Window example: with now = 1000 and predictPeriod = 600, profiles are
					// checked against the range 1000 to 1600.
					long period = this.prefetchSettings.predictPeriod;
					long end = now + period;
					for (Iterator<Map.Entry<String, AdCreative>> iterator = pool
							.entrySet().iterator(); iterator.hasNext();) {
						Map.Entry<String, AdCreative> e = iterator.next();

						// Unlike the type-1 branch, each group gets a fresh policy map. pid_pool
						// is still shared across all groups.
						HashMap<Integer, HashSet<String>> policy = new HashMap<Integer, HashSet<String>>();
						this.selectProfiles(3, e.getValue(),
								now, end,
								policy, pid_pool,
								new PriorityQueue<AdItemWrapper>(5,
										new PriorityComparator()));
					}
				}
			}
		}
	}
	
	/**
	 * Collects candidates for one group into newlySelected and, if any exist, submits a consume
	 * task to the FillScheduler. Types 1, 4 and 5 use only the group's own profiles. Types 0, 2
	 * and 3 also add the parent profiles chosen by the selector.
	 */
	private void selectProfiles(int selectionType,
			AdCreative source, long now, long future,
			HashMap<Integer, HashSet<String>> policy, HashSet<String> pid_pool,
			PriorityQueue<AdItemWrapper> newlySelected) throws IOException {

		boolean processAsParentTask = true;

		// task types 0, 2 and 3 also pull in the parent task's profiles
		switch (selectionType) {
		case 1:
		case 4:
		case 5:
			processAsParentTask = false;
			break;
		case 0:
		case 2:
		case 3:
			processAsParentTask = true;
			break;
		// Unknown types are logged as an error and treated like types without parent processing.
		default:
			if (this.loggable) {
				Logger.logError("invalid select group type");
			}
			processAsParentTask = false;
			break;
		}

		// Ids to skip are the downloader's pending ids plus the creative currently downloading.
		// The current campaign is also recorded in the policy map against this group.
		final Set<String> pid_skip = this.assetDownloader
				.getPendingIds();
		// Taken because the listener callbacks write currentProfile under this same lock.
		synchronized (this) {
			if (this.currentProfile != null) {
				pid_skip.add(this.currentProfile.creativeId);
				SelectionController.recordCampaign(policy, this.currentProfile
						.getCampaignId(), source.name);
			}
		}

		SelectionController selector = this.profileSelector;
		ConstraintChecker checker = this.constraintChecker;
		List<AssetType> types = this.allowedTypes;
		// If the group, checker or allowed types are missing, only a log line is written. Parent
		// selection and submission below still run.
		if (source != null && checker != null && types != null) {
			HashSet<String> selectedIds = selector.getSelectedIds();
			List<AdData> profiles = selector.profileStore.getProfiles();
			if (profiles != null && profiles.size() != 0) {
				// When online, only the first stored profile is queued; selectMode is set to 1 and
				// no eligibility check is made.
				if (selector.dataProvider.isOnline()) {
					source.selectMode = 1;
					AdData profile = profiles.get(0);
					AdItemWrapper item = new AdItemWrapper(profile);
					item.placement = source.placement;
					item.group = source;
					item.weight = profile.getWeight();
					newlySelected.add(item);
					if (selector.loggable) {
						Logger.warn("    [" + source.name + "]["
								+ profile.getAdId() + "] profile added");
					}
				} else {
					// When offline, each profile must pass isEligible against the window, allowed
					// types, already-selected ids and the policy map.
					for (AdData profile : profiles) {
						// Used only for logging: the ad id, or the campaign id when the ad id is
						// -1.
						int id = profile.getAdId() != -1 ? profile.getAdId()
								: profile.getCampaignId();
						if (selector.isEligible(selectionType, source, profile,
								now, future, types, selectedIds, policy)) {
							// Forecast info is attached only for type 3 and type 1 selections.
							if (SelectionController.isForecastable(profile)
									&& (selectionType == 3 || selectionType == 1)) {
								ForecastInfo forecast = new ForecastInfo();
								forecast.group = source.name;
								forecast.stats = selector.profileStore
										.getGroupStats(source.name);
								profile.forecast = forecast;
							}
							AdItemWrapper item = new AdItemWrapper(profile);
							item.placement = source.placement;
							item.group = source;
							// A profile counts as a forecast if it starts after now or is not
							// active at now. For example, a start of 2000 with now = 1000 gives
							// isForecast true.
							item.isForecast = profile.getStartTime() > now
									|| !AdAssetHelper.isActiveAt(profile, now);
							item.weight = profile.getWeight();
							newlySelected.add(item);
							if (selector.loggable) {
								Logger.warn("    ["
										+ source.name
										+ "]["
										+ id
										+ "] profile added"
										+ (item.isForecast ? " isForecast" : "")
										+ (profile.getOwner() != null ? " owner "
												+ profile.getOwner().toString() : ""));
							}
						}
					}
				}
			} else if (selector.loggable) {
				Logger.warn("    [" + source.name + "] no profile to fetch");
			}
		} else if (selector.loggable) {
			Logger.warn("    invalid arguments");
		}

		// Parent profiles go into the same queue, so one submitted task covers both sets.
		if (processAsParentTask) {
			this.profileSelector.selectParentProfiles(source, now, policy, this.prefetchSettings, this.constraintChecker, newlySelected);
		}

		// Nothing is submitted when no candidate was found.
		if (newlySelected.size() > 0) {
			final ConsumeTask task = this.consumer.createTask(selectionType,
					source, pid_skip, pid_pool, newlySelected,
					new AssetListener() {
						@Override
						public void onProfileForecast(AdData profile,
								boolean forecast) {
							if (forecastListener != null) {
								forecastListener.onForecast(profile, forecast);
							}
						}

						@Override
						public void onAbandoned(AdItemWrapper w,
								String reason) {
							if (loggable) {
								Logger.warn("    " + w.toString()
										+ " abandoned " + reason);
							}
						}

						@Override
						public void onConsumed(AdItemWrapper w) {
							if (loggable) {
								Logger.warn("    " + w.toString()
										+ " consumed");
							}
						}

						@Override
						public boolean onDownloadStart(final AdData profile,
								DownloadTask asset) {
							// Records the in-flight download so cancelDownload and shutdown can
							// flag it. The callback returns true whatever it logs.
							synchronized (PrefetchScheduler2.this) {
								PrefetchScheduler2.this.currentProfile = profile;
								PrefetchScheduler2.this.currentAsset = asset;
							}

							if (loggable) {
								Logger.warn("    ["
										+ asset.placement
										+ "]["
										+ asset.getPriority()
										+ "] layer["
										+ (asset.creative != null ? asset.creative.getLayer() : 0)
										+ "] weight["
										+ (asset.creative != null ? asset.creative.getWeight() : 0)
										+ "] start to download ["
										+ asset.getFile().getName()
										+ "]");
							}
							return true;
						}

						@Override
						public void onDownloadComplete(DownloadTask asset,
								long size) {
							// Traffic is reported with code -1 for success. A throwable from the
							// listener is passed to ErrorReporter. The finally block clears the
							// in-flight pair whether or not reporting succeeded.
							try {
								if (downloadListener != null) {
									downloadListener.onTraffic(asset,
											size, -1);
								}
							} catch (Throwable e) {
								ErrorReporter
										.report(messageCenter,
												e);
							} finally {
								synchronized (PrefetchScheduler2.this) {
									PrefetchScheduler2.this.currentProfile = null;
									PrefetchScheduler2.this.currentAsset = null;
								}
							}
						}

						@Override
						public void onDownloadFailed(DownloadTask asset,
								int errorCode, long size) {
							synchronized (PrefetchScheduler2.this) {
								// Cleared only when the failed asset matches the current creative,
								// so a failure of some other download leaves the running one
								// tracked.
								if (currentProfile != null && asset.creativeId.equals(currentProfile.creativeId)) {
									PrefetchScheduler2.this.currentProfile = null;
									PrefetchScheduler2.this.currentAsset = null;
								}
							}

							if (downloadListener != null) {
								downloadListener.onTraffic(
										asset, size, errorCode);
							}

							if (loggable) {
								// Code 5 is not logged. The other codes are mapped to labels by
								// the chain below, and unmatched codes print UNKNOWN.
								switch (errorCode) {
								case 5:
									break;
								default:
									Logger.warn(
											"    ["
													+ asset.placement
													+ "]["
													+ asset.getPriority()
													+ "] Failed to download asset[%s] for error[%s]",
											asset.filePath,
											errorCode == 6 ? "CHECKSUM MISMATCH"
													: (errorCode == 7 ? "IO ERROR"
															: (errorCode == 1 ? "FILE NOT FOUND"
																	: (errorCode == 2 ? "MALFORMED URL"
																			: (errorCode == 3 ? "NOT AVAILABLE SPACE"
																					: (errorCode == 0 ? "SOCKET ERROR"
																							: (errorCode == 8 ? "NETWORK CHANGE"
																									: errorCode == 5 ? "CANCELED"
																											: "UNKNOWN")))))));
									break;
								}
							}
						}
					});

			this.consumer.submit(task);
		} else {
			if (loggable) {
				Logger.warn("    ["
						+ source.name
						+ "] no candidate to fetch");
			}
		}
	}

	/**
	 * Reloads readiness and the serving config. A null config clears serving and prefetchSettings,
	 * which blocks scheduling. Otherwise the config's weights and limits are pushed into the
	 * selector and consumer, the decision timeout into decisionTimer, and the allowed types are
	 * recomputed.
	 */
	public synchronized void refreshSettings() {
		this.fetchEnabled = this.dataProvider
				.isReady();

		ExpiryStore store = this.dataProvider
				.getServingConfig();
		if (store == null) {
			this.serving = false;
			this.prefetchSettings = null;
		} else {
			this.serving = store.servingSettings != null && store.servingSettings.enabled;
			this.prefetchSettings = store.prefetch;

			SelectionController selector = this.profileSelector;
			selector.servingConfig = store;
			if (selector.servingConfig != null) {
				selector.selectionWeight = store.selectionWeight;
			} else {
				selector.selectionWeight = 0.0;
			}

			FillScheduler consumer = this.consumer;
			if (store != null) {
				if (store.servingSettings != null) {
					// The consume limit is copied only when serving settings exist; otherwise the
					// consumer keeps its previous limit.
					consumer.consumeLimit = store.servingSettings.consumeLimit;
				}
				consumer.selectionWeight = store.selectionWeight;
				consumer.selectionLimit = store.selectionLimit;
			}
			this.decisionTimer.timeoutMs = this.prefetchSettings.decisionTimeout;
			this.updateAllowedTypes();
		}
	}

	/**
	 * Only flags the running asset as cancelled. currentAsset itself is cleared later by the
	 * download callbacks.
	 */
	public synchronized void cancelDownload() {
		this.updateAllowedTypes();

		if (this.currentAsset != null) {
			this.currentAsset.cancelled = true;
		}
	}

	/**
	 * If any dependency is null, the previous allowedTypes list is kept unchanged.
	 */
	private void updateAllowedTypes() {
		if (this.constraintChecker != null && this.prefetchSettings != null
				&& this.dataProvider != null) {
			this.allowedTypes = ConstraintChecker.getAllowedTypes(
					this.prefetchSettings, this.dataProvider
							.getOrientation());
		}
	}

	/**
	 * Unsynchronized two-stage check. First, any missing collaborator, shutdown, serving off or
	 * fetch disabled blocks scheduling. Then an idle view state blocks it, and so does being
	 * offline while the device is restricted or while no asset type is allowed.
	 */
	public boolean isBlocked() {
		boolean blocked = false;
		if (shutdown || !serving || !fetchEnabled || assetDownloader == null
				|| downloadPolicy == null
				|| prefetchSettings == null || context == null
				|| constraintChecker == null
				|| dataProvider == null
				|| profileSelector == null
				|| consumer == null || repository == null
				|| decisionTimer == null || messageCenter == null) {
			blocked = true;

			if (this.loggable) {
				Logger.warn(this + " sanity check not pass");
			}
		} else if (this.downloadPolicy.state == ViewState.STATE_IDLE
				|| (!this.dataProvider
						.isOnline()
						&& ConstraintChecker.isRestricted(
								this.dataProvider.getDensityDpi(),
								this.dataProvider.getOrientation(), this.context,
								this.prefetchSettings) || (!this.dataProvider
						.isOnline() && (this.allowedTypes == null || this.allowedTypes
						.size() == 0)))) {

			blocked = true;

			// Only the constraint stage pauses the downloader; the first stage leaves it alone,
			// since it may be null there.
			this.assetDownloader.pause();

			if (this.loggable) {
				Logger.warn(this + " fetch constraints not pass");
			}
		}

		return blocked;
	}

	/**
	 * Permanent: it cancels the in-flight asset, clears all downloader queues, and leaves
	 * isBlocked true from then on.
	 */
	public synchronized void shutdown() {
		this.shutdown = true;
		if (this.currentAsset != null) {
			this.currentAsset.cancelled = true;
		}

		if (this.assetDownloader != null) {
			this.assetDownloader.clearAll();
		}

		if (this.loggable) {
			Logger.warn(this + " shut down");
		}
	}

	@Override
	public String toString() {
		// Most bracketed values are "missing" flags: true means null. download is true when either
		// downloader or policy is null, and allowTypes is true when the list is null or empty.
		return "shutdown[" + this.shutdown + "]serving["
				+ serving + "]asset[" + fetchEnabled + "]download["
				+ (this.assetDownloader == null || this.downloadPolicy == null)
				+ "]ctx[" + (this.context == null) + "]DtPvid["
				+ (this.dataProvider == null) + "]sect["
				+ (this.profileSelector == null) + "]repo["
				+ (this.repository == null) + "]dt["
				+ (this.decisionTimer == null) + "]mc["
				+ (this.messageCenter == null) + "]consume["
				+ (this.consumer == null) + "]allowTypes["
				+ (this.allowedTypes == null || this.allowedTypes.size() == 0)
				+ "]prefetch[" + (this.prefetchSettings == null) + "]";
	}
}
