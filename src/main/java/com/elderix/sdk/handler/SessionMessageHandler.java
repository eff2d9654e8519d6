/*
 * Turns session lifecycle messages into recorded events and scheduling work for the shared
 * EventDispatcher. Session start and end set manager.state to 1 or 2 and enqueue OPEN or CLOSE
 * events in manager.storage. Background fetch records battery and free-space data, then checks the
 * prefetch constraints. Preload logs the requested placements and schedules their groups on the
 * fetcher. scheduleAlarm is public and is also called from the data handler on serving-config
 * changes, so it rereads the config from the SdkContext each time. A JSONException while building
 * an event is only logged, and the rest of the branch still runs; any other Throwable goes to
 * ErrorReporter.
 */
package com.elderix.sdk.handler;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import com.elderix.sdk.ExpiryStore;
import com.elderix.sdk.PrefetchConfig;
import com.elderix.sdk.SdkConfig;
import com.elderix.sdk.ads.AdEventType;
import com.elderix.sdk.ads.EventDispatcher;
import com.elderix.sdk.ads.MessageHandler;
import com.elderix.sdk.contract.SdkContext;
import com.elderix.sdk.event.EventKey;
import com.elderix.sdk.event.EventQueue;
import com.elderix.sdk.event.EventRecord;
import com.elderix.sdk.event.EventTarget;
import com.elderix.sdk.event.EventType;
import com.elderix.sdk.model.PlacementInfo;
import com.elderix.sdk.net.AdUrls;
import com.elderix.sdk.net.AppInfo;
import com.elderix.sdk.net.BatteryStatus;
import com.elderix.sdk.net.ConstraintChecker;
import com.elderix.sdk.net.DeviceInfo;
import com.elderix.sdk.net.DeviceUtils;
import com.elderix.sdk.net.ErrorReporter;
import com.elderix.sdk.net.Logger;
import com.intowow.sdk.ScheduleReceiver;

import java.io.IOException;
import java.util.Calendar;

import org.json.JSONException;

/**
 * Handles session lifecycle messages: start, end, background fetch, preload and ad mode changes.
 * Every message is dropped while manager.shutDown is true.
 */
public final class SessionMessageHandler implements MessageHandler {
    private EventDispatcher manager = null;
    private SdkContext dataStore = null;
    private ConstraintChecker checker = null;

    public SessionMessageHandler(EventDispatcher eventManager, SdkContext sdkContext, ConstraintChecker constraintChecker) {
        this.manager = eventManager;
        this.dataStore = sdkContext;
        this.checker = constraintChecker;
    }

