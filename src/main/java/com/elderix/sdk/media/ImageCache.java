/*
 * Keeps decoded Bitmaps in an LruCache measured in bytes and loads misses on a two-thread pool.
 * submit answers a memory hit at once on the caller's thread. On a miss it calls onStart, decodes
 * the callback's file in the background and stores it, then posts the result to the main looper,
 * where an earlier cancel drops it. The static clear empties only the most recently constructed
 * instance.
 */
package com.elderix.sdk.media;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import com.elderix.sdk.view.ImageDownloadCallback;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The ads' decoded images in memory, up to a size in bytes. submit decodes a cached file off the
 * main thread and answers the callback on the main thread.
 */
public final class ImageCache {
    /**
     * Each constructor call overwrites this, so clear reaches only the newest cache.
     */
    private static volatile ImageCache current = null;

    private LruCache<String, Bitmap> memory;
    private int size;
    private final ExecutorService executor = Executors.newFixedThreadPool(2);
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Set<ImageDownloadCallback> cancelled = Collections.synchronizedSet(new HashSet<ImageDownloadCallback>());

    public ImageCache(int size) {
        this.size = size;
        this.memory = newCache(size);
        current = this;
    }

    private static LruCache<String, Bitmap> newCache(int size) {
        // LruCache rejects a maximum of zero or less, so the size is clamped to at least 1.
        return new LruCache<String, Bitmap>(Math.max(1, size)) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                // Each entry costs its pixel bytes; for example, a 100x50 ARGB_8888 bitmap has 400
                // row bytes and costs 20000.
                return value.getRowBytes() * value.getHeight();
            }
        };
    }

    /** Empties the memory cache. */
    public static void clear() {
        ImageCache cache = current;
        if (cache != null) {
            cache.memory.evictAll();
        }
    }

    public final int getSize() {
        return this.size;
    }

    public final synchronized void resize(int size) {
        this.size = size;
        LruCache<String, Bitmap> old = this.memory;
        this.memory = newCache(size);
        // The snapshot runs from least to most recently used, so re-inserting it keeps the recency
        // order, and a smaller size evicts the oldest entries first.
        for (java.util.Map.Entry<String, Bitmap> e : old.snapshot().entrySet()) {
            this.memory.put(e.getKey(), e.getValue());
        }
    }

    public final void cancel(ImageDownloadCallback callback) {
        this.cancelled.add(callback);
    }

    public final void submit(final ImageDownloadCallback callback) {
        // A hit returns synchronously and skips both onStart and the cancel check.
        final Bitmap cached = callback.getKey() == null ? null : this.memory.get(callback.getKey());
        if (cached != null) {
            callback.onComplete(cached);
            return;
        }
        callback.onStart();
        this.executor.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = callback.getPath() == null ? null : BitmapFactory.decodeFile(callback.getPath());
                if (bitmap != null && callback.getKey() != null) {
                    // The bitmap is stored even if the callback was cancelled, so a later submit
                    // for the same key is a hit.
                    ImageCache.this.memory.put(callback.getKey(), bitmap);
                }
                ImageCache.this.main.post(new Runnable() {
                    @Override
                    public void run() {
                        // remove both tests and clears the cancel mark, so one cancel suppresses
                        // only one delivery.
                        if (ImageCache.this.cancelled.remove(callback)) {
                            return;
                        }
                        if (bitmap != null) {
                            callback.onComplete(bitmap);
                        } else {
                            callback.onError(callback.getPath());
                        }
                    }
                });
            }
        });
    }
}
