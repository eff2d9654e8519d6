/*
 * Sends only third-party tracking: execute keeps the tracking context and passes the tags and
 * extras inherited from CommonHandler to TrackingUtils.track, without opening anything. CREATOR
 * rebuilds a handler from a Parcel through readJson.
 */
package com.elderix.sdk.triggerresponse.handlers;

import android.os.Parcel;
import android.os.Parcelable;

import com.elderix.sdk.triggerresponse.TrackingContext;
import com.elderix.sdk.triggerresponse.TrackingUtils;

/**
 * Only sends third-party tracking pixels and posts; nothing is opened.
 */
public class ThirdPartyTrackingHanlder extends CommonHandler {

    public static final Parcelable.Creator<ThirdPartyTrackingHanlder> CREATOR = new Parcelable.Creator<ThirdPartyTrackingHanlder>() {
        @Override
        public ThirdPartyTrackingHanlder createFromParcel(Parcel source) {
            ThirdPartyTrackingHanlder response = new ThirdPartyTrackingHanlder();
            response.readJson(source);
            return response;
        }

        @Override
        public ThirdPartyTrackingHanlder[] newArray(int size) {
            return new ThirdPartyTrackingHanlder[size];
        }
    };

    public ThirdPartyTrackingHanlder() {
    }

    @Override
    public void execute(TrackingContext handler) {
        // Stored before the check below, so the context is kept even when there is nothing to
        // track.
        this.handler = handler;
        // With both null nothing is sent; with only one set, the other goes to track as null.
        if (tags != null || extras != null) {
            TrackingUtils.track(handler, tags, extras);
        }
    }
}
