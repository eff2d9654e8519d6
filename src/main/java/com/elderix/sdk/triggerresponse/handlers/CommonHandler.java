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
 * The default response: sends its tracking and opens its URL, if it has one.
 */
public class CommonHandler extends TriggerResponse {

    public static final Parcelable.Creator<CommonHandler> CREATOR = new Parcelable.Creator<CommonHandler>() {
        @Override
        public CommonHandler createFromParcel(Parcel source) {
            CommonHandler response = new CommonHandler();
            response.readJson(source);
            return response;
        }

        @Override
        public CommonHandler[] newArray(int size) {
            return new CommonHandler[size];
        }
    };

    public CommonHandler() {
    }

    /**
     * A response made for an event without server JSON (TriggerResponseFactory.createCommon):
     * impression events are told once, playback events each time (ActionMap).
     */
    public CommonHandler(String action, String label, boolean repeatable) {
        this.action = action;
        this.label = label;
        this.repeatable = repeatable;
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
