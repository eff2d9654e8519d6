/*
 * Cache entry pairing a decoded bitmap with whether it carries nine-patch data, plus the owning
 * BitmapCache.
 */
package com.elderix.sdk.dimen;

import android.graphics.Bitmap;

final class CachedBitmap {

    final BitmapCache owner;

    public Bitmap bitmap;
    public boolean ninePatch;

    public CachedBitmap(BitmapCache owner, boolean ninePatch, Bitmap bitmap) {

        this.owner = owner;
        this.ninePatch = ninePatch;
        this.bitmap = bitmap;
    }
}
