/*
 * Routes data-change messages to the shared EventDispatcher's scheduler, config, event storage,
 * debug logger and alarm. The event kind arrives as an AdEventType ordinal under "type" in the
 * message Bundle. All state lives on the manager, so this handler keeps only the two references
 * given to its constructor. Any Throwable, including one from a bad ordinal, is passed to
 * ErrorReporter and does not escape handleMessage.
 */
package com.elderix.sdk.handler;

import android.os.Bundle;
import android.os.Message;

import com.elderix.sdk.ExpiryStore;
import com.elderix.sdk.ads.AdEventType;
import com.elderix.sdk.ads.EventDispatcher;
import com.elderix.sdk.ads.MessageHandler;
import com.elderix.sdk.contract.SdkContext;
import com.elderix.sdk.net.ErrorReporter;
import com.elderix.sdk.net.Logger;
import com.elderix.sdk.ads.scheduler.SelectionController;
import com.elderix.sdk.prefetch.scheduler.PrefetchScheduler2;

import java.io.File;

/**
 * Reacts to data changes: ad list, serving config, placement config, asset readiness and unit
 * resolution. Messages are dropped while manager.shutDown is true.
 */
public final class DataMessageHandler implements MessageHandler {
	private EventDispatcher manager = null;
	private SdkContext dataStore = null;

	public DataMessageHandler(EventDispatcher venueManager,
			SdkContext sdkContext) {
		this.manager = venueManager;
		this.dataStore = sdkContext;
	}

	@Override
	public final void handleMessage(Message msg) {
		try {
			if (!this.manager.shutDown) {
				Bundle data = msg.getData();
				// The stored int is used as an index into values(), so it must be a valid ordinal;
				// an out-of-range value throws and is reported by the catch below.
				AdEventType eventType = AdEventType.values()[data
						.getInt("type")];

				switch (eventType) {
				case DATA_ADLIST_CHANGED:
					this.manager.fetcher.refreshSettings();
					// A missing "is_unit_resolved" key reads as 0, so the reschedule runs unless
					// the sender set exactly 1.
					if (data.getInt("is_unit_resolved") != 1) {
						this.manager.fetcher
								.reschedule(AdEventType.DATA_ADLIST_CHANGED);
					}
					break;
				case DATA_SERVING_CFG_CHANGED:
					ExpiryStore expiry = this.dataStore.getServingConfig();
					// With no serving config, nothing changes: config, storage, logger and alarm
					// are all left as they were.
					if (expiry != null) {
						this.manager.config.end = expiry.end;
						this.manager.config.start = expiry.start;

						this.manager.fetcher.refreshSettings();
						File dir = this.manager.context.getDir("I2WEVENTS", 0);
						this.manager.storage.start(this.manager.handler,
								expiry, dir, this.dataStore,
								this.dataStore.isOnline());

						if (this.manager.logger != null) {
							this.manager.logger.connect();
						}

						this.manager.sessionEventHandler.scheduleAlarm();
					}
					break;
				case DATA_PH_CFG_CHANGED:
					this.manager.fetcher.refreshSettings();
					this.manager.fetcher
							.reschedule(AdEventType.DATA_PH_CFG_CHANGED);
					break;
				case DATA_ASSET_READY:
					PrefetchScheduler2 scheduler = this.manager.fetcher;
					scheduler.assetReady = true;
					if (scheduler.loggable) {
						Logger.warn("isAssetReady[true]");
					}
					break;
				case DATA_UNIT_RESOLVE_COMPLETE:
					String resolvedCfgKey = data.getString("group");
					PrefetchScheduler2 fetcher = this.manager.fetcher;
					int resolveUnitId = data.getInt("unit_id");

					// A blocked scheduler ignores the resolution result, so neither a group run
					// nor a timer cancel happens.
					if (fetcher.isBlocked()) {
						break;
					}

					// For a valid unit the group is processed at once, with both time arguments
					// set to now and Long.MAX_VALUE as the upper bound; 4 is passed both to
					// getTaskName and as the last argument.
					if (fetcher.repository.isValidCode(resolveUnitId)) {
						long now = fetcher.dataProvider.getTimestamp();
						fetcher.processGroup(SelectionController.getTaskName(4) + "["
								+ resolveUnitId + "]", resolvedCfgKey, null,
								now, now, Long.MAX_VALUE, 4);
					} else if (fetcher.decisionTimer
							.isScheduled(resolvedCfgKey)) {
						if (fetcher.loggable) {
							Logger.warn("    [" + resolvedCfgKey
									+ "] stop by invalid unit");
						}
						// Only an invalid unit whose group still has a scheduled decision timer
						// reaches here; an invalid unit with no timer is ignored.
						fetcher.decisionTimer.cancel(resolvedCfgKey);
					}
					break;
				default:
					break;
				}
			}
		} catch (Throwable e) {
			ErrorReporter.report(this.manager.messageSink, e);
		}
	}
}
