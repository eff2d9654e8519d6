/*
 * Runs one ad request for a placement and then reports that ad's lifecycle events. loadAd resets
 * the per-request state, then checks in order whether the SDK is enabled, whether it is
 * initialized, whether a context and view exist, and whether the placement is still in its guard
 * time; only then does doLoadAd ask the ad manager for an ad. With a zero timeout the request is
 * synchronous; otherwise it is delayed and answered through a PlaybackListener. Success goes to
 * prepareView and showView, failure to onError with an AdError from createAdError or
 * createTimedAdError, and most outcomes are also dispatched as AD_REQUEST bundles. The handler,
 * timeoutTask, pendingKey and finished are shared by loadAd, doLoadAd, destroy and cancelHolder.
 */
package com.elderix.sdk;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Process;
import android.os.SystemClock;
import android.view.View;

import com.elderix.sdk.ads.AdConfig;
import com.elderix.sdk.ads.AdEventType;
import com.elderix.sdk.ads.AdManager;
import com.elderix.sdk.ads.AdSdk;
import com.elderix.sdk.ads.HolderQueue;
import com.elderix.sdk.ads.PlaybackListener;
import com.elderix.sdk.ads.RetryConfig;
import com.elderix.sdk.ExpiryStore;
import com.elderix.sdk.SdkConfig;
import com.elderix.sdk.contract.Task;
import com.elderix.sdk.event.EventType;
import com.elderix.sdk.internal.guard.GuardTimeTracker;
import com.elderix.sdk.card.BaseAdView;
import com.elderix.sdk.model.AdData;
import com.elderix.sdk.model.AdState;
import com.elderix.sdk.model.PendingRequest;
import com.elderix.sdk.model.PlacementInfo;
import com.elderix.sdk.model.actions.TriggerResponse;
import com.elderix.sdk.model.asset.AssetKey;
import com.elderix.sdk.model.asset.ImageAsset;
import com.elderix.sdk.model.type.AdTypeUtil;
import com.elderix.sdk.net.AdUrls;
import com.elderix.sdk.net.Logger;
import com.elderix.sdk.net.StringUtil;
import com.intowow.sdk.AdError;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class AdLoader {
	protected String logTag;
	protected Context context;
	protected AdSdk adManager;
	protected AdData adData;
	protected String placement;
	protected String adUnitId;
	protected String token;
	protected String adSlot;
	protected int placeIndex;
	protected Rect bounds;
	/**
	 * Event types already sent; sendEvent uses membership to flag only the first occurrence, and
	 * nothing here clears the set, so events from an earlier loadAd still count as reported.
	 */
	protected Set<EventType> reportedEvents;
	protected WeakReference<View> viewRef;
	protected String key;
	protected BaseAdView impressionTracker;
	protected String appSession;
	/**
	 * Stays -1 until loadAd assigns the controller's per-placement counter, or 1 when there is no
	 * controller.
	 */
	protected int serialNo;
	protected Handler handler;
	/**
	 * Milliseconds; 0 selects the synchronous path in doLoadAd and makes destroy skip
	 * cancellation.
	 */
	protected long timeout;
	protected long startTime;
	/**
	 * Set once the current request reaches an outcome; holders are cancelled only while this is
	 * false and timeout is above 0.
	 */
	protected boolean finished;
	protected boolean destroyed;
	protected boolean pending;
	protected boolean testMode;
	protected boolean useCache;
	protected int loadCount;
	protected int pid;
	/**
	 * Key of the outstanding request at the ad manager, built as key_placement_placeIndex and kept
	 * so a reload or destroy can cancel it.
	 */
	private String pendingKey;
	protected Runnable timeoutTask;

	public AdLoader() {
		this.logTag = "";
		this.context = null;
		this.adManager = null;
		this.adData = null;
		this.placement = null;
		this.adUnitId = null;
		this.token = null;
		this.adSlot = null;
		this.placeIndex = 1;
		this.bounds = new Rect();
		this.reportedEvents = new HashSet<EventType>();
		this.viewRef = null;
		this.key = "";
		this.impressionTracker = null;
		this.appSession = null;
		this.serialNo = -1;
		this.handler = null;
		this.timeout = 0;
		this.startTime = 0;
		this.finished = false;
		this.destroyed = false;
		this.pending = false;
		this.testMode = false;
		this.useCache = true;
		this.loadCount = 0;
		this.pid = Process.myPid();
		this.pendingKey = null;
		// Polls while the SDK is not initialized, waiting at most 100 ms per step: with timeout
		// 250 and 180 ms elapsed, the next wait is 70 ms, and at 250 ms or more the request fails
		// with 104. Once the SDK is initialized, it runs doLoadAd on the handler's thread.
		this.timeoutTask = new Runnable() {
			@Override
			public final void run() {
				try {
					if (!adManager.initialized) {
						// Measured from the startTime that loadAd set, using elapsedRealtime, so
						// wall-clock changes do not shorten or extend the wait.
						final long duration = SystemClock.elapsedRealtime() - startTime;
						if (timeout <= duration) {
							finished = true;
							Logger.logTagged(logTag, AdLoader.this + "loadAd timeout: %s", String.valueOf(timeout));

							final AdError adError = createAdError(placement, 104, testMode);
							onError(adError);
						} else {
							final long interval = timeout - duration;

							final long nextDuration = ((interval >= 100) ? 100 : interval);

							handler.postDelayed(timeoutTask, nextDuration);
						}
					} else {
						doLoadAd();
					}
				} catch (final Exception e) {
					Logger.logException(e);
				}
			}
		};
	}

	/**
	 * Receives every failure; synchronous failures call it directly, while failures of a delayed
	 * request arrive through handler.post.
	 */
	protected abstract void onError(AdError error);

	/**
	 * A null result makes loadAd fail with 110, the same as a null context.
	 */
	protected abstract Object createView();

	/**
	 * Called after adData is set; false leads to request result 15 and error 102.
	 */
	protected abstract boolean prepareView();

	/**
	 * Called only after prepareView returned true and result 1 was reported.
	 */
	protected abstract void showView();

	/**
	 * Checked when a delayed ad arrives; true discards the ad, reports result 7 and raises 102.
	 */
	protected abstract boolean isAdDestroyed();

	/**
	 * Requires handler and adManager to be set, since both are used without null checks. A
	 * still-queued poll is removed first so two polls never run for one loader, and a negative
	 * timeout is treated as 0.
	 */
	protected final void loadAd(final long loadAdTimeout) {
		handler.removeCallbacks(timeoutTask);

		startTime = SystemClock.elapsedRealtime();
		timeout = (loadAdTimeout <= 0 ? 0 : loadAdTimeout);

		// Releasing the old tracker makes sendEvent report -1 durations until a subclass installs
		// a new one.
		if (null != impressionTracker) {
			impressionTracker.release();
			impressionTracker = null;
		}

		finished = false;

		loadCount++;

		// The token starts as the SDK version; track methods that take a token overwrite it.
		token = AdSdk.getVersion();

		appSession = (null == adManager.controller ? "" : adManager.controller.getSessionId());

		serialNo = (null == adManager.controller ? 1 : adManager.controller.incrementCounter(placement));

		Logger.logTagged(logTag, AdLoader.this + "loadAd timeout: %s", String.valueOf(loadAdTimeout));

		// Checks run in a fixed order: hibernate gives 108, not initialized gives 104 at once when
		// timeout is 0 or else starts polling, a missing context or view gives 110, and guard time
		// gives 103.
		if (!adManager.enabled) {
			finished = true;
			Logger.logTagged(logTag, AdLoader.this + "SDK hibernate");

			final AdError adError = createAdError(placement, 108, testMode);
			onError(adError);
		} else if (!adManager.initialized) {
			if (0 == timeout) {
				finished = true;

				// The result-16 report is deferred through postTask, while the error is delivered
				// immediately.
				adManager.postTask(new Task() {
					@Override
					public final void execute() {
						reportRequest(16, startTime, serialNo, appSession);
					}
				});

				final AdError adError = createAdError(placement, 104, testMode);
				onError(adError);
			} else {
				// The first poll waits min(100, timeout) ms; for example, a timeout of 40 waits 40
				// ms.
				final long nextDuration = ((100 <= timeout) ? 100 : timeout);

				Logger.logTagged(logTag, AdLoader.this + "loadAd delay: %s", String.valueOf(nextDuration));

				handler.postDelayed(timeoutTask, nextDuration);
			}
		} else {
			if ((null == context) || (null == createView())) {
				finished = true;
				reportRequest(14, startTime, serialNo, appSession);

				final AdError adError = createAdError(placement, 110, testMode);
				onError(adError);
			} else {
				// a request is held back while the last request of the placement (or of its ad type)
				// is younger than the configured guard time; without a tracker every request is held back
				boolean inGuardTime = false;

				// The guard time comes from the expiry store for the placement, falling back to
				// the ad type's value when the placement's is 0. Example: with 30000 ms and a last
				// request 12000 ms ago the request is held back; 45000 ms ago it proceeds.
				if (adManager.enabled && null != adManager.guardTimeTracker && null != adManager.config) {
					final GuardTimeTracker tracker = adManager.guardTimeTracker;

					if (!tracker.config.guardDisabled) {
						final boolean hasAdType;

						if (StringUtil.isEmpty(placement)) {
							hasAdType = false;
						} else {
							final PlacementInfo info = tracker.getPlacementInfo(placement);
							hasAdType = (null != info && null != info.adType);
						}

						// An empty placement or one without a known ad type applies no guard.
						if (hasAdType) {
							final PlacementInfo info = tracker.getPlacementInfo(placement);
							final String adType = (null != info ? info.adType : null);

							long guardTime = 0;

							if (null != tracker.config) {
								final ExpiryStore expiryStore = AdSdk.getInstance(tracker.context).getExpiryStore();

								if (null != expiryStore) {
									guardTime = expiryStore.getPlacementGuardTime(placement);

									if (0 == guardTime) {
										guardTime = expiryStore.getAdTypeGuardTime(adType);
									}
								}
							}

							// A guard time of 0 means no guard at all.
							if (0 != guardTime) {
								long lastRequestTime = tracker.getLastRequestTime(GuardTimeTracker.buildKey(adType, placement));

								// The ad-type-wide key is consulted only when the
								// placement-specific key has no time above 0; the assignment
								// inside the condition reuses lastRequestTime for it.
								if (lastRequestTime > 0
										|| (lastRequestTime = tracker.getLastRequestTime(GuardTimeTracker.buildKey(adType, null))) > 0) {
									// Math.abs also treats a last request stamped in the future as
									// close by its distance from now.
									inGuardTime = Math.abs(System.currentTimeMillis() - lastRequestTime) < guardTime;
								}
							}
						}
					}
				} else {
					inGuardTime = true;
				}

				if (inGuardTime) {
					finished = true;
					Logger.logTagged(logTag, AdLoader.this + "Request in guard time");

					final AdError adError = createAdError(placement, 103, testMode);
					onError(adError);

					reportRequest(3, startTime, serialNo, appSession);
				} else {
					doLoadAd();
				}
			}
		}
	}

	/**
	 * Cancels the previous delayed request before pendingKey is overwritten, so the ad manager is
	 * not left with a holder that no loader tracks.
	 */
	private void doLoadAd() {
		if (pendingKey != null && timeout > 0 && !finished) {
			cancelHolder(pendingKey);
		}

		// Reloading with the same key, placement and index yields the same pendingKey.
		pendingKey = key + "_" + placement + "_" + placeIndex;

		// Synchronous path: requestAd returns the ad or null, and on null the failure result is
		// read from retryConfig.maxRetries.
		if (0 == timeout) {
			final RetryConfig retryConfig = new RetryConfig();

			adData = adManager.adManager.requestAd(pendingKey, placement, placeIndex, retryConfig);
			finished = true;

			if (null != adData) {
				if (prepareView()) {
					Logger.logTagged(logTag, AdLoader.this + "loadAd on ready");

					reportRequest(1, startTime, serialNo, appSession);

					showView();
				} else {
					Logger.logTagged(logTag, AdLoader.this + "loadView fail");

					reportRequest(15, startTime, serialNo, appSession);

					onError(createAdError(placement, 102, testMode));
				}
			} else {
				// 走失败回调的逻辑
				Logger.logTagged(logTag, AdLoader.this + "loadAd on failed , result: %d", retryConfig.maxRetries);

				reportRequest(retryConfig.maxRetries, startTime, serialNo, appSession);

				// Example: a result of 10 becomes AdError 100 with the message ending "(0),
				// Network Error".
				onError(createTimedAdError(placement, retryConfig.maxRetries, 0, testMode));
			}
		} else {
			// In onReady, view work is posted to the handler, so prepareView and showView run on
			// the handler's thread whichever thread delivers the callback.
			adManager.adManager.requestAdDelayed(pendingKey, placement, placeIndex, new PlaybackListener() {
				@Override
				public final void onReady(final AdData adData) {
					Logger.logTagged(logTag, AdLoader.this + "loadAd on ready");

					finished = true;

					if (isAdDestroyed()) {
						Logger.logTagged(logTag, AdLoader.this + " ad was be destoryed");

						AdLoader.this.adData = null;

						reportRequest(7, startTime, serialNo, appSession);
						onError(createAdError(placement, 102, testMode));
					} else {
						AdLoader.this.adData = adData;

						handler.post(new Runnable() {
							@Override
							public void run() {
								if (prepareView()) {
									reportRequest(1, startTime, serialNo, appSession);

									showView();
								} else {
									Logger.logTagged(logTag, AdLoader.this + " load View failed");
									reportRequest(15, startTime, serialNo, appSession);

									onError(createAdError(placement, 102, testMode));
								}
							}
						});
					}
				}

				@Override
				public final void onFailed(final int result) {
					finished = true;

					reportRequest(result, startTime, serialNo, appSession);

					Logger.logTagged(logTag, AdLoader.this + "loadAd on failed , result: %d", result);

					adData = null;

					// Without a handler the failure is reported but onError is not called.
					if (handler != null) {
						handler.post(new Runnable() {
							@Override
							public void run() {
								// For result 9 the timeout fills "timeout for N milliseconds" with
								// code 105; for the other codes it appears in parentheses.
								onError(createTimedAdError(placement, result, timeout, testMode));
							}
						});
					}
				}
			}, timeout);
		}
	}

	/**
	 * Repeated calls do nothing. The poll and holder are cancelled only while a delayed request is
	 * unfinished, and clearing context makes a later loadAd fail with 110 and getTotalFileSize
	 * return 0.
	 */
	public void destroy() {
		Logger.logTagged(logTag, AdLoader.this + " call destroy");

		if (!destroyed) {

			if (timeout > 0 && !finished) {
				handler.removeCallbacks(timeoutTask);
				cancelHolder(pendingKey);
			}

			context = null;
			destroyed = true;
		}
	}

	/**
	 * Under the pendingGroups lock, drops the request from the work queue, the timer and the
	 * HolderQueue of the placement's ad type. The loop breaks right after remove, so the for-each
	 * iterator never advances past the structural change.
	 */
	private void cancelHolder(String key) {

		if (key != null) {

			AdManager adManager = this.adManager.adManager;

			synchronized (adManager.pendingGroups) {
				adManager.workQueue.remove(key);
				adManager.timer.remove(key);

				final PlacementInfo placementInfo = adManager.sdkContext.getPlacementInfo(placement);

				if (placementInfo != null) {
					String adType = placementInfo.adType;

					if (adManager.pendingGroups.containsKey(adType)) {
						HolderQueue pendingQueue = adManager.pendingGroups.get(adType);

						if (pendingQueue.size() > 0) {
							boolean removed = false;
							for (PendingRequest entry : pendingQueue.requests) {
								if (entry.key.equals(key)) {
									pendingQueue.requests.remove(entry);
									removed = true;
									break;
								}
							}

							if (SdkConfig.verbose) {
								Logger.debug("cancel holder[" + removed + "" + key + "] remain[" + pendingQueue.size() + "]");
							}

							// The ad type's repository timeout is cancelled only when this call
							// removed the last queued entry; a miss or an already empty queue
							// leaves it running.
							if (pendingQueue.size() == 0 && removed == true) {
								adManager.sdkHost.adRepository.cancelTimeout(adType);
							}

						}
					}
				}
			}
		}
	}

	/**
	 * Used as the prefix of this class's log messages, ending in "=> ".
	 */
	@Override
	public String toString() {
		final StringBuilder logBuilder = new StringBuilder();

		logBuilder.append("pid[").append(pid).append("]");
		logBuilder.append("").append(Thread.currentThread().getId()).append("]");
		logBuilder.append("Key[").append(key).append("]");
		logBuilder.append("").append(getAdType()).append("]");
		logBuilder.append("").append(isCached()).append("]");
		logBuilder.append("").append(token).append("]");
		logBuilder.append("").append(finished).append("]");
		logBuilder.append("").append(destroyed).append("]");
		logBuilder.append("").append(loadCount).append("]");
		logBuilder.append("").append(placement).append("]");
		logBuilder.append("").append(testMode).append("]");
		logBuilder.append("").append(context == null).append("]");
		logBuilder.append("").append(pending).append("]");
		logBuilder.append("=> ");

		return logBuilder.toString();
	}

	/**
	 * Returns the asset directory plus the cover file name, or null when there is no ad or no
	 * cover asset.
	 */
	public final String getThumbUrl(final Context context) {
		if (null == this.adData) {
			return null;
		}

		final ImageAsset imageAsset = (ImageAsset) this.adData.getAsset(AssetKey.COVER);
		if (null == imageAsset) {
			return null;
		}

		final String cover = imageAsset.fileName;
		return AdUrls.getInstance(context).assetDir + cover;
	}

	/**
	 * Maps a public code to a message; unlisted codes, including 103, become 103 "No Fill Error".
	 * Example: code 110, a null placement and test mode give "Request Test AD(), context is null".
	 */
	public static AdError createAdError(String placement, int code, final boolean testMode) {
		if (null == placement) {
			placement = "";
		}

		final String prefix = (testMode ? "Test " : "");
		final String message;

		switch (code) {
			case 100:
				message = String.format("Request %sAD(%s), Network Error", prefix, placement);
				break;
			case 101:
				message = String.format("Request %sAD(%s), Server Error", prefix, placement);
				break;
			case 102:
				message = String.format("Request %sAD(%s), Internal Error", prefix, placement);
				break;
			case 104:
				message = String.format("Request %sAD(%s), SDK Init Not Ready Error", prefix, placement);
				break;
			case 107:
				message = String.format("Request %sAD(%s), Ad Not Serving Error", prefix, placement);
				break;
			case 108:
				message = String.format("Request %sAD(%s), SDK hibernate", prefix, placement);
				break;
			case 109:
				message = String.format("Request %sAD(%s), storage space not enough", prefix, placement);
				break;
			case 110:
				message = String.format("Request %sAD(%s), context is null", prefix, placement);
				break;
			case 111:
				message = String.format("Request %sAD(%s), AD render error", prefix, placement);
				break;
			default:
				code = 103;
				message = String.format("Request %sAD(%s), No Fill Error", prefix, placement);
				break;
		}

		return new AdError(code, message);
	}

	/**
	 * Maps an internal request result to a public code. Example: result 4 with value 500 gives
	 * 104, "Request AD(x)(500), SDK Init Not Ready Error"; results such as 1, 3, 7, 14 and 16 fall
	 * to 103.
	 */
	public static AdError createTimedAdError(String placement, final int result, final long value, final boolean testMode) {
		if (null == placement) {
			placement = "";
		}

		final String prefix = (testMode ? "Test " : "");
		final int code;
		final String message;

		switch (result) {
			case 4:
			case 5:
			case 12:
				code = 104;
				message = String.format("Request %sAD(%s)(%d), SDK Init Not Ready Error", prefix, placement, Long.valueOf(value));
				break;
			case 6:
				code = 106;
				message = String.format("Request %sAD(%s)(%d), invalid placement", prefix, placement, Long.valueOf(value));
				break;
			case 8:
				code = 108;
				message = String.format("Request %sAD(%s)(%d), SDK hibernate", prefix, placement, Long.valueOf(value));
				break;
			case 9:
				code = 105;
				message = String.format("Request %sAD(%s), timeout for %d milliseconds", prefix, placement, Long.valueOf(value));
				break;
			case 10:
				code = 100;
				message = String.format("Request %sAD(%s)(%d), Network Error", prefix, placement, Long.valueOf(value));
				break;
			case 11:
				code = 107;
				message = String.format("Request %sAD(%s)(%d), Ad Not Serving Error", prefix, placement, Long.valueOf(value));
				break;
			case 13:
				code = 109;
				message = String.format("Request %sAD(%s)(%d), storage space not enough", prefix, placement, Long.valueOf(value));
				break;
			case 15:
				code = 102;
				message = String.format("Request %sAD(%s)(%d), internal error", prefix, placement, Long.valueOf(value));
				break;
			default:
				code = 103;
				message = String.format("Request %sAD(%s)(%d), No Fill Error", prefix, placement, Long.valueOf(value));
				break;
		}

		return new AdError(code, message);
	}

	/**
	 * Sends nothing when the SDK is disabled or has no event bus; elapsed_time counts from the
	 * startTime passed in, and the other fields come from the loader's current state.
	 */
	protected final void reportRequest(final int result, final long startTime, final int serialNo, final String appSession) {
		final AdSdk sdk = this.adManager;

		if (sdk.enabled && null != sdk.eventBus) {
			final Bundle bundle = new Bundle();

			// The receiver gets the enum ordinal, so the order of AdEventType's constants is part
			// of the message.
			bundle.putInt("type", AdEventType.AD_REQUEST.ordinal());
			bundle.putString("placement", this.placement);
			bundle.putInt("place", this.placeIndex);
			bundle.putString("token", this.token);
			bundle.putInt("result", result);
			bundle.putLong("elapsed_time", SystemClock.elapsedRealtime() - startTime);
			bundle.putInt("serial_no", serialNo);
			bundle.putString("app_session", appSession);

			sdk.eventBus.dispatch(bundle);
		}
	}

	protected final boolean trackImpression(final String token) {
		this.token = token;

		return track(EventType.IMPRESSION);
	}

	protected final boolean trackViewableImpression(final String token) {
		this.token = token;

		return track(EventType.VIEWABLE_IMPRESSION);
	}

	/**
	 * Sends CLICK_TRACKING and then CLICK; only CLICK's result is returned.
	 */
	protected final boolean trackClick(final String token) {
		this.token = token;
		track(EventType.CLICK_TRACKING);

		return track(EventType.CLICK);
	}

	protected final boolean trackMute(final String token) {
		this.token = token;
		return track(EventType.MUTE);
	}

	protected final boolean trackUnmute(final String token) {
		this.token = token;
		return track(EventType.UNMUTE);
	}

	protected final boolean trackStart() {
		return track(EventType.START);
	}

	protected final boolean trackReplay(final String token) {
		this.token = token;
		return track(EventType.REPLAY);
	}

	protected final boolean trackRewind() {
		return track(EventType.REWIND);
	}

	protected final boolean trackFirstQuartile() {
		return track(EventType.FIRST_QUARTILE);
	}

	protected final boolean trackMidpoint() {
		return track(EventType.MIDPOINT);
	}

	protected final boolean trackThirdQuartile() {
		return track(EventType.THIRD_QUARTILE);
	}

	protected final boolean trackComplete() {
		return track(EventType.COMPLETE);
	}

	/**
	 * The given URLs travel as clickUrls of the event.
	 */
	protected final boolean trackProgress(final List<String> urls) {
		return sendEvent("", EventType.PROGRESS, urls, null);
	}

	protected final boolean trackPause() {
		return track(EventType.PAUSE);
	}

	protected final boolean trackResume() {
		return track(EventType.RESUME);
	}

	protected final void trackViewAttached() {
		track(EventType.VIEW_ATTACHED);
	}

	protected final boolean trackAdError(final String msg) {
		return sendEvent("", EventType.AD_ERROR, null, msg);
	}

	protected final boolean trackAdMarkerClick() {
		return track(EventType.AD_MARKER_CLICK);
	}

	private boolean track(final EventType eventType) {
		return sendEvent("", eventType, null, null);
	}

	/**
	 * adData must be non-null, because getTimestamp is called unconditionally and isRepeatable is
	 * called for any repeat. The event is enabled on its first occurrence or when the ad allows
	 * repeats, and that flag is returned. COMPLETE reports the total duration while other events
	 * report the current position, with -1 when there is no tracker; extras are polled by adId
	 * plus event name.
	 */
	private boolean sendEvent(final String adId, final EventType eventType, final List<String> urls, final String msg) {
		final boolean firstTime;
		firstTime = !this.reportedEvents.contains(eventType);

		if (firstTime) {
			this.reportedEvents.add(eventType);
		}

		final AdConfig adConfig = new AdConfig();

		adConfig.creative = this.adData;
		adConfig.impressions = this.placeIndex;
		adConfig.campaignId = this.placement;
		adConfig.adId = adId;
		adConfig.title = this.token;
		adConfig.hasVideo = firstTime;
		adConfig.enabled = (firstTime || this.adData.isRepeatable(eventType));
		adConfig.adType = eventType;
		adConfig.clickUrls = urls;
		adConfig.duration = (null == this.impressionTracker ? -1 : (eventType == EventType.COMPLETE ? this.impressionTracker.getTotalDuration()
				: this.impressionTracker.getCurrentPosition()));
		adConfig.position = (null == this.impressionTracker ? -1 : this.impressionTracker.getTotalDuration());
		adConfig.timestamp = this.adData.getTimestamp();
		adConfig.extras = (null == this.impressionTracker ? null : this.impressionTracker.pollJson(adId + eventType));
		adConfig.payload = (null == msg ? null : msg);

		this.adManager.reportAdEvent(this.token, adConfig);

		return adConfig.enabled;
	}

	/**
	 * Also false when useCache is off or the SDK is disabled.
	 */
	public final boolean isCached() {
		boolean result = false;

		if (null != this.adData && useCache) {
			final AdSdk sdk = this.adManager;

			if (sdk.enabled) {
				// The creative is cached once the ad is READY (its files are downloaded).
				result = this.adData.getState() == AdState.READY;
			}
		}

		return result;
	}

	public final String getCreativeId() {
		if (null == this.adData) {
			return null;
		}

		return this.adData.creativeId;
	}

	public final String getPlacement() {
		return this.placement;
	}

	public final String getToken() {
		return this.token;
	}

	public final int getPlaceIndex() {
		return this.placeIndex;
	}

	public final long getTotalFileSize() {
		final long result;

		if (null == this.adData) {
			result = 0;
			Logger.logTagged("", "getTotalFileSize data is null");
		} else if (null == this.context) {
			Logger.logTagged("", "getTotalFileSize context is null");
			result = 0;
		} else {
			result = this.adData.getTotalFileSize(this.context);
		}

		return result;
	}

	public final boolean isVideoAd() {
		boolean result;

		if (null == this.adData) {
			result = false;
		} else {
			result = AdTypeUtil.isVideo(this.adData.getFormat());
		}

		return result;
	}

	public final int getAdType() {
		return (null == this.adData ? 0 : this.adData.getType().ordinal());
	}

	public final String getClickUrl() {
		String result;

		if (null == this.adData) {
			result = null;
		} else {
			// Uses the label of the CLICK trigger response stored under "*".
			final TriggerResponse response = this.adData.getTriggerResponse("*", EventType.CLICK);
			result = (null == response ? null : response.getLabel());
		}

		return result;
	}

}
