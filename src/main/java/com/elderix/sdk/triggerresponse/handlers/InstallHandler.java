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
 * Opens the store page of the app to install (option "package", else "url"), after its tracking.
 */
public class InstallHandler extends TriggerResponse {

    public static final Parcelable.Creator<InstallHandler> CREATOR = new Parcelable.Creator<InstallHandler>() {
        @Override
        public InstallHandler createFromParcel(Parcel source) {
            InstallHandler response = new InstallHandler();
            response.readJson(source);
            return response;
        }

        @Override
        public InstallHandler[] newArray(int size) {
            return new InstallHandler[size];
        }
    };

    public InstallHandler() {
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
        String pkg = options.optString("package", null);
        if (pkg != null && pkg.length() > 0) {
            label = "market://details?id=" + pkg;
        }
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
