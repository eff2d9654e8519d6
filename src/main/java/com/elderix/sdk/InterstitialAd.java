/*
 * Loads an interstitial ad for a placement and shows it by starting InterstitialAdActivity with
 * the ad's JSON and settings as extras. It reuses the base loader: prepareView succeeds without
 * building anything, and showView and onError forward to the listener. show puts the listener in
 * the SDK singleton's pendingListener slot before starting the activity. destroy clears that slot
 * only when it still holds this instance's listener. close asks the SDK's activity callback to
 * close the activity that is shown.
 */
package com.elderix.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;

import java.lang.reflect.Method;

import com.elderix.sdk.ads.AdSdk;
import com.elderix.sdk.model.PlacementInfo;
import com.elderix.sdk.net.AdUrls;
import com.elderix.sdk.net.Logger;
import com.intowow.sdk.AdError;
import com.intowow.sdk.InterstitialAd.__InterstitialAdListener;
import com.intowow.sdk.InterstitialAdActivity;

public final class InterstitialAd extends AdLoader {

    private __InterstitialAdListener adListener = null;

    /**
     * Both ids stay -1 until showWithAnimation sets them.
     */
    private int enterAnimId = -1, exitAnimId = -1;

    /**
     * Once set by showWithAnimation, it stays true, so a later plain show() also passes the stored
     * animations.
     */
    private boolean hasCustomAnim = false;

    /**
     * Sent to the activity as 1 or 0 under IS_AUTO_CLOSE_WHEN_ENGAGED.
     */
    private boolean autoCloseWhenEngaged = false;

    /**
     * The caller's context is kept exactly as given. An Activity context lets show skip
     * FLAG_ACTIVITY_NEW_TASK and apply transitions.
     */
    public InterstitialAd(Context context, String placement) {
        logTag = "InterstitialAd_AD";
        this.context = context;

        adSlot = AdUrls.getInstance(context).adSlot;

        adManager = AdSdk.getInstance(context);
        this.placement = placement;

        handler = new Handler(this.context.getMainLooper());

        PlacementInfo placementInfo = adManager.getPlacementInfo(this.placement);
        if(placementInfo != null) {
            adUnitId = placementInfo.adUnitId;
        }

        placeIndex = 1;
        adManager.setActivePlacements(this.placement);

        key = AdSdk.getVersion();
        testMode = adManager.isStorageAvailable();

        Logger.logTagged(logTag, this + "Interstitial Ad init");
    }

    /**
     * A listener set after the ad has loaded is told onAdLoaded immediately.
     */
    public final void setAdListener(__InterstitialAdListener listener) {
        Logger.logTagged(logTag, this + "setAdListener is null " + (listener == null));

        adListener = listener;
        if (adData != null && null != adListener) {
            adListener.onAdLoaded();
        }
    }

    @Override
    protected final Object createView() {
        return adListener;
    }

    @Override
    protected final boolean isAdDestroyed() {
        // No handler check here, unlike the other loaders; only the context and the listener
        // count.
        return context == null || adListener == null;
    }

    @Override
    protected final boolean prepareView() {
        // Nothing to build at load time, since the activity renders the ad when show is called.
        return true;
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

    public final void loadLater(long delay) {
        try {
            loadAd(delay);
        } catch (Throwable t) {
            Logger.logException(t);
        }
    }

    /**
     * set AutoClose when user engage ad
     */
    public final void setAutoCloseWhenEngaged(boolean isAutoClose) {
        Logger.logTagged(logTag, this + "setAutoCloseWhenEngaged isAutoClose=" + isAutoClose);
        autoCloseWhenEngaged = isAutoClose;
    }

    /**
     * Starts the interstitial activity.
     */
    public final void show() {
        // Returns without any effect until an ad is loaded and a context exists.
        Logger.logTagged(logTag, this + " show " + (adData != null && context != null));
        if (adData != null && context != null) {

            // With no listener, pendingListener is left alone and the activity still starts.
            if (adListener != null) {
                AdSdk adSdk = AdSdk.getInstance(context);
                __InterstitialAdListener listener = adListener;
                boolean registerListener = true;
                try {
                    // SDK not ready: report the interstitial as dismissed instead of registering the listener
                    if (!adSdk.isAvailable() || !adSdk.initialized) {
                        // registerListener is cleared before the reflective call. If getMethod or
                        // invoke throws, show still returns without starting the activity.
                        registerListener = false;
                        if (listener != null) {
                            // Called reflectively. The method is made accessible so that a
                            // listener class that is not public is reached as well. The activity
                            // is not started.
                            Method dismissed = listener.getClass().getMethod("onInterstitialDismissed");
                            dismissed.setAccessible(true);
                            dismissed.invoke(listener);
                        }
                    }
                } catch (Throwable t) {
                    Logger.logException(t);
                }
                if (registerListener) {
                    // The listener is stored before startActivity is called.
                    adSdk.pendingListener = listener;
                } else {
                    return;
                }
            }

            Intent intent = new Intent();
            intent.setClass(context, InterstitialAdActivity.class);

            // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context
            // that is not an Activity.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }

            Bundle bundle = new Bundle();

            bundle.putString("PROFILE", adData.getJson().toString());
            bundle.putString("PLACEMENT", placement);
            bundle.putString("TOKEN", token);
            bundle.putInt("IS_AUTO_CLOSE_WHEN_ENGAGED", autoCloseWhenEngaged ? 1 : 0);
            // placement Group id
            bundle.putString("PLACEMENT_GROUP", adUnitId != null ? adUnitId : "");

            // Only the enter id is passed to the activity. The transition is overridden right
            // after startActivity, which needs an Activity context; otherwise no transition is
            // applied.
            if (hasCustomAnim) {
                bundle.putInt("ENTER_ANIM_ID", enterAnimId);

                intent.putExtras(bundle);
                context.startActivity(intent);

                if (context instanceof Activity) {
                    ((Activity) context).overridePendingTransition(enterAnimId, exitAnimId);
                }

            } else {
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        }
    }

    /**
     * Stores the animations and then shows. They persist for any later show() call.
     */
    public final void showWithAnimation(int enterAnim, int exitAnim) {
        enterAnimId = enterAnim;
        exitAnimId = exitAnim;
        hasCustomAnim = true;
        show();
    }

    /**
     * Compares by identity, so a slot already taken by another ad's listener is left alone. All
     * exceptions are swallowed.
     */
    @Override
    public final void destroy() {
        try {
            if (context != null && adListener != null) {
                AdSdk adSdk = AdSdk.getInstance(context);
                __InterstitialAdListener listener = adListener;
                if (adSdk.pendingListener != null &&
                        listener != null && adSdk.pendingListener == listener) {
                    adSdk.pendingListener = null;
                }
            }

            adListener = null;
            super.destroy();
        } catch (Throwable e) {
            // suppress
        }
    }

    /**
     * The SDK instance is looked up from the given context, not the stored one. A failed cast or
     * close call is swallowed.
     */
    public final void close(Context context) {
        Logger.logTagged(logTag, this + " close " + (context != null));

        if (context != null) {
            try {
                Object callback = AdSdk.getInstance(context).activityCallback;
                if (callback != null) {
                    ((ActivityLifecycleCallback) callback).close();
                }
            } catch (Exception e) {
                // suppress
            }
        }
    }

    public final void setBounds(Rect bounds) {
        this.bounds = bounds;
    }

    public final Rect getBounds() {
        return bounds;
    }
}
