package com.elderix.sdk.ad.presenter;

import android.content.Context;
import android.widget.RelativeLayout;

import com.elderix.sdk.dimen.ViewDimen;
import com.elderix.sdk.model.AdData;
import com.elderix.sdk.model.AdData2;
import com.elderix.sdk.model.type.AdTypeUtil;
import com.elderix.sdk.card.CardCallback;
import com.elderix.sdk.card.ImageOverlayView;

/**
 * Full-screen or inline card with a skip button and a sponsor icon.
 */
public final class SkipAdPresenter extends ImageOverlayView {
    public SkipAdPresenter(Context context, AdData2 adModel, AdData adData, CardCallback callback) {
        super(context, adModel, adData, callback);
    }

    @Override
    protected final int getContentWidth() {
    	// Both branches use the screen width. Only the height depends on the type.
    	if (AdTypeUtil.isFullScreenType(this.adModel.getType())) {
    		return this.resourceHelper.getScreenWidth();
    	}
        return this.resourceHelper.getScreenWidth();
    }

    @Override
    protected final int getContentHeight() {
    	if (AdTypeUtil.isFullScreenType(this.adModel.getType())) {
    		return this.resourceHelper.getScreenHeight();
    	}
        // Non-full-screen types use the CONTENT_HEIGHT dimension.
        return this.resourceHelper.getDimen(ViewDimen.CONTENT_HEIGHT);
    }

    @Override
    public final void attachLayout(RelativeLayout parentView) {
        super.attachLayout(parentView);

        this.skipButtonView = this.createButton(this.resourceHelper.getDimen(ViewDimen.G_SKIP_WIDTH),
                this.resourceHelper.getDimen(ViewDimen.G_SKIP_HEIGHT), "btn_skip_nm.png", "btn_skip_at.png");
        if (this.skipButtonView != null) {
            parentView.addView(this.skipButtonView);
        }

        // Added after the skip button, so it draws above it.
        this.sponsorIcon = this.createSponsorIconView(this.resourceHelper.getDimen(ViewDimen.AD_SPONSOR_ICON_W),
                this.resourceHelper.getDimen(ViewDimen.AD_SPONSOR_ICON_H), this.resourceHelper.getDimen(ViewDimen.AD_SPONSOR_ICON_MG), false, -1, true);
        if (this.sponsorIcon != null) {
            parentView.addView(this.sponsorIcon);
        }
    }
}
