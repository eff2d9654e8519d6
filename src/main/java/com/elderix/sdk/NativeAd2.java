/*
 * Loads a native ad and exposes its text and image assets so the app can lay them out, then makes
 * the app's views clickable. setAdListener wraps the app listener in a NativeAdEventListener that
 * catches and logs listener exceptions. showView and onError from the base loader go through that
 * wrapper. registerViewForInteraction attaches one shared NativeAdClickListener to the views and
 * keeps a weak reference to the container so unregisterView can clear them. createCard builds a
 * playable card for a MediaView and releases any earlier card.
 */
package com.elderix.sdk;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import com.elderix.sdk.moat.MoatAdTracker;
import com.elderix.sdk.ads.AdSdk;
import com.elderix.sdk.card.BaseAdView;
import com.elderix.sdk.card.RendererRegistry;
import com.elderix.sdk.model.AdData;
import com.elderix.sdk.model.AdData2;
import com.elderix.sdk.model.PlacementInfo;
import com.elderix.sdk.model.asset.Asset;
import com.elderix.sdk.model.asset.AssetKey;
import com.elderix.sdk.model.asset.ImageAsset;
import com.elderix.sdk.model.asset.TextAsset;
import com.elderix.sdk.net.AdUrls;
import com.elderix.sdk.net.Logger;
import com.intowow.sdk.AdError;
import com.intowow.sdk.NativeAd.Image;
import com.intowow.sdk.NativeAd.MediaView;
import com.intowow.sdk.__AdListener;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class NativeAd2 extends AdLoader {

    /**
     * One instance is shared by every registered view and holds a back reference to this ad.
     */
    private NativeAdClickListener clickListener = null;

    /**
     * Wrapper around the app listener. It is null until setAdListener, and while it is null
     * isAdDestroyed reports true.
     */
    NativeAdEventListener listener = null;

    /**
     * The app's own touch listener, which NativeAdClickListener.onTouch consults. It is held
     * weakly so this ad does not keep the app's listener alive.
     */
    public WeakReference<View.OnTouchListener> touchListener = null;

    boolean isAutoControlVolume = true;

    boolean isVideoAutoRepeat = true;

    boolean hasVideoCallback = false;

    /**
     * The context is chosen as in the display ad: it is kept as given when isSupported() returns
     * true, and otherwise the application context is used.
     */
    public NativeAd2(Context context, String placement) {
        logTag = "NATIVE_AD";
        if (MoatAdTracker.isSupported()) {
            this.context = context;
        } else {
            this.context = context.getApplicationContext();
        }

        adSlot = AdUrls.getInstance(this.context).adSlot;

        adManager = AdSdk.getInstance(this.context);
        this.placement = placement;

        PlacementInfo placementInfo = adManager.getPlacementInfo(this.placement);
        if(placementInfo != null) {
            adUnitId = placementInfo.adUnitId;
        }

        clickListener = new NativeAdClickListener(this);

        placeIndex = 1;

        adManager.setActivePlacements(this.placement);
        handler = new Handler(this.context.getMainLooper());
        key = AdSdk.getVersion();
        testMode = adManager.isStorageAvailable();
        Logger.logTagged(logTag, this + "Native Ad init");

    }

    public final void setIsVideoAutoRepeat(boolean autoRepeat) {
        Logger.logTagged(logTag, this + "setIsVideoAutoRepeat " + autoRepeat);
        isVideoAutoRepeat = autoRepeat;
    }

    /**
     * adListener must be non-null, because getClass() is called on it before anything else and is
     * not guarded. The scan only ever sets hasVideoCallback to true.
     */
    public final void setAdListener(final __AdListener adListener) {
        Logger.logTagged(logTag, this + "setAdListener");
        Method[] methods = adListener.getClass().getMethods();
        for (Method m : methods) {
            if (m.getName().equals("onVideoStart")) {
                hasVideoCallback = true;
                break;
            }
        }

        // Every forwarder catches and logs the app's exceptions. The three video forwarders check
        // hasVideoCallback when they are called.
        this.listener = new NativeAdEventListener() {

            @Override
            public final void onError(AdError e) {
                try {
                    adListener.onError(e);
                } catch (Exception e1) {
                    Logger.logException(e1);
                }
            }

            @Override
            public final void onAdLoaded() {
                try {
                    adListener.onAdLoaded();
                } catch (Exception e) {
                    Logger.logException(e);
                }
            }

            @Override
            public final void onAdClicked() {
                try {
                    adListener.onAdClicked();
                } catch (Exception e) {
                    Logger.logException(e);
                }
            }

            @Override
            public final void onAdImpression() {
                try {
                    adListener.onAdImpression();
                } catch (Exception e) {
                    Logger.logException(e);
                }
            }

            @Override
            public final void onAdMute() {
                try {
                    adListener.onAdMute();
                } catch (Exception e) {
                    Logger.logException(e);
                }
            }

            @Override
            public final void onAdUnmute() {
                try {
                    adListener.onAdUnmute();
                } catch (Exception e) {
                    Logger.logException(e);
                }
            }

            @Override
            public final void onVideoStart() {
                if (!hasVideoCallback) {
                    return;
                }

                try {
                    adListener.onVideoStart();
                } catch (Exception e) {
                    Logger.logException(e);
                }
            }

            @Override
            public final void onVideoEnd() {
                if (!hasVideoCallback) {
                    return;
                }

                try {
                    adListener.onVideoEnd();
                } catch (Exception e) {
                    Logger.logException(e);
                }
            }

            @Override
            public final void onVideoProgress(int current, int total) {
                if (!hasVideoCallback) {
                    return;
                }

                try {
                    adListener.onVideoProgress(current, total);
                } catch (Exception e) {
                    Logger.logException(e);
                }
            }
        };

        // An ad that is already loaded fires onAdLoaded on the new wrapper at once.
        if (adData != null && null != listener) {
            listener.onAdLoaded();
        }
    }

    @Override
    protected final Object createView() {
        return listener;
    }

    @Override
    protected final boolean isAdDestroyed() {
        return context == null || listener == null || handler == null;
    }

    @Override
    protected final boolean prepareView() {
        // Loading builds no view; the card is made later, on request, by createCard.
        return true;
    }

    @Override
    protected final void showView() {
        // Ad loaded callback
        if (listener != null) {
            listener.onAdLoaded();
        }
    }

    @Override
    protected final void onError(AdError e) {
        if (listener != null) {
            listener.onError(e);
        }
    }

    public final void loadLater(long delay) {
        try {
            loadAd(delay);
        } catch (Throwable t) {
            Logger.logException(t);
        }
    }

    /**
     * Collect the view and all its children,
     * without descending into a MediaView.
     */
    private void collectViews(List<View> result, View root) {
        // Collects in pre-order, root first. A MediaView is added itself but its children are not.
        // For example, a layout holding a TextView and a MediaView with one child gives [layout,
        // TextView, MediaView].
        result.add(root);

        if ((root instanceof ViewGroup) && !(root instanceof MediaView)) {
            ViewGroup parent = (ViewGroup) root;
            for (int i = 0; i < parent.getChildCount(); i++) {
                collectViews(result, parent.getChildAt(i));
            }
        }
    }

    public final void registerViewForInteraction(View view) {
        Logger.logTagged(logTag, this + "registerViewForInteraction");

        // Unregistering comes before the null checks, so even a call with a null view clears the
        // previous registration.
        unregisterView();

        if (null == view || null == adData) {
            Logger.logTagged(logTag, this + "registerViewForInteraction but view == null or data == null");
            return;
        }

        List<View> clickableViews = new ArrayList<>();
        collectViews(clickableViews, view);

        registerViewsForInteraction(view, clickableViews);
    }

    /**
     * Accepts a raw list and skips entries that are not Views. A null or empty list only
     * unregisters.
     */
    public final void registerViewsForInteraction(View container, List clickableViews) {
        Logger.logTagged(logTag, this + "registerViewForInteraction");

        unregisterView();

        if (null == container || null == adData ||
                null == clickableViews || clickableViews.size() == 0) {

            Logger.logTagged(logTag, this + "registerViewForInteraction but view == null or data == null || List size== 0");
            return;
        }

        // Only the container is remembered. unregisterView clears listeners by walking the
        // container's tree, so clickable views outside that tree keep theirs.
        viewRef = new WeakReference<>(container);

        Iterator iter = clickableViews.iterator();
        while (iter.hasNext()) {
            Object obj = iter.next();
            if (obj instanceof View) {
                View v = (View) obj;
                v.setOnClickListener(clickListener);
                v.setOnTouchListener(clickListener);
            }
        }
    }

    public final void unregisterView() {
        Logger.logTagged(logTag, this + "unregisterView");
        // When the container has already been collected, nothing is cleared and viewRef is kept.
        View view = viewRef != null ? viewRef.get() : null;
        if (view != null) {
            clearViewListeners(view);
            viewRef = null;
        }
    }

    /**
     * Clears the container itself as well as its descendants, but, as in collectViews, never the
     * children of a MediaView.
     */
    private void clearViewListeners(View view) {
        view.setOnClickListener(null);
        view.setOnTouchListener(null);

        if (view instanceof ViewGroup && !(view instanceof MediaView)) {
            ViewGroup parent = (ViewGroup) view;
            for (int i = 0; i < parent.getChildCount(); i++) {
                clearViewListeners(parent.getChildAt(i));
            }
        }
    }

    /**
     * Returns null before load or when the asset is absent. The asset under this key must be a
     * TextAsset, or the cast throws.
     */
    public final String getTitle() {

        if (adData == null) {
            return null;
        }

        Asset asset = adData.getAsset(AssetKey.TITLE1);

        return asset != null ? ((TextAsset) asset).text : null;
    }

    public final Image getIcon() {

        if (adData == null) {
            return null;
        }

        Asset asset = adData.getAsset(AssetKey.ICON1);
        if (asset != null) {
            ImageAsset imgAsset = (ImageAsset) asset;
            // The image URL is adSlot with the asset's file name appended directly, so adSlot must
            // already end where the file name begins.
            return new Image(adSlot + imgAsset.fileName,
                    imgAsset.width,
                    imgAsset.height);
        }

        return null;
    }

    public final String getCallToAction() {

        if (adData == null) {
            return null;
        }

        Asset asset = adData.getAsset(AssetKey.CALL_TO_ACTION);

        return asset != null ? ((TextAsset) asset).text : null;
    }

    public final String getDescription() {

        if (adData == null) {
            return null;
        }

        Asset asset = adData.getAsset(AssetKey.DESC1);

        return asset != null ? ((TextAsset) asset).text : null;
    }


    public final void setAutoControlVolume(boolean isAutoControl) {
        Logger.logTagged(logTag, this + "setIsAutoControllVolume: %s", String.valueOf(isAutoControl));
        isAutoControlVolume = isAutoControl;
    }

    public final void setBounds(Rect bounds) {
        this.bounds = bounds;
    }

    public final Rect getBounds() {
        return bounds;
    }

    /**
     * The loaded ad, null before load (read by the com.intowow.sdk facade).
     */
    public final AdData getAdData() {
        return adData;
    }

    public final boolean isDestroyed() {
        return destroyed;
    }

    /**
     * Builds the card that plays this ad in a NativeAd.MediaView. Its events are tracked and
     * passed to the listener by NativeAdCardCallback.
     */
    public final BaseAdView createCard(Context context) {
        // Returns null before load or when no context is given. An earlier card is released before
        // the new one replaces it in impressionTracker.
        if (adData == null || context == null) {
            return null;
        }
        if (impressionTracker != null) {
            impressionTracker.release();
        }
        impressionTracker = RendererRegistry.getRenderer(adData.getFormat()).create(context,
                AdData2.STREAM, adData, new NativeAdCardCallback(this));
        return impressionTracker;
    }
}
