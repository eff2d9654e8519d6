/*
 * Places replay in the centre and a countdown at the top right, the latter built only when
 * showCountdown is set. The base end card calls the create methods for the skip button, replay and
 * skip listeners, and layout params, and calls hideControls when controls go away. Replay goes
 * through togglePlayback, which flips the expanded state and switches between pause and autoplay,
 * while skip returns the controller, unmutes and shows the ad. All these steps read and change
 * shared base fields such as expanded, muted, storage and callback.
 */
package com.elderix.sdk.card;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.elderix.sdk.dimen.DimenSpec;
import com.elderix.sdk.dimen.SizeSpec;
import com.elderix.sdk.model.AdData;
import com.elderix.sdk.model.AdData2;
import com.elderix.sdk.model.asset.AssetKey;
import com.elderix.sdk.model.asset.VideoAsset;
import com.elderix.sdk.net.ViewUtils;
import com.elderix.sdk.interact.CountdownView;

/**
 * Splash end card. Replay and skip are sized from sizeMetrics, and the countdown sits at the top
 * right using sizeHelper values.
 */
public class SplashOverlayView extends BaseEndCard
{
    protected ImageButton skipButton = null;

    public SplashOverlayView(Context context, AdData2 adInfo, AdData adModel, CardCallback callback)
    {
        super(context, adInfo, adModel, callback);

    }
    
    /**
     * The skip button is placed at the top right with its size from sizeMetrics; clicking it acts
     * like back and touching it swaps between the normal and pressed skip images.
     */
    public ImageButton createSkipButton() {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                sizeMetrics.getSize( SizeSpec.G_SKIP_WIDTH ), sizeMetrics.getSize( SizeSpec.G_SKIP_HEIGHT ));
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        ImageButton button = new ImageButton( this.context );
        button.setScaleType(ImageView.ScaleType.FIT_XY);
        button.setLayoutParams(layoutParams);
        button.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View v) {
                handleBack();
            }
        });

        Drawable drawable_normal = resourceLoader.loadDrawable("btn_skip_nm.png");
        button.setBackgroundDrawable(drawable_normal);

        Drawable drawable_pressed = resourceLoader.loadDrawable("btn_skip_at.png");
        
        button.setOnTouchListener(ViewUtils.createTouchListener(drawable_pressed, resourceLoader.loadDrawable("btn_skip_nm.png")));
        
        return button;
    }
    
    @Override
    protected final View.OnClickListener createReplayClickListener() {
        return new View.OnClickListener() {
            public final void onClick(View v) {
                togglePlayback();
            }
        };
    }
    
    /**
     * Without storage the toggle always runs; with storage it runs only if adKey is allowed, and a
     * refused toggle sends no onLoad callback.
     */
    protected final void togglePlayback() {
        if ( storage == null || storage.isAllowed( this.adKey ) ) {
            this.expanded = !this.expanded;
            // Entering the expanded state pauses and shows the visible state; leaving it resumes
            // and restarts autoplay, so two toggles return to the starting play state.
            if ( expanded ) {
                this.dispatchPause();
                this.onVisible();
            } else {
                this.dispatchResume();
                this.onAutoStart();
            }
            
            if ( this.callback != null ) {
                this.callback.onLoad();
            }
        }
    }

    @Override
    protected final View.OnClickListener createSkipClickListener() {
        return new View.OnClickListener() {
            public final void onClick(View v) {
                // The controller comes back first, then a muted ad is unmuted and restarted; an ad
                // that is not muted keeps playing as it is.
                if ( controller != null ) {
                    controller.show();
                }
                
                if ( muted ) {
                    muted = false;
                    onAutoStart();
                }
                
                if ( callback != null ) {
                    callback.onShown();
                }
                
                // showAd runs after the callback has heard onShown.
                showAd();
            }
        };
    }

    @Override
    public RelativeLayout.LayoutParams createReplayLayoutParams() {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                sizeMetrics.getSize( SizeSpec.REPLAY_WIDTH ), sizeMetrics.getSize( SizeSpec.REPLAY_HEIGHT ));
        layoutParams.addRule( RelativeLayout.CENTER_IN_PARENT );
        return layoutParams;
    }
    
    /**
     * Returns null when showCountdown is false, so callers must check before adding the view.
     */
    public CountdownView createCountdownView()
    {
        RelativeLayout.LayoutParams layoutParams = null;
        CountdownView countdownView = null;
        
        if ( this.showCountdown ) {
            // The countdown box uses the countdown text size as its height, so the text size and
            // box height always match.
            layoutParams = new RelativeLayout.LayoutParams(
                    sizeHelper.getSize( DimenSpec.SP_V_COUNTDOWN_TX_W ), 
                    sizeHelper.getSize( DimenSpec.SP_V_COUNTDOWN_TX_SZ ));
            layoutParams.addRule( RelativeLayout.ALIGN_PARENT_TOP );
            layoutParams.addRule( RelativeLayout.ALIGN_PARENT_RIGHT );   
            layoutParams.topMargin = sizeHelper.getSize( DimenSpec.SP_V_COUNTDOWN_T_MG );
            
            // The right margin is the countdown margin plus the border side margin; with a
            // countdown margin of 10 and a side margin of 4 the view ends up 14 from the right
            // edge.
            int rightMargin = sizeHelper.getSize( DimenSpec.SP_V_COUNTDOWN_R_MG );
            // every ad type, splash included, gets the border side margin
            switch ( this.adType )
            {
            case SPLASH:
            default:
                rightMargin += sizeHelper.getSize( DimenSpec.MO_BD_SIDE_MG );
                break;
            }
                        
            layoutParams.rightMargin = rightMargin;
            layoutParams.addRule( RelativeLayout.CENTER_HORIZONTAL );

            // The countdown length is the duration of the VIDEO asset, so the model must hold a
            // VideoAsset under that key or the cast throws.
            countdownView = new CountdownView( this.context, 
                    ((VideoAsset)this.adModel.getAsset(AssetKey.VIDEO)).duration,
                    sizeHelper.getSize( DimenSpec.SP_V_COUNTDOWN_TX_SZ ) );
            countdownView.setLayoutParams(layoutParams);
        }
        
        return countdownView;
    }
    
    /**
     * Returns no layout params, so the base class gets null for the card itself.
     */
    @Override
    protected RelativeLayout.LayoutParams createLayoutParams() {
        return null;
    }
    
    /**
     * After the base hides the controls, the end cover is shown once when the overlay is enabled
     * and not already on screen.
     */
    @Override
    public void hideControls() {
        super.hideControls();
        
        if ( this.showOverlay && !this.isCoverShown() ) {
            this.showEndCover();
        }
    }
}
