/*
 * Shows a single image ad centred in the card and, while the ad is visible, drives a 100 ms ticker
 * over the registered timer listeners. The constructor creates an empty listener list,
 * attachLayout builds the image view, showAd starts the ticker only if listeners were added by
 * then, and hideAd stops it and resets every listener. The ticker and the visibility calls share
 * the base class's main handler, so the loop only runs while that handler is set.
 */
package com.elderix.sdk.card;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.elderix.sdk.dimen.ScreenLayout2;
import com.elderix.sdk.dimen.ScreenMetrics;
import com.elderix.sdk.model.AdData;
import com.elderix.sdk.model.AdData2;
import com.elderix.sdk.model.asset.AssetKey;
import com.elderix.sdk.moat.AdType;
import com.elderix.sdk.net.ViewUtils;
import com.elderix.sdk.view.ScalableImageView;

import java.util.ArrayList;

public class ImageOverlayView extends BaseAdView
{
    protected ScalableImageView imageButton = null;
    protected ImageButton skipButton2 = null;
    protected ScreenLayout2 layoutHelper = null;
    protected ScreenMetrics resourceHelper = null;
  
    /**
     * Each pass calls onTick(0) on every listener and then posts itself again 100 ms later, so it
     * keeps repeating until hideAd removes it or the handler is gone.
     */
    protected Runnable progressRunnable = new Runnable() {

        public final void run() {
            for ( final TimerListener listener : pendingActions ) {
                listener.onTick( 0 );
            }
            
            if ( mainHandler != null ) {
                mainHandler.postDelayed( progressRunnable, 100 );
            }
        }

    };
    
    public ImageOverlayView(Context context, AdData2 adInfo, AdData adModel, CardCallback callback)
    {
        super(context, adInfo, adModel, callback);
        
        this.resourceHelper = ScreenMetrics.getInstance( this.context );
        this.layoutHelper = ScreenLayout2.getInstance( this.context );
        // The list starts empty, which keeps showAd from starting the ticker until something
        // registers a listener.
        this.pendingActions = new ArrayList<TimerListener>();
    }
    
    @Override
    public void attachLayout(RelativeLayout layout)
    {
        super.attachLayout(layout);
        
        this.setContentType( AdType.IMAGE );
        
        // The image takes the card's default size, so getLayoutWidth and getLayoutHeight report
        // the same box that is laid out here.
        final int width = getDefaultWidth();
        final int height = getDefaultHeight();
        
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        // Clicks on the image go to the shared click listener from the base view, and the IMAGE1
        // asset is loaded into it before it is added to the layout.
        imageButton = createPlainIconView(width, height, layoutParams);
        imageButton.setOnClickListener(this.clickListener);
        loadImage(AssetKey.IMAGE1, imageButton);
        layout.addView(imageButton);
    }
    
    @Override
    public final boolean showAd() {
        if ( !super.showAd() ) {
            return false;
        }
        
        // Removing the runnable before posting it makes repeated showAd calls restart one loop
        // instead of stacking several that would each tick every 100 ms.
        if ( this.mainHandler != null && this.pendingActions.size() > 0 ) {
            this.mainHandler.removeCallbacks( this.progressRunnable );
            this.mainHandler.post( this.progressRunnable );
        }
        
        return true;
    }
    
    @Override
    public final boolean hideAd() {
        if ( !super.hideAd() ) {
            return false;
        }
        
        // Each listener is reset only when a handler exists, so listeners return to their start
        // state together with the ticker stopping.
        if ( this.mainHandler != null ) {
            this.mainHandler.removeCallbacks( this.progressRunnable );
            for ( final TimerListener listener:this.pendingActions ) {
                listener.reset();
            }
        }
        
        return true;
    }

    /**
     * Builds a top-right button that acts like back, with the normal image as background and a
     * touch listener that swaps to the pressed image while held and back on release.
     */
    protected final ImageButton createButton( final int width, final int height, final String normal, final String pressed ) {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        ImageButton button = new ImageButton(this.context);
        button.setScaleType(ImageView.ScaleType.FIT_XY);
        button.setLayoutParams(layoutParams);
        button.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View v) {
                handleBack();
            }
        });

        Drawable drawable_normal = resourceLoader.loadDrawable(normal);
        button.setBackgroundDrawable(drawable_normal);

        Drawable drawable_pressed = resourceLoader.loadDrawable(pressed);
        
        button.setOnTouchListener(ViewUtils.createTouchListener(drawable_pressed, resourceLoader.loadDrawable(normal)));
        
        return button;
    }

    @Override
    public final int getLayoutWidth() {
        return getDefaultWidth();
    }

    @Override
    public final int getLayoutHeight() {
        return getDefaultHeight();
    }
    
}
