package com.intowow.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.elderix.sdk.ads.AdSdk;

/**
 * Receives the repeating alarm set by SessionMessageHandler.scheduleAlarm and starts a background
 * prefetch.
 */
public class ScheduleReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        AdSdk.getInstance(context).requestBackgroundFetch();
    }
}
