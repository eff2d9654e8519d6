package com.elderix.sdk.view;

import android.graphics.Bitmap;

/**
 * One image to download: its cache key and path, told when the download starts, ends or fails.
 */
public interface ImageDownloadCallback {

    String getKey();

    String getPath();

    void onStart();

    void onComplete(Bitmap bitmap);

    void onError(String name);
}
