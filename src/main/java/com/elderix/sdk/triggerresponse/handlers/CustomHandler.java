package com.elderix.sdk.triggerresponse.handlers;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A custom action of the ad: its tracking is sent and its URL (a deep link or web page) opened.
 */
public class CustomHandler extends CommonHandler {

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
}
