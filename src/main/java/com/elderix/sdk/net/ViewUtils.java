/*
 * Changes visibility, parenting and redraws for views passed as varargs, swaps drawables on touch,
 * and loads images from files. Image decoding runs on one shared background thread, so loads
 * finish in the order they were queued. Each result goes back through the caller's Handler, so the
 * view is touched on that handler's thread.
 */
package com.elderix.sdk.net;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * View helpers of the SDK's code-built layouts. Null views are skipped everywhere.
 */
public final class ViewUtils {
    /**
     * One worker thread serves every load, so a slow decode delays each image queued after it.
     */
    private static final ExecutorService imageLoader = Executors.newSingleThreadExecutor();

    private ViewUtils() {
    }

    public static boolean isMainThread() {
        // A thread without a Looper gets null here and so counts as not the main thread.
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public static void setVisibility(int visibility, View... views) {
        if (views == null) {
            return;
        }
        for (View v : views) {
            if (v != null) {
                v.setVisibility(visibility);
            }
        }
    }

    public static void show(View... views) {
        setVisibility(View.VISIBLE, views);
    }

    /**
     * GONE also gives up the view's layout space, unlike INVISIBLE.
     */
    public static void hide(View... views) {
        setVisibility(View.GONE, views);
    }

    /** Adds each view that has no parent yet. */
    public static void addViews(ViewGroup parent, View... views) {
        if (parent == null || views == null) {
            return;
        }
        for (View v : views) {
            // A view with a parent is skipped because addView throws IllegalStateException for it.
            if (v != null && v.getParent() == null) {
                parent.addView(v);
            }
        }
    }

    /** Moves each view into the parent, taking it out of any other parent first. */
    public static void attachViews(ViewGroup parent, View... views) {
        if (parent == null || views == null) {
            return;
        }
        for (View v : views) {
            // A view already in this parent is left alone so it keeps its position among the
            // children.
            if (v == null || v.getParent() == parent) {
                continue;
            }
            if (v.getParent() instanceof ViewGroup) {
                ((ViewGroup) v.getParent()).removeView(v);
            }
            parent.addView(v);
        }
    }

    public static void refreshViews(View... views) {
        if (views == null) {
            return;
        }
        for (View v : views) {
            if (v != null) {
                // requestLayout redoes measuring for size changes, and invalidate forces a redraw
                // even when the size stays the same.
                v.requestLayout();
                v.invalidate();
            }
        }
    }

    /** Shows the pressed drawable while the view is touched and the normal one otherwise. */
    public static View.OnTouchListener createTouchListener(final Drawable pressed, final Drawable normal) {
        return new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        apply(v, pressed);
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        apply(v, normal);
                        break;
                    default:
                        break;
                }
                // Returning false leaves the event unconsumed, so the view's own click handling
                // still runs.
                return false;
            }
        };
    }

    private static void apply(View v, Drawable d) {
        if (d == null) {
            return;
        }
        // An ImageView gets the drawable as its content; any other view gets it as its background.
        if (v instanceof ImageView) {
            ((ImageView) v).setImageDrawable(d);
        } else {
            v.setBackground(d);
        }
    }

    /**
     * Decodes the image file off the main thread and sets it on the view through the handler.
     * The key names the image in logs.
     */
    public static void loadImage(Context context, final Handler handler, final String path, final View view, final String key) {
        if (path == null || view == null || handler == null) {
            return;
        }
        imageLoader.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap;
                try {
                    // decodeFile returns null for a missing or unreadable file, which the check
                    // below logs. Only running out of memory needs catching.
                    bitmap = BitmapFactory.decodeFile(path);
                } catch (OutOfMemoryError e) {
                    Logger.warn("Out of memory loading %s", key);
                    return;
                }
                if (bitmap == null) {
                    Logger.warn("Cannot decode image %s", key);
                    return;
                }
                // The loader thread must not change views, so setting the bitmap is posted to the
                // handler's thread.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (view instanceof ImageView) {
                            ((ImageView) view).setImageBitmap(bitmap);
                        } else {
                            view.setBackground(new android.graphics.drawable.BitmapDrawable(view.getResources(), bitmap));
                        }
                    }
                });
            }
        });
    }
}