    @Override
    public final void handleMessage(Message msg) {
        try {
            if (!this.manager.shutDown) {
                Bundle data = msg.getData();
                // As in the other handlers, an invalid "type" ordinal throws here and is reported
                // by the outer catch.
                AdEventType eventType = AdEventType.values()[data.getInt("type")];

                switch (eventType) {
                    case SESSION_START: {
                        this.manager.state = 1;
                        EventQueue queue = this.manager.storage;
                        // A null location or a device level of -1 leaves those keys out of the
                        // OPEN event.
                        double[] location = DeviceUtils.lastLocation(this.manager.context);
                        int deviceLevel = DeviceInfo.deviceLevel();
                        try {
                            EventRecord record = queue.createEvent(EventType.OPEN, EventTarget.APP);
                            if (deviceLevel != -1) {
                                record.put(EventKey.DEVICE_LEVEL, deviceLevel);
                            }
                            EventKey retargetingKey = EventKey.NO_RETARGETING;
                            boolean retargetingDisabled = queue.settings.isRetargetingDisabled();
                            // The retargeting flag is written through putRaw into the record's
                            // values map, as a Boolean taken from the queue settings.
                            EventRecord.putRaw(record.values, retargetingKey, Boolean.valueOf(retargetingDisabled));
                            record.flagged = true;
                            if (location != null) {
                                record.put(EventKey.LATITUDE, location[0]);
                                record.put(EventKey.LONGITUDE, location[1]);
                            }
                            queue.enqueueEvent(record);
                        } catch (JSONException e) {
                            Logger.logException(e);
                        }
                        // These steps run even when building the OPEN event failed, because its
                        // JSONException is caught above.
                        this.scheduleAlarm();
                        this.manager.registerTriggers();
                        this.stopIfIdle();

                        if (SdkConfig.debugEnabled && this.manager.logger != null) {
                            this.manager.logger.sendTrace("Session open: Core verion[" + AppInfo
                                    .coreVersion() + "]");
                        }
                        break;
                    }
                    case SESSION_END: {
                        this.manager.state = 2;
                        EventQueue queue = this.manager.storage;
                        // A missing "duration" key reads as 0 and is recorded as 0.
                        int duration = data.getInt("duration");
                        try {
                            queue.enqueueEvent(queue.createEvent(EventType.CLOSE, EventTarget.APP)
                                    .put(EventKey.DURATION, duration));
                        } catch (JSONException e) {
                            Logger.logException(e);
                        }
                        // Config is cleared only after the CLOSE event is queued; the fetcher is
                        // then rescheduled with SESSION_END as the reason.
                        this.manager.config.clearAll();
                        this.stopIfIdle();
                        this.manager.fetcher.reschedule(eventType);
                        break;
                    }
                    case TASK_BACKGROUND_FETCH: {
                        // Unless manager.isRunning() returns true, background fetch does nothing:
                        // no triggers, no event and no constraint check.
                        if (!this.manager.isRunning()) {
                            break;
                        }
                        this.manager.registerTriggers();

                        ExpiryStore expiry = this.dataStore.getServingConfig();
                        // Without a serving config that holds a prefetch config, the branch ends
                        // after trigger registration.
                        if (expiry != null && expiry.prefetchConfig != null) {
                            PrefetchConfig pc = expiry.prefetchConfig;

                            // The BACKGROUND_FETCH event is recorded only when storage exists and
                            // prefetching is enabled.
                            if (this.manager.storage != null && pc != null && pc.enabled) {
                                long diff = AdUrls.freeSpace(AdUrls.cacheStat(this.manager.context).path);
                                int remaingSpace = -1;
                                if (diff != -1) {
                                    // Bytes become whole megabytes through two integer divisions,
                                    // e.g. 5,500,000 bytes gives 5371 then 5; a -1 from freeSpace
                                    // is recorded as -1.
                                    remaingSpace = (int) (diff / 1024 / 1024);
                                }

                                BatteryStatus bs = DeviceUtils.batteryStatus(this.manager
                                        .context);
                                // With no battery status no event is recorded, but the constraint
                                // check below still runs.
                                if (bs != null) {
                                    EventQueue queue = this.manager.storage;
                                    String batteryStatus = bs.status.toString();
                                    int batteryLevel = bs.level;
                                    try {
                                        EventRecord record = queue.createEvent(EventType.BACKGROUND_FETCH,
                                                EventTarget.APP);
                                        record.put(EventKey.BATTERY_STATUS, batteryStatus);
                                        record.put(EventKey.BATTERY_LEVEL, batteryLevel);
                                        record.put(EventKey.REMAINING_SPACE, remaingSpace);
                                        queue.enqueueEvent(record);
                                    } catch (JSONException e) {
                                        Logger.logException(e);
                                    }
                                }
                            }

                            // The check receives screen density, the last network type stored by
                            // the network handler, the context and the prefetch config. When it
                            // returns false, stopIfIdle runs. This check runs even when pc.enabled
                            // is false.
                            if (!ConstraintChecker.check(this.dataStore.getDensityDpi(), this
                                    .manager.connectionCount, this.manager.context, pc)) {
                                this.stopIfIdle();
                            }
                        }
                        break;
                    }
                    case PRELOAD_PROCESS:
                        this.preloadPlacements(data);
                        break;
                    case AD_MODE_CHANGED:
                        // activate() is called only when the limiter is not already active, so
                        // repeated AD_MODE_CHANGED messages do not activate it again.
                        if (!this.manager.rateLimiter.isActive()) {
                            this.manager.rateLimiter.activate();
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

    /**
     * Shared by session start, session end and a failed background-fetch check. flush() runs only
     * when shouldRefresh() returns true.
     */
    private void stopIfIdle() {
        if (this.manager.shouldRefresh()) {
            this.manager.rateLimiter.flush();
        }
    }

    /**
     * Sets a repeating RTC_WAKEUP broadcast to ScheduleReceiver that starts now and repeats every
     * pc.interval milliseconds. It does nothing when there is no serving config or no prefetch
     * config.
     */
    public final void scheduleAlarm() {
        ExpiryStore expiry = this.dataStore.getServingConfig();
        if (expiry != null && expiry.prefetchConfig != null) {
            PrefetchConfig pc = expiry.prefetchConfig;
            long frequency = pc.interval;
            Intent intent = new Intent(this.manager.context, ScheduleReceiver.class);
            PendingIntent pending = PendingIntent.getBroadcast(this.manager.context, 0, intent, 0);
            AlarmManager alarm = (AlarmManager) this.manager.context.getSystemService(Context
                    .ALARM_SERVICE);
            if (alarm != null && pending != null && Calendar.getInstance() != null) {
                // Any alarm on the same PendingIntent is cancelled first, so the new start time
                // and interval replace the old schedule.
                alarm.cancel(pending);
                alarm.setRepeating(AlarmManager.RTC_WAKEUP, Calendar.getInstance()
                        .getTimeInMillis(), frequency, pending);
            }
        }
    }

    /**
     * Reads the "placement" array and a parallel "preload_count" array, where the i-th count
     * belongs to the i-th placement and a missing count is recorded as -1. For example, placements
     * [a, b, c] with counts [3, 1] record 3, 1 and -1. Events are recorded only when "is_internal"
     * is 0, which is also what a missing key reads as. Scheduling happens whatever the value of
     * "is_internal".
     */
    private void preloadPlacements(Bundle data) throws IOException {
        String[] placements = data.getStringArray("placement");
        int[] loadCounts = data.getIntArray("preload_count");

        if (data.getInt("is_internal") == 0) {
            EventQueue queue = this.manager.storage;
            if (placements != null) {
                try {
                    EventRecord record = queue.createEvent(EventType.PRELOAD, EventTarget.ADREQ);
                    for (int i = 0; i < placements.length; i++) {
                        String placement = placements[i];
                        record.put(EventKey.PLACEMENT, placement);
                        if (loadCounts != null && i < loadCounts.length) {
                            record.put(EventKey.COUNT, loadCounts[i]);
                        } else {
                            record.put(EventKey.COUNT, -1);
                        }
                        queue.enqueueEvent(record);
                    }
                } catch (JSONException e) {
                    Logger.logException(e);
                }
            }
        }

        // A null placement array schedules nothing, even though no event was recorded for it
        // either.
        if (placements == null) {
            return;
        }
        for (String key : placements) {
            PlacementInfo info = this.dataStore.getAdByKey(key);
            // Keys unknown to the SdkContext are skipped; scheduling uses info.key from the stored
            // placement rather than the requested string.
            if (info != null) {
                this.manager.fetcher.scheduleByGroup(info.key);
            }
        }
    }
}
