/*
 * Shows a VPAID video ad: the creative's script page runs in a web view, driven by a
 * WebVideoPlayer, inside the VideoEndCard lifecycle. The constructor reads the script, video and
 * parameter assets. createContentView builds the web view and the player and hands the player to
 * storage. addToLayout then turns playback progress into VPAID event scripts and loads the page.
 * Later lifecycle hooks (complete, error, touch, skip) first run the base behaviour and then send
 * a named script to the same player.
 */
package com.elderix.sdk.ad.presenter;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.elderix.anim.animation.Animator2;
import com.elderix.anim.animation.AnimatorListener;
import com.elderix.anim.view.ViewAnimator;
import com.elderix.sdk.ads.VideoPlayer;
import com.elderix.sdk.card.CardCallback;
import com.elderix.sdk.model.AdData;
import com.elderix.sdk.model.AdData2;
import com.elderix.sdk.model.asset.AssetKey;
import com.elderix.sdk.model.asset.RemoteFileAsset;
import com.elderix.sdk.model.asset.TextFileAsset;
import com.elderix.sdk.model.asset.VideoAsset;
import com.elderix.sdk.moat.CardEventListener;
import com.elderix.sdk.moat.VideoProgressTracker;
import com.elderix.sdk.net.AdUrls;
import com.elderix.sdk.net.Logger;
import com.elderix.sdk.net.ViewUtils;
import com.elderix.sdk.video.AdEventMessage;
import com.elderix.sdk.video.PlayCallback;
import com.elderix.sdk.video.WebVideoPlayer;
import com.elderix.sdk.view.NonScrollWebView;

import org.json.JSONObject;

import java.util.List;

/**
 * The player and web view fields stay null until createContentView runs, so hooks called before
 * that check the player for null.
 */
public final class VpaidCreative extends VideoEndCard {
   private String vpaidUrl;
   private String adParameters;
   WebView webView = null;
   private VideoProgressTracker videoProgressTracker = null;
   WebVideoPlayer videoAdController = null;
   private String videoUrl = null;
   private int videoDuration = 0;

   public VpaidCreative(Context context, AdData2 adModel, AdData adEventQueue, CardCallback controller) {
      super(context, adModel, adEventQueue, controller);
      // The lookups are nested: the video is read only when a VPAID asset exists, and parameters
      // only when a video also exists. So a missing VPAID asset leaves vpaidUrl, videoUrl and
      // adParameters all null and videoDuration at 0.
      RemoteFileAsset vpaidAsset = (RemoteFileAsset)this.adModel.getAsset(AssetKey.VPAID);
      if(vpaidAsset != null) {
         // The asset's file name is appended to the base path as is, with no separator added.
         this.vpaidUrl = AdUrls.getInstance(this.context).basePath + vpaidAsset.fileName;
         VideoAsset videoAsset = (VideoAsset)this.adModel.getAsset(AssetKey.VIDEO);
         if(videoAsset != null) {
            this.videoDuration = videoAsset.duration;
            this.videoUrl = videoAsset.fileName;
            TextFileAsset paramAsset = (TextFileAsset)this.adModel.getAsset(AssetKey.AD_PARAM);
            if(paramAsset != null) {
               // For AD_PARAM, the asset's file name itself is used as the parameter string.
               this.adParameters = paramAsset.fileName;
            }

         }
      }
   }

   /**
    * Locking follows the silentStart flag inherited from the parent.
    */
   protected final boolean isLocked() {
      return this.silentStart;
   }

   /**
    * Creates the storage that createContentView later fills with the web player; storage must be
    * non-null by then.
    */
   protected final void initPlayer(Context ctx) {
      this.storage = new VideoPlayer(this.context);
   }

   /**
    * The argument is ignored; the result is the file name captured in the constructor, or null if
    * either the VPAID or the video asset was absent.
    */
   protected final String getVideoUrl(VideoAsset videoAsset) {
      return this.videoUrl;
   }

   /**
    * The tracker and web view are created before init, because init receives both.
    */
   protected final View createContentView(int width, int height) {
      this.videoProgressTracker = new VideoProgressTracker();
      this.webView = new NonScrollWebView(this.context);
      this.webView.setId(200);
      this.videoAdController = new WebVideoPlayer(this.mainHandler);
      this.videoAdController.init(this.context, this.vpaidUrl, this.adParameters, this.webView, this.videoProgressTracker, this.adModel.getAssets());
      // The stored duration is divided by 1000 before it is passed on, so 15000 becomes 15.0.
      this.videoAdController.updateDuration((float)this.videoDuration / 1000.0F);
      this.videoAdController.applyLayout(this.context, this.createLayoutParams());
      // When playback starts, the end cover is shown over the card.
      this.videoAdController.playCallback = new PlayCallback() {
         public final void onPlay() {
            VpaidCreative.this.showEndCover();
         }
      };
      this.storage.player = this.videoAdController;
      RelativeLayout contentViewContainer = new RelativeLayout(this.context);
      contentViewContainer.setLayoutParams(this.createLayoutParams());
      // Index 0 puts the web view at the bottom, so the overlay added after it lies on top.
      contentViewContainer.addView(this.webView, 0);
      // Transparent overlay above the web view that takes the clicks.
      View sub = new View(this.context);
      sub.setLayoutParams(this.createLayoutParams());
      sub.setOnClickListener(this.createClickListener());
      contentViewContainer.addView(sub);
      return contentViewContainer;
   }

