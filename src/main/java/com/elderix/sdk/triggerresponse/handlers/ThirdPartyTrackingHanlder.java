package com.elderix.sdk.triggerresponse.handlers;

import android.os.Parcel;
import android.os.Parcelable;

import com.elderix.sdk.model.actions.TriggerResponse;
import com.elderix.sdk.triggerresponse.TrackingContext;
import com.elderix.sdk.triggerresponse.TrackingUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Only sends third-party tracking pixels and posts; nothing is opened.
 */
public class ThirdPartyTrackingHanlder extends TriggerResponse {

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

    /**
     * Reads the option "url" (the label), "urls" (GET tracking pixels) and "posts" ({url, payload}
     * tracking posts).
     */
    @Override
    public boolean parseJson(JSONObject json) throws JSONException {
        if (!super.parseJson(json)) {
            return false;
        }
        if (options.has("url")) {
            label = options.optString("url");
        }
        JSONArray urls = options.optJSONArray("urls");
        if (urls != null) {
            tags = new String[urls.length()];
            for (int i = 0; i < urls.length(); i++) {
                tags[i] = urls.optString(i);
            }
        }
        extras = options.optJSONArray("posts");
        return true;
    }

    @Override
    public void execute(TrackingContext handler) {
        this.handler = handler;
        if (tags != null || extras != null) {
            TrackingUtils.track(handler, tags, extras);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        writeJson(dest);
    }
}
