/*
 * Sizes an image overlay card to the whole layout for full-screen ad types and to the content area
 * otherwise. Once the superclass has attached its layout, it adds a skip button and a sponsor icon
 * on top. The size getters and attachLayout all read from the layoutHelper and adModel that the
 * superclass holds.
 */
package com.elderix.sdk.ad.presenter;

import android.content.Context;
import android.widget.RelativeLayout;

import com.elderix.sdk.card.CardCallback;
import com.elderix.sdk.card.ImageOverlayView;
import com.elderix.sdk.dimen.SizeSpec;
import com.elderix.sdk.model.AdData;
import com.elderix.sdk.model.AdData2;
import com.elderix.sdk.model.type.AdTypeUtil;

public final class SkipAdView extends ImageOverlayView {
	public SkipAdView(Context context, AdData2 adModel, AdData adData, CardCallback callback) {
		super(context, adModel, adData, callback);
	}

	@Override
	protected final int getDefaultWidth() {
		// Full-screen types take the helper's full width and others take the content width; the
		// height getter below follows the same rule.
		if( AdTypeUtil.isFullScreen( this.adModel.getAdType() ) )
			return this.layoutHelper.getWidth();
		else
			return this.layoutHelper.getSize( SizeSpec.CONTENT_WIDTH );
	}

	@Override
	protected final int getDefaultHeight() {
		if( AdTypeUtil.isFullScreen( this.adModel.getAdType() ) )
			return this.layoutHelper.getHeight();
		else
			return this.layoutHelper.getSize( SizeSpec.CONTENT_HEIGHT );
	}

	@Override
	public final void attachLayout(RelativeLayout relativeLayout) {
		super.attachLayout(relativeLayout);

		// skip button
		this.skipButton2 = this.createButton(this.layoutHelper.getSize(SizeSpec.G_SKIP_WIDTH), this.layoutHelper.getSize(SizeSpec.G_SKIP_HEIGHT), "btn_skip_nm.png", "btn_skip_at.png");
		// Either create call may return null, and then that view is simply not added.
		if( this.skipButton2 != null )
			relativeLayout.addView(this.skipButton2);

		// sponsor icon
		this.sponsorIconView = this.createSponsorIconView(this.layoutHelper.getSize(SizeSpec.AD_SPONSOR_ICON_W),
				this.layoutHelper.getSize(SizeSpec.AD_SPONSOR_ICON_H),
				this.layoutHelper.getSize(SizeSpec.AD_SPONSOR_ICON_MG),
				false,
				-1,
				true);
		if( this.sponsorIconView != null )
			relativeLayout.addView(this.sponsorIconView);
	}
}