   protected final void animateRotation(float rotation) {
      // Applies the rotation at once with a zero-length animation and does the follow-up work in
      // the end callback.
      ViewAnimator.animate(this.cardRoot).setDuration(0L).rotation(rotation).setListener(new AnimatorListener() {
         public final void onAnimationStart(Animator2 animator) {
            ;
         }

         public final void onAnimationEnd(Animator2 animator) {
            ViewUtils.refreshViews(new View[]{VpaidCreative.this.contentView});
            // Once rotated, the card is scaled so the web view's measured size fits the default
            // size. For example, a default width of 1080 and a measured width of 540 gives a
            // scaleX of 2.0.
            if(rotation != 0.0F) {
               float sx = (float)VpaidCreative.this.getDefaultWidth() / (float)VpaidCreative.this.webView.getMeasuredWidth();
               float sy = (float)VpaidCreative.this.getDefaultHeight() / (float)VpaidCreative.this.webView.getMeasuredHeight();
               ViewAnimator.animate(VpaidCreative.this.cardRoot).setDuration(0L).scaleX(sx).scaleY(sy).setListener((AnimatorListener)null);
            }

         }

         public final void onAnimationCancel(Animator2 animator) {
            ;
         }

         public final void onAnimationRepeat(Animator2 animator) {
            ;
         }
      });
   }

   public final void addToLayout(RelativeLayout container) {
      super.addToLayout(container);
      // Maps start and each quartile of progress to the matching VPAID video event script. The
      // other callbacks do nothing here.
      this.addProgressListener(new CardEventListener() {
         public final void onStart() {
            VpaidCreative.this.videoAdController.runScript("AdVideoStart");
         }

         public final void onFirstQuartile() {
            VpaidCreative.this.videoAdController.runScript("AdVideoFirstQuartile");
         }

         public final void onMidpoint() {
            VpaidCreative.this.videoAdController.runScript("AdVideoMidpoint");
         }

         public final void onThirdQuartile() {
            VpaidCreative.this.videoAdController.runScript("AdVideoThirdQuartile");
         }

         public final void onComplete() {
            ;
         }

         public final void onPause() {
            ;
         }

         public final void onResume() {
            ;
         }

         public final void onClose() {
            ;
         }

         public final void onMessages(List<String> details) {
            ;
         }
      });

      try {
         // The video path must be set before loadPage so the page is loaded with it. Any failure
         // here is logged and not rethrown, so the card stays in the layout.
         this.videoAdController.videoPath = this.getVideoUrl((VideoAsset)this.adModel.getAsset(AssetKey.VIDEO));
         this.videoAdController.loadPage();
      } catch (Exception e) {
         Logger.logException(e);
      }

   }

   public final WebView getWebView() {
      return this.webView;
   }

   /**
    * ensurePrepared runs on the player before the parent releases. Any Throwable from either step
    * is logged and not thrown.
    */
   public final void release() {
      try {
         if(this.videoAdController != null) {
            this.videoAdController.ensurePrepared();
         }

         super.release();
      } catch (Throwable e) {
         Logger.logException(e);
      }

   }

   /**
    * Each JS event shows the end cover and reports the event's JSON to the controller, on the main
    * handler. The base result is returned at once without waiting for that work. If there is no
    * handler, nothing is posted.
    */
   protected final boolean onJsEvent(AdEventMessage message, final JSONObject object) {
      if(this.mainHandler != null) {
         this.mainHandler.post(new Runnable() {
            public final void run() {
               try {
                  VpaidCreative.this.showEndCover();
                  if(VpaidCreative.this.controller != null) {
                     VpaidCreative.this.controller.reportError(object.toString());
                  }
               } catch (Exception e) {
                  Logger.logException(e);
               }

            }
         });
      }

      return super.onJsEvent(message, object);
   }

   public final String buildAdKey(AdData2 adModel, AdData adEventQueue) {
      // A key that is already set is reused. Only when none exists does the parent build one.
      return this.adKey == null?super.buildAdKey(adModel, adEventQueue):this.adKey;
   }

   public final void dispatchComplete() {
      super.dispatchComplete();
      if(this.videoAdController != null) {
         this.videoAdController.runScript("AdClickThru");
      }

   }

   protected final void dispatchError(String custom) {
      super.dispatchError(custom);
      if(this.videoAdController != null) {
         this.videoAdController.runScript("AdImpression");
      }

   }

   protected final void onTouch() {
      super.onTouch();
      if(this.videoAdController != null) {
         this.videoAdController.runScript("AdInteraction");
      }

   }

   /**
    * Skipping sends the same AdInteraction script as a touch.
    */
   protected final void onSkip() {
      super.onSkip();
      if(this.videoAdController != null) {
         this.videoAdController.runScript("AdInteraction");
      }

   }
}
