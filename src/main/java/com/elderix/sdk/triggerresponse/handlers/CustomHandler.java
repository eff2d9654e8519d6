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
 * A custom action of the ad: its tracking is sent and its URL (a deep link or web page) opened.
 */
public class CustomHandler extends TriggerResponse {

    public static final Parcelable.Creator<CustomHandler> CREATOR = new Parcelable.Creator<CustomHandler>() {
        @Override
        public CustomHandler createFromParcel(Parcel source) {
            CustomHandler response = new CustomHandler();
            response.readJson(source);
            return response;
        }

        @Override
        public CustomHandler[] newArray(int size) {
            return new CustomHandler[size];
        }
    };

    public CustomHandler() {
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
        if (label != null && label.length() > 0) {
            open(inApp, handler.getContext(), handler.getReplacer(), label, handler.config);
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
