package com.elderix.sdk.triggerresponse.handlers;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Opens the store page of the app to install (option "package", else "url"), after its tracking.
 */
public class InstallHandler extends CommonHandler {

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
     * As CommonHandler, then the option "package" (when given) makes the label its store page.
     */
    @Override
    public boolean parseJson(JSONObject json) throws JSONException {
        if (!super.parseJson(json)) {
            return false;
        }
        String pkg = options.optString("package", null);
        if (pkg != null && pkg.length() > 0) {
            label = "market://details?id=" + pkg;
        }
        return true;
    }
}
