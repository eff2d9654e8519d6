/*
 * Builds a video end card whose replay button sits in the centre and whose countdown sits at the
 * bottom left, sized from viewMetrics. The base end card asks this class for the replay and skip
 * listeners and layout params and calls addCountdownView and hideControls. Replay toggles the
 * expanded state and the play state together, and skip brings back the controller, unmutes,
 * notifies the callback and shows the ad again; both share the base fields expanded, muted,
 * storage and callback.
 */
package com.elderix.sdk.card;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.elderix.sdk.dimen.ViewDimen;
import com.elderix.sdk.model.AdData;
import com.elderix.sdk.model.AdData2;
import com.elderix.sdk.model.asset.AssetKey;
import com.elderix.sdk.model.asset.VideoAsset;
import com.elderix.sdk.net.ViewUtils;
import com.elderix.sdk.interact.CountdownView;

public class ReplayOverlayView extends BaseEndCard
{
    protected ImageButton skipButton = null;

    public ReplayOverlayView(Context context, AdData2 adInfo, AdData adModel, CardCallback callback)
    {
        super(context, adInfo, adModel, callback);
    }
    
    /**
     * Replay button size comes from REPLAY_WIDTH and REPLAY_HEIGHT and it is centred in its
     * parent.
     */
    @Override
    protected final RelativeLayout.LayoutParams createReplayLayoutParams() {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                viewMetrics.getValue(ViewDimen.REPLAY_WIDTH), 
                viewMetrics.getValue(ViewDimen.REPLAY_HEIGHT));
        layoutParams.addRule( RelativeLayout.CENTER_IN_PARENT );
        return layoutParams;
    }
    
    @Override
    protected final View.OnClickListener createReplayClickListener() {
        return new View.OnClickListener() {
            public final void onClick(View v) {
                // A null storage means no gate, so the toggle is allowed; otherwise storage
                // decides per adKey, and a refused click changes nothing and sends no callback.
                if ( storage == null || storage.isAllowed( adKey ) ) {
                    expanded = !expanded;
                    // Entering the expanded state pauses playback and shows the visible state;
                    // leaving it resumes and restarts autoplay, so two clicks return to the
                    // starting play state.
                    if ( expanded ) {
                        dispatchPause();
                        onVisible();
                    } else {
                        dispatchResume();
                        onAutoStart();
                    }
                    
                    if ( callback != null ) {
                        callback.onLoad();
                    }
                }
            }
        };
    }

    /**
     * Adds nothing when showCountdown is false; otherwise it places a countdown sized from the
     * countdown dimensions at the bottom left with side and bottom margins, then starts it.
     */
    protected final void addCountdownView( final ViewGroup parentView ) {
        if ( this.showCountdown ) {
            RelativeLayout.LayoutParams layoutParams = null;
            
            if ( this.showCountdown ) {
                layoutParams = new RelativeLayout.LayoutParams(
                        viewMetrics.getValue(ViewDimen.G_COUNTDOWN_TEXT_WIDTH), 
                        viewMetrics.getValue(ViewDimen.G_COUNTDOWN_TEXT_SIZE));
                layoutParams.addRule( RelativeLayout.ALIGN_PARENT_BOTTOM );  
                layoutParams.addRule( RelativeLayout.ALIGN_PARENT_LEFT );   

                layoutParams.leftMargin = viewMetrics.getValue( ViewDimen.G_COUNTDOWN_SIDE_MARGIN);
                layoutParams.bottomMargin = viewMetrics.getValue( ViewDimen.G_COUNTDOWN_BOTTOM_MARGIN );

                // The countdown length is the duration of the VIDEO asset, so the model must hold
                // a VideoAsset under that key or the cast throws.
                countdownView = new CountdownView(this.context, 
                        ((VideoAsset)this.adModel.getAsset(AssetKey.VIDEO)).duration,
                        viewMetrics.getValue(ViewDimen.G_COUNTDOWN_TEXT_SIZE));
                countdownView.setLayoutParams(layoutParams);
            }

            parentView.addView(countdownView);
            
            // The countdown is started only after it is added to the parent view.
            startCountdown();
        }
    }
    
    @Override
    protected final View.OnClickListener createSkipClickListener() {
        return new View.OnClickListener() {
            public final void onClick(View v) {
                // The controller is shown first so the skip action brings the player controls back
                // before playback state changes.
                if ( controller != null ) {
                    controller.show();
                }
                
                // Only a muted ad is unmuted and restarted; an unmuted ad keeps its current
                // playback.
                if ( muted ) {
                    muted = false;
                    onAutoStart();
                }
                
                if ( callback != null ) {
                    callback.onShown();
                }
                
                // showAd runs last, after the callback has been told the ad is shown.
                showAd();
            }
        };
    }
    
    /**
     * Builds the top-right skip button sized by G_SKIP_WIDTH and G_SKIP_HEIGHT, acting like back,
     * using the skip normal and pressed images for its touch states.
     */
    protected final ImageButton createSkipButton() {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                viewMetrics.getValue(ViewDimen.G_SKIP_WIDTH), 
                viewMetrics.getValue(ViewDimen.G_SKIP_HEIGHT));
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
    
    
    /**
     * The card's default size is the CONTENT_WIDTH and CONTENT_HEIGHT metrics.
     */
    @Override
    public final int getDefaultWidth() {
        return viewMetrics.getValue(ViewDimen.CONTENT_WIDTH);
    }

    @Override
    public final int getDefaultHeight() {
        return viewMetrics.getValue(ViewDimen.CONTENT_HEIGHT);
    }

    /**
     * Returns no layout params, so the base class gets null for the card itself.
     */
    @Override
    protected RelativeLayout.LayoutParams createLayoutParams() {
        return null;
    }
    
    /**
     * After the base hides the controls, the end cover is shown once when the overlay is enabled;
     * isCoverShown keeps repeated calls from showing it again.
     */
    @Override
    public void hideControls() {
        super.hideControls();
        
        if ( this.showOverlay && !this.isCoverShown() ) {
            this.showEndCover();
        }
    }
}
