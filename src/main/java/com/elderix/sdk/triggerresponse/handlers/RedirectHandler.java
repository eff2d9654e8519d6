package com.elderix.sdk.triggerresponse.handlers;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Opens the URL in the in-app web view (inapp) or in the system browser, after its tracking.
 */
public class RedirectHandler extends CommonHandler {

    public static final Parcelable.Creator<RedirectHandler> CREATOR = new Parcelable.Creator<RedirectHandler>() {
        @Override
        public RedirectHandler createFromParcel(Parcel source) {
            RedirectHandler response = new RedirectHandler();
            response.readJson(source);
            return response;
        }

        @Override
        public RedirectHandler[] newArray(int size) {
            return new RedirectHandler[size];
        }
    };

    public RedirectHandler() {
    }
}
