/*
 * Wraps one display ad in a rendered card view and relays the card's events to a single app
 * listener. The constructor resolves the context, the slot base, the SDK manager, the placement's
 * ad unit id and a main-looper handler. Loading goes through the inherited loadAd, which calls
 * back into prepareView, showView, onError, createView and isAdDestroyed. prepareView tears down
 * any earlier card and builds a new one from the renderer registered for the ad's format. It
 * copies placement, unit id, token, place, auto-repeat, options and width into the card, then
 * records its bounds. play, stop, mute, unmute and resize act on that card afterwards, and destroy
 * releases it through the same teardown.
 */
package com.elderix.sdk;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;

import com.elderix.sdk.card.CardCallback;
import com.elderix.sdk.card.RendererRegistry;
import com.elderix.sdk.moat.MoatAdTracker;
import com.elderix.sdk.ads.AdSdk;
import com.elderix.sdk.model.AdData2;
import com.elderix.sdk.model.PlacementInfo;
import com.elderix.sdk.net.AdUrls;
import com.elderix.sdk.net.Logger;
import com.elderix.sdk.net.ViewUtils;
import com.intowow.sdk.AdError;
import com.intowow.sdk.__AdListener;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;

public final class DisplayAd extends AdLoader {

    /**
     * App listener that receives load, error, click, impression, mute and video callbacks. It is
     * null until setAdListener2, and while it is null isAdDestroyed reports true.
     */
    __AdListener adListener = null;

    /**
     * Set by detectVideoStartCallback when the listener's class has a public method named
     * onVideoStart. It gates onExpand, onCollapse and onSizeChanged. Within this class it is only
     * ever set to true, so clearing or replacing the listener does not reset it.
     */
    boolean hasVideoCallback = false;

    /**
     * Defaults to true. It is pushed into each new card in prepareView, and into the current card
     * at once by setIsVideoAutoRepeat.
     */
    private boolean isVideoAutoRepeat = true;

    /**
     * Integer.MIN_VALUE stands for no width until setWidth or resize stores one. prepareView hands
     * the value to the card unchanged.
     */
    private int width = Integer.MIN_VALUE;

    /**
     * Handed to the card's setOptions in prepareView. It may be null when the caller passes no
     * extras.
     */
    private Map<String, Object> extraParams = null;

    /**
     * When isSupported() returns true, the caller's context is kept as given, so it may be an
     * Activity that doLoadAd and prepareView can use. Otherwise only the application context is
     * stored, and their Activity checks always fail. this.context must be assigned first because
     * every lookup below reads it.
     */
    public DisplayAd(Context context, String placement, Map<String, Object> extraParams) {
        logTag = "DISPLAY_AD";
        if (MoatAdTracker.isSupported()) {
            this.context = context;
        } else {
            this.context = context.getApplicationContext();
        }

        adSlot = AdUrls.getInstance(this.context).adSlot;

        adManager = AdSdk.getInstance(this.context);
        this.placement = placement;

        // An unknown placement returns null here, and adUnitId keeps its inherited value.
        PlacementInfo placementInfo = adManager.getPlacementInfo(this.placement);
        if(placementInfo != null) {
            adUnitId = placementInfo.adUnitId;
        }

        // The place index starts at 1 until setPlace changes it.
        placeIndex = 1;
        adManager.setActivePlacements(this.placement);
        // Bound to the main looper so play and stop can post card calls from background threads.
        handler = new Handler(this.context.getMainLooper());

        this.extraParams = extraParams;

        key = AdSdk.getVersion();
        testMode = adManager.isStorageAvailable();

        Logger.logTagged(logTag, this + "Init");
    }

    /**
     * Only stores the index, so it reaches a card only at the next prepareView. A card that
     * already exists keeps its old place.
     */
    public final void setPlace(int place) {
        Logger.logTagged(logTag, this + "setPlace[" + place + "]");
        placeIndex = place;
    }

    /**
     * Like setPlace, this applies only to the next card. Use resize to change the card that exists
     * now.
     */
    public final void setWidth(int width) {
        Logger.logTagged(logTag, this + "setWidth[" + width + "]");
        this.width = width;
    }

