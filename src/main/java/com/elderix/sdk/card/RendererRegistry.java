/*
 * Maps each ad layout type to the factory that builds its card, and marks every mapped type as
 * enabled. The tables are keyed by the enum ordinal and filled once when the class is first
 * loaded, so lookups never change the set of factories. Callers fetch a factory with getRenderer
 * and can read or change the shared enabled table from getEnabledTypes.
 */
package com.elderix.sdk.card;

import android.util.SparseArray;
import android.util.SparseBooleanArray;

import com.elderix.sdk.model.type.AdTypeUtil;
import com.elderix.sdk.ui.ad.card.presenter.AnimationCardFactory;
import com.elderix.sdk.ui.ad.card.presenter.AnimationPosterCardFactory;
import com.elderix.sdk.ad.presenter.EngageEndCardFactory;
import com.elderix.sdk.ad.presenter.ImageAdPresenterFactory;
import com.elderix.sdk.ui.ad.card.presenter.ImageCardFactory;
import com.elderix.sdk.ad.presenter.ImageCarouselLayoutFactory;
import com.elderix.sdk.ui.ad.card.presenter.ImagePosterCardFactory;
import com.elderix.sdk.ad.presenter.InteractiveCreativeFactory;
import com.elderix.sdk.ad.presenter.PlainLayoutFactory;
import com.elderix.sdk.ad.presenter.PreviewCreativeFactory;
import com.elderix.sdk.ad.presenter.SkipAdPresenterFactory;
import com.elderix.sdk.ad.presenter.SlideshowAdFactory;
import com.elderix.sdk.ad.presenter.VideoAdPresenterFactory;
import com.elderix.sdk.ui.ad.card.presenter.VideoCardFactory;
import com.elderix.sdk.ad.presenter.VideoEndCardFactory;
import com.elderix.sdk.ad.presenter.VideoLayoutFactory;
import com.elderix.sdk.ad.presenter.VpaidAdPresenterFactory;
import com.elderix.sdk.ad.presenter.VpaidCreativeFactory;
import com.elderix.sdk.ad.presenter.VpaidLayoutFactory;
import com.elderix.sdk.ui.ad.card.presenter.WebSplashFactory;

public final class RendererRegistry
{
    /**
     * Keyed by AdTypeUtil.ordinal(), one factory instance per type; both tables are built at class
     * load, so the keys stay consistent within a run even though they depend on enum order.
     */
    private static SparseArray<CardFactory> rendererMap = new SparseArray<CardFactory>();
    private static SparseBooleanArray enabledMap = new SparseBooleanArray();
    
    /**
     * Returns null for a type that has no entry, so callers must handle unmapped types.
     */
    public static CardFactory getRenderer(AdTypeUtil type)
    {
        return rendererMap.get(type.ordinal());
    }
    
    /**
     * Hands out the live table, not a copy, so a caller that writes false for a type changes it
     * for every later reader.
     */
    public static SparseBooleanArray getEnabledTypes() {
        return enabledMap;
    }
    
    static {
        rendererMap.put( AdTypeUtil.SPLASH2_WEBVIEW.ordinal(), new WebSplashFactory() );
        rendererMap.put( AdTypeUtil.SPLASH2_VIDEO_VAST_P.ordinal(), new InteractiveCreativeFactory() );
        rendererMap.put( AdTypeUtil.SPLASH2_VIDEO_GENERAL_L.ordinal(), new EngageEndCardFactory() );
        rendererMap.put( AdTypeUtil.SPLASH2_IMAGE_GENERAL_L.ordinal(), new SkipAdPresenterFactory() );
        rendererMap.put( AdTypeUtil.SPLASH2_IMAGE_GENERAL_P.ordinal(), new SlideshowAdFactory() );
        rendererMap.put( AdTypeUtil.SPLASH2_VIDEO_ENDCARD.ordinal(), new VideoEndCardFactory() );
        rendererMap.put( AdTypeUtil.SPLASH2_VIDEO_VPAID_ENDCARD.ordinal(), new VpaidCreativeFactory() );
        rendererMap.put( AdTypeUtil.SPLASH2_VIDEO_GENERAL_P.ordinal(), new PreviewCreativeFactory() );
        rendererMap.put(AdTypeUtil.NATIVE_IMAGE.ordinal(), new ImageAdPresenterFactory());
        rendererMap.put(AdTypeUtil.NATIVE_VIDEO_VPAID.ordinal(), new VpaidAdPresenterFactory());
        rendererMap.put(AdTypeUtil.NATIVE_VIDEO.ordinal(), new VideoAdPresenterFactory());
        rendererMap.put(AdTypeUtil.NATIVE_ANIMATION.ordinal(), new ImageCarouselLayoutFactory());
        rendererMap.put(AdTypeUtil.CARD_ANIMATION_GENERAL.ordinal(), new AnimationCardFactory());
        rendererMap.put(AdTypeUtil.CARD_VIDEO_VAST.ordinal(), new VideoLayoutFactory());
        rendererMap.put(AdTypeUtil.CARD_VIDEO_GENERAL.ordinal(), new VideoCardFactory());
        rendererMap.put(AdTypeUtil.CARD_IMAGE_POSTER.ordinal(), new ImagePosterCardFactory());
        rendererMap.put(AdTypeUtil.CARD_IMAGE_GENERAL.ordinal(), new ImageCardFactory());
        rendererMap.put(AdTypeUtil.CARD_ANIMATION_POSTER.ordinal(), new AnimationPosterCardFactory());
        rendererMap.put(AdTypeUtil.CARD_VIDEO_POSTER.ordinal(), new PlainLayoutFactory());
        rendererMap.put(AdTypeUtil.CARD_VIDEO_VPAID.ordinal(), new VpaidLayoutFactory());
        
        // Runs after all puts, so exactly the mapped types are enabled; a type added to
        // rendererMap later in code would not be enabled unless it is added before this loop.
        for ( int i = 0; i < rendererMap.size(); i++ ) {
            enabledMap.put( rendererMap.keyAt( i ), true );
        }
    }
}
