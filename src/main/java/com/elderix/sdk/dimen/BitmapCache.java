/*
 * Process-wide cache that loads images from files under the SDK root path and hands them out as
 * drawables, keeping decoded bitmaps in an LRU memory cache. The singleton is created lazily with
 * the root path taken from AdUrls and a byte budget of one eighth of the maximum heap.
 * loadDrawable serves a cached bitmap when one is present and not recycled; otherwise it drops the
 * stale entry, decodes the file, detects nine-patch data, and stores the new bitmap for later
 * calls.
 */
package com.elderix.sdk.dimen;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Build;
import android.util.LruCache;

import com.elderix.sdk.net.AdUrls;

public final class BitmapCache {

    private static BitmapCache instance = null;

    private String basePath = null;
    private LruCache<String, CachedBitmap> memoryCache = null;

    private BitmapCache(Context context) {

        basePath = AdUrls.get(context).rootPath;

        // Budget is one eighth of the VM maximum heap in bytes; for example, a 256 MB heap gives a
        // 32 MB cache.
        final int memClass = (int) Runtime.getRuntime().maxMemory() / 8;

        memoryCache = new LruCache<String, CachedBitmap>(memClass) {
            @Override
            protected final int sizeOf(String key, CachedBitmap value) {

                // Entry cost is row bytes times height plus 4, so the LRU counts bytes to match
                // the budget; a 100x100 bitmap with 400-byte rows costs 40004.
                return 4 + value.bitmap.getRowBytes() * value.bitmap.getHeight();
            }
        };
    }

    public static BitmapCache getInstance(Context context) {

        // The first caller's Context fixes the root path; Context arguments on later calls are
        // ignored.
        if (instance == null) {
            instance = new BitmapCache(context);
        }

        return instance;
    }

    /**
     * Returns a drawable for a path relative to the root, or null when decoding throws or runs out
     * of memory; each call builds a new drawable over the shared cached bitmap.
     */
    public final Drawable loadDrawable(String path) {

        Drawable drawable = null;
        CachedBitmap cachedBitmap = memoryCache.get(path);

        // A recycled bitmap can no longer be drawn, so it is treated as a miss and reloaded from
        // the file.
        if (cachedBitmap != null && !cachedBitmap.bitmap.isRecycled()) {

            if (cachedBitmap.ninePatch) {
                drawable = new NinePatchDrawable(cachedBitmap.bitmap, cachedBitmap.bitmap.getNinePatchChunk(), new Rect(),null);
            } else {
                drawable = new BitmapDrawable(cachedBitmap.bitmap);
            }

        } else {

            // On API level 10 and below the old bitmap is recycled explicitly, so its pixel memory
            // is freed before the entry is dropped.
            if (Build.VERSION.SDK_INT <= 10
                    && this.memoryCache.get(path) != null) {
                this.memoryCache.get(path).bitmap.recycle();
            }

            // Removing the entry first means a failed decode leaves no stale entry behind.
            this.memoryCache.remove(path);

            cachedBitmap = null;

            try {
                // decodeFile returns null for a missing or undecodable file; the next line then
                // throws, the catch swallows it, and the method returns null.
                Bitmap bitmap = BitmapFactory.decodeFile(basePath + path);
                byte[] chunk = bitmap.getNinePatchChunk();
                boolean ninePatch = NinePatch.isNinePatchChunk(chunk);

                if (ninePatch) {
                    drawable = new NinePatchDrawable(bitmap, chunk, new Rect(),null);
                } else {
                    drawable = new BitmapDrawable(bitmap);
                }

                // The nine-patch flag is stored with the bitmap, so cache hits rebuild the same
                // drawable type without checking the chunk again.
                cachedBitmap = new CachedBitmap(this, ninePatch, bitmap);
                memoryCache.put(path, cachedBitmap);
            } catch (Exception e) {
            } catch (OutOfMemoryError e) {
            }
        }

        return drawable;
    }
}