    /**
     * Returns the ad view, using the context as activity when it is one.
     */
    public final View doLoadAd() {
        Activity activity = null;
        if(context instanceof Activity) {
            activity = (Activity) context;
        }
        return getViewForActivity(activity);
    }

    /**
     * Returns null until prepareView has built a card.
     */
    public final View getViewForActivity(Activity activity) {
        Logger.logTagged(logTag, this + "getView[" + activity + "]");
        return resolveView(activity);
    }

    /**
     * A null activity leaves whatever activity the card already holds; the card's view is still
     * returned.
     */
    private View resolveView(Activity activity) {
        View view = null;
        if (impressionTracker != null) {
            if (activity != null) {
                impressionTracker.setActivity(activity);
            }
            view = impressionTracker.getView();
        }

        return view;
    }

    /**
     * Takes effect on the current card immediately and is also kept for any card built later.
     */
    public final void setIsVideoAutoRepeat(boolean autoRepeat) {
        Logger.logTagged(logTag, this + "setIsVideoAutoRepeat[" + autoRepeat + "]");
        isVideoAutoRepeat = autoRepeat;

        if (impressionTracker != null) {
            impressionTracker.setVideoAutoRepeat(isVideoAutoRepeat);
        }
    }

    /**
     * Builds the card for the loaded adData and returns true. It returns false when the context is
     * null or any step throws. Every earlier card is torn down first, even if the new build then
     * fails.
     */
    @Override
    protected final boolean prepareView() {

        boolean ret = true;

        try {
            Logger.logTagged(logTag, this + "loadView");
            // Releases the old card, empties its layout and destroys it before it is replaced. A
            // view that is not a RelativeLayout fails the cast, and the whole load returns false.
            if (impressionTracker != null) {
                impressionTracker.release();
                if (impressionTracker.getView() != null) {
                    ((RelativeLayout) impressionTracker.getView()).removeAllViews();
                }
                impressionTracker.destroy();
            }

            // With no context, no card is built. The old card has already been destroyed at this
            // point, but impressionTracker still points at it.
            if (context == null) {
                ret = false;
            } else {
                // pending is cleared before the build and set again only once a card view exists.
                // A load that throws midway therefore never leaves pending true.
                pending = false;
                // The callback turns card events into tracking calls. Each handler catches its own
                // exceptions so that a failing tracker or listener never propagates back into the
                // card. Where a listener method exists, the listener is told only when the
                // matching track call returns true; for example, trackClick returning false
                // suppresses onAdClicked.
                impressionTracker = RendererRegistry.getRenderer(adData.getFormat()).create(context,
                        AdData2.STREAM, adData, new CardCallback() {
                            @Override
                            public final void onLoad() {
                                try {
                                    Logger.logTagged(logTag, DisplayAd.this + "onStart");
                                } catch (Exception e) {
                                    Logger.logException(e);
                                }
                            }

                            @Override
                            public final void onShown() {
                                try {
                                    Logger.logTagged(logTag, DisplayAd.this + "onStop");
                                } catch (Exception e) {
                                    // suppress
                                }
                            }

                            // Treats this event as a click and passes the event name to
                            // trackClick.
                            @Override
                            public final void onMessage(String eventName) {
                                try {
                                    Logger.logTagged(logTag, DisplayAd.this + "onClick");
                                    if (trackClick(eventName)) {
                                        if (adListener != null) {
                                            adListener.onAdClicked();
                                        }
                                    }
                                } catch (Exception e) {
                                    // suppress
                                }
                            }

                            // Tracks a mute and notifies onAdMute when the tracker accepts it.
                            @Override
                            public final void onError(String eventName) {
                                try {
                                    Logger.logTagged(logTag, DisplayAd.this + "onMute");
                                    if (trackMute(eventName)) {
                                        if (adListener != null) {
                                            adListener.onAdMute();
                                        }
                                    }
                                } catch (Exception e) {
                                    // suppress
                                }
                            }

                            // Tracks an unmute and notifies onAdUnmute when the tracker accepts
                            // it.
                            @Override
                            public final void onUrl(String eventName) {
                                try {
                                    Logger.logTagged(logTag, DisplayAd.this + "onUnmute");
                                    if (trackUnmute(eventName)) {
                                        if (adListener != null) {
                                            adListener.onAdUnmute();
                                        }
                                    }
                                } catch (Exception e) {
                                    // suppress
                                }
                            }

                            @Override
                            public final void onTap() {

                            }

                            // Tracks a replay. The listener gets no callback for it.
                            @Override
                            public final void onTrack(String eventName) {
                                try {
                                    Logger.logTagged(logTag, DisplayAd.this + "onReplay");
                                    trackReplay(eventName);
                                } catch (Exception e) {
                                    // suppress
                                }
                            }

                            // Tracks an impression; onAdImpression fires only when trackImpression
                            // returns true.
                            @Override
                            public final void onEvent(String eventName) {
                                try {
                                    Logger.logTagged(logTag, DisplayAd.this + "onImpression");
                                    if (trackImpression(eventName)) {
                                        if (adListener != null) {
                                            adListener.onAdImpression();
                                        }
                                    }
                                } catch (Exception e) {
                                    // suppress
                                }
                            }

                            // Viewable impressions are tracked only and are not forwarded to the
                            // listener.
                            @Override
                            public final void onLog(String eventName) {
                                try {
                                    Logger.logTagged(logTag, DisplayAd.this + "onViewableImpression");
                                    trackViewableImpression(eventName);
                                } catch (Exception e) {
                                    // suppress
                                }
                            }

                            // This handler and the four after it report video progress in order:
                            // start, first quartile, midpoint, third quartile and complete. None
                            // of them reach the listener.
                            @Override
                            public final void onClose() {
                                try {
                                    trackStart();
                                } catch (Exception e) {
                                    // suppress
                                }
                            }

                            @Override
                            public final void onComplete() {
                                try {
                                    trackFirstQuartile();
                                } catch (Exception e) {
                                    // suppress
                                }
                            }

                            @Override
                            public final void onReady() {
                                try {
                                    trackMidpoint();
                                } catch (Exception e) {
                                    // suppress
                                }
                            }

                            @Override
                            public final void onPause() {
                                try {
                                    trackThirdQuartile();
                                } catch (Exception e) {
                                    // suppress
                                }
                            }

                            @Override
                            public final void onResume() {
                                try {
                                    trackComplete();
                                } catch (Exception e) {
                                    // suppress
                                }
                            }

                            // hasVideoCallback is read when the event arrives, not when the card
                            // is built. A listener set after prepareView still gets video
                            // callbacks.
                            @Override
                            public final void onExpand() {
                                if(!hasVideoCallback) {
                                    return;
                                }

                                try {
                                    Logger.logTagged(logTag, DisplayAd.this + "onVideoStart");
                                    if (adListener != null) {
                                        adListener.onVideoStart();
                                    }
                                } catch (Exception e) {
                                    // suppress
                                }
                            }

                            @Override
                            public final void onCollapse() {
                                if(!hasVideoCallback) {
                                    return;
                                }

                                try {
                                    Logger.logTagged(logTag, DisplayAd.this + "onVideoEnd");
                                    if (adListener != null) {
                                        adListener.onVideoEnd();
                                    }
                                } catch (Exception e) {
                                    // suppress
                                }
                            }

                            // Passes the card's current and total values to onVideoProgress
                            // unchanged, and only for a listener that has onVideoStart.
                            @Override
                            public final void onSizeChanged(int current, int total) {
                                if(!hasVideoCallback) {
                                    return;
                                }

                                try {
                                    if (adListener != null) {
                                        adListener.onVideoProgress(current, total);
                                    }
                                } catch (Exception e) {
                                    // suppress
                                }
                            }

                            // Unlike most handlers here, a failure in this one and in onAction is
                            // logged rather than swallowed.
                            @Override
                            public final void onWarn(String eventName) {
                                try {
                                    trackAdError(eventName);
                                } catch (Exception e) {
                                    Logger.logException(e);
                                }
                            }

                            @Override
                            public final void onAction() {
                                try {
                                    trackAdMarkerClick();
                                } catch (Exception e) {
                                    Logger.logException(e);
                                }
                            }

                            // This handler and the ones below map to rewind, progress tags, pause,
                            // resume and view-attached tracking. They never notify the listener.
                            @Override
                            public final void onFullScreen() {
                                try {
                                    trackRewind();
                                } catch (Exception e) {
                                    // suppress
                                }
                            }
                            
                            @Override
                            public final void onMessages(List<String> eventTags) {
                                try {
                                    trackProgress(eventTags);
                                } catch (Exception e) {
                                    // suppress
                                }
                            }

                            @Override
                            public final void onExitFullScreen() {
                                try {
                                    trackPause();
                                } catch (Exception e) {
                                    // suppress
                                }
                            }

                            @Override
                            public final void onMute() {
                                try {
                                    trackResume();
                                } catch (Exception e) {
                                    // suppress
                                }
                            }

                            @Override
                            public final void onUnmute() {

                            }

                            @Override
                            public final void onReplay() {
                                try {
                                    trackViewAttached();
                                } catch (Exception e) {
                                    // suppress
                                }
                            }

                        });

                // Pass placement information to Ad Card
                impressionTracker.setPlacement(placement);

                // All settings are handed to the card before prepare() is called on it.
                impressionTracker.setAdUnitId(adUnitId);

                impressionTracker.setToken(token);

                // Pass placeIndex number to Ad Card
                impressionTracker.setPlace(placeIndex);

                // Pass the replay setting to Ad Card
                impressionTracker.setVideoAutoRepeat(isVideoAutoRepeat);

                // Pass extra params to Ad Card
                impressionTracker.setOptions(extraParams);

                // Integer.MIN_VALUE is passed through when no width was ever set.
                impressionTracker.setWidth(width);

                impressionTracker.prepare();

                // Record the bounds once the card view is available
                Activity activity = null;
                if(context instanceof Activity) {
                    activity = (Activity) context;
                }
                // pending and bounds are set only when the card produced a view. For example, a
                // card that reports 320 by 250 gives Rect(0, 0, 320, 250). Without a view, both
                // keep the values the earlier steps left.
                if(resolveView(activity) != null) {
                    pending = true;
                    bounds = new Rect(0, 0, impressionTracker.getWidth(), impressionTracker.getHeight());
                }

                ret = true;
            }

        } catch (Exception e) {
            // Any exception thrown during teardown or build lands here. The load is reported as
            // failed with pending cleared.
            pending = false;
            Logger.logException(e);
            ret = false;
        }

        return ret;
    }

