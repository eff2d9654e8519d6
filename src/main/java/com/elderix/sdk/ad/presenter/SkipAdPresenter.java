/*
 * Shows an image overlay ad and adds a skip button and a sponsor icon on top of the views built by
 * ImageOverlayView. The default size comes from resourceHelper and depends on whether the ad type
 * is full-screen.
 */
package com.elderix.sdk.ad.presenter;

import android.content.Context;
import android.widget.RelativeLayout;

import com.elderix.sdk.dimen.ViewDimen;
import com.elderix.sdk.model.AdData;
import com.elderix.sdk.model.AdData2;
import com.elderix.sdk.model.type.AdTypeUtil;
import com.elderix.sdk.card.CardCallback;
import com.elderix.sdk.card.ImageOverlayView;

public final class SkipAdPresenter extends ImageOverlayView {
    public SkipAdPresenter(Context context, AdData2 adModel, AdData adData, CardCallback callback) {
        super(context, adModel, adData, callback);
    }

    @Override
    protected final int getDefaultWidth() {
    	if (AdTypeUtil.isFullScreenType(this.adModel.getType())) {
    		return this.resourceHelper.getWidth();
    	}
        return this.resourceHelper.getWidth();
    }

    @Override
    protected final int getDefaultHeight() {
    	// Full-screen ad types fill the whole resource height; any other type uses the
    	// CONTENT_HEIGHT dimension.
    	if (AdTypeUtil.isFullScreenType(this.adModel.getType())) {
    		return this.resourceHelper.getHeight();
    	}
        return this.resourceHelper.getValue(ViewDimen.CONTENT_HEIGHT);
    }

    @Override
    public final void attachLayout(RelativeLayout parentView) {
        super.attachLayout(parentView);

        // The two file names are the button's normal and pressed images; the button is added only
        // if createButton returns one, and it sits above the views the superclass added.
        this.skipButton2 = this.createButton(this.resourceHelper.getValue(ViewDimen.G_SKIP_WIDTH),
                this.resourceHelper.getValue(ViewDimen.G_SKIP_HEIGHT), "btn_skip_nm.png", "btn_skip_at.png");
        if (this.skipButton2 != null) {
            parentView.addView(this.skipButton2);
        }

        // Passes -1 where ImageAdPresenter passes its image id 10001 as the anchor, and true as
        // the final flag.
        this.sponsorIconView = this.createSponsorIconView(this.resourceHelper.getValue(ViewDimen.AD_SPONSOR_ICON_W),
                this.resourceHelper.getValue(ViewDimen.AD_SPONSOR_ICON_H), this.resourceHelper.getValue(ViewDimen.AD_SPONSOR_ICON_MG), false, -1, true);
        if (this.sponsorIconView != null) {
            parentView.addView(this.sponsorIconView);
        }
    }
}
