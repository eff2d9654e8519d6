/*
 * An owner registers a TouchCallbacks with setCallbacks, and each finished or cancelled touch
 * sequence calls it before WebView handles the event. The scroll and scroll-range overrides only
 * pass through to WebView.
 */
package mobi.quarador.music.standard.util.extendobject;

import android.content.Context;
import android.view.MotionEvent;

import android.webkit.WebView;

/**
 * Web view that tells an optional callback when each touch gesture ends. Scrolling itself is
 * left to the base class.
 */
public class TouchScrollView extends WebView {
    private static final String TAG = TouchScrollView.class.getSimpleName();
    private TouchCallbacks callbacks;

    public TouchScrollView(Context context) {
        super(context);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (callbacks != null) {
            // getAction() for a second finger lifting returns ACTION_POINTER_UP with index bits,
            // so only the last finger up or a cancel reaches the callback.
            switch (ev.getAction()) {
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    callbacks.onTouchFinished();
                    break;
            }
        }
        // The result always comes from WebView, so the callback never consumes or blocks an event.
        return super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        ev.getAction();
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public int computeHorizontalScrollRange() {
        return super.computeHorizontalScrollRange();
    }

    @Override
    protected int computeVerticalScrollRange() {
        return super.computeVerticalScrollRange();
    }

    /**
     * Passing null turns the notification off, as onTouchEvent skips a null callback.
     */
    public void setCallbacks(TouchCallbacks callbacks) {
        this.callbacks = callbacks;
    }
}