    /**
     * Returns the listener rather than a view. It is null until setAdListener2 has run.
     */
    @Override
    protected final Object createView() {
        return adListener;
    }

    /**
     * Reports destroyed when any of context, handler or listener is missing. An ad without a
     * listener counts as destroyed.
     */
    @Override
    protected final boolean isAdDestroyed() {
        return context == null || handler == null || adListener == null;
    }

    @Override
    protected final void showView() {
        // Ad loaded callback
        if (adListener != null) {
            adListener.onAdLoaded();
        }
    }

    @Override
    protected final void onError(AdError e) {
        if (adListener != null) {
            adListener.onError(e);
        }
    }

    /**
     * Catches Throwable, so anything loadAd throws synchronously is logged and never reaches the
     * caller.
     */
    public final void loadLater(long delay) {
        try {
            loadAd(delay);
        } catch (Throwable t) {
            Logger.logException(t);
        }
    }

    /**
     * When an ad is already loaded, a listener set late still gets onAdLoaded at once. The
     * video-callback scan runs first so that later video events are gated correctly.
     */
    public final void setAdListener2(__AdListener listener) {

        try {
            Logger.logTagged(logTag, this + "setAdListener(%s)", listener == null ? "null" : listener.toString());

            adListener = listener;
            detectVideoStartCallback();
            if (adData != null && null != adListener) {
                adListener.onAdLoaded();
            }
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    /**
     * playRequested is recorded even when the card controls playback itself, and only a manually
     * controlled card is played directly. Off the main thread, the call is posted to the handler,
     * and impressionTracker is read again when the post runs. If there is no handler, only the
     * flag changes.
     */
    public final void play() {
        Logger.logTagged(logTag, this + "play");
        if (impressionTracker != null) {

            // View.isHardwareAccelerated exists only from API level 11, hence the version check
            // before logging it.
            if (Build.VERSION.SDK_INT >= 11 && impressionTracker.getView() != null) {
                Logger.logTagged(logTag, this + "play, hardware acceleration: " + impressionTracker.getView().isHardwareAccelerated());
            }

            impressionTracker.playRequested = true;

            if(!impressionTracker.isAutoControlled()) {
                if(ViewUtils.isMainThread()) {
                    impressionTracker.play();
                } else {
                    if (handler != null) {
                        handler.post(new Runnable() {
                            public final void run() {
                                try {
                                    if (impressionTracker != null) {
                                        impressionTracker.play();
                                    }
                                } catch (Exception e) {
                                    Logger.logException(e);
                                }
                            }
                        });
                    }
                }
            }
        }
    }

    /**
     * Mirrors play: it clears playRequested and stops a manually controlled card on the main
     * thread.
     */
    public final void stop() {
        Logger.logTagged(logTag, this + "stop");
        if (impressionTracker != null) {
            impressionTracker.playRequested = false;

            if(!impressionTracker.isAutoControlled()) {
                if(ViewUtils.isMainThread()) {
                    impressionTracker.stop();
                } else {
                    if (handler != null) {
                        handler.post(new Runnable() {
                            public final void run() {
                                try {
                                    if (impressionTracker != null) {
                                        impressionTracker.stop();
                                    }
                                } catch (Exception e) {
                                    Logger.logException(e);
                                }
                            }
                        });
                    }
                }
            }
        }
    }

    /**
     * Acts only on an unmuted card, so repeated calls mute and track once. The tracking key comes
     * from the card itself.
     */
    public final void mute() {
        Logger.logTagged(logTag, this + "mute");

        if (impressionTracker != null) {
            if(!impressionTracker.isMuted()) {
                impressionTracker.mute();
                trackMute(impressionTracker.getTrackingKey());
            }
        }
    }

    /**
     * Acts only on a muted card, so repeated calls unmute and track once.
     */
    public final void unmute() {
        Logger.logTagged(logTag, this + "unmute");

        if (impressionTracker != null) {
            if(impressionTracker.isMuted()) {
                impressionTracker.unmute();
                trackUnmute(impressionTracker.getTrackingKey());
            }
        }
    }

    /**
     * Reports muted when there is no card.
     */
    public final boolean isMute() {
        Logger.logTagged(logTag, this + "isMute");

        if (impressionTracker != null) {
            return impressionTracker.isMuted();
        }

        return true;
    }

    /**
     * Uses the same teardown as prepareView and then the base destroy. Any exception, including
     * one from super.destroy, is swallowed.
     */
    @Override
    public final void destroy() {
        try {

            if (impressionTracker != null) {

                impressionTracker.release();

                if (impressionTracker.getView() != null) {
                    ((RelativeLayout) impressionTracker.getView()).removeAllViews();
                }

                impressionTracker.destroy();

                pending = false;
            }

            super.destroy();
        } catch (Exception e) {
            // suppress
        }
    }

    /**
     * Matches by method name only, with any parameter list, among the public methods of the class,
     * including inherited ones.
     */
    private void detectVideoStartCallback() {
        if (null != adListener) {
            Method[] methods = adListener.getClass().getMethods();
            for (Method m : methods) {
                if (m.getName().equals("onVideoStart")) {
                    hasVideoCallback = true;
                    break;
                }
            }
        }
    }

    /**
     * A later prepareView or resize overwrites whatever is stored here.
     */
    public final void setBounds(Rect bounds) {
        this.bounds = bounds;
    }

    public final Rect getBounds() {
        return bounds;
    }

    /**
     * Check whether the card view can be attached to a window.
     *
     * @return available or not
     */
    public final boolean isAttachable() {
        // Returns false while no card exists.
        boolean ret = false;

        if (impressionTracker != null) {
            ret = impressionTracker.isAttachable();
        }

        Logger.logTagged(logTag, this + "isAvailableAttachToWindow " + ret);

        return ret;
    }

    /**
     * Resize the card to the given width and update the bounds.
     */
    public final boolean resize(int width) {
        // Without a card, it returns false and does not store the width. With a card, the width is
        // kept for future cards, and bounds are recomputed from the card's size after resizing.
        boolean ret = false;

        Logger.logTagged(logTag, this + "resize width=" + width + " is null " + (impressionTracker == null));

        if (impressionTracker != null) {
            this.width = width;

            impressionTracker.resize(width);
            ret = true;

            bounds = new Rect(0, 0, impressionTracker.getWidth(), impressionTracker.getHeight());
        }

        return ret;
    }
}
