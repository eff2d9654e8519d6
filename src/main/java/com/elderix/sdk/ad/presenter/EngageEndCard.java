/*
 * Builds a replay-overlay end card that adds one tappable engage button on top of what
 * ReplayOverlayView already provides. When the ad settings contain ENGAGE_AREA, the button is an
 * invisible rectangle whose position and size are scaled from a 1280x720 reference frame onto the
 * current video size. Otherwise it shows the ACTION_BUTTON image at fixed landscape dimensions in
 * the bottom-right corner. Clicks go to the inherited clickListener, and onShow/onHide switch the
 * button's visibility together with the base class's own show and hide steps.
 */
package com.elderix.sdk.ad.presenter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import com.elderix.sdk.dimen.ViewDimen;
import com.elderix.sdk.model.AdData;
import com.elderix.sdk.model.AdData2;
import com.elderix.sdk.model.asset.AssetKey;
import com.elderix.sdk.model.config.AdConfigKey;
import com.elderix.sdk.model.config.EngageArea;
import com.elderix.sdk.card.CardCallback;
import com.elderix.sdk.card.ReplayOverlayView;
import com.elderix.sdk.net.ViewUtils;

public final class EngageEndCard extends ReplayOverlayView {
	private ImageButton engageButton;
	private EngageArea engageArea;

	public EngageEndCard(Context context,
			AdData2 videoModel,
			AdData adModel,
			CardCallback callback) {
		super(context, videoModel, adModel, callback);
		
		this.engageButton = null ;
		this.engageArea = null ;
	}
	
	@Override
	protected final RelativeLayout.LayoutParams createLayoutParams() {
		// The card fills exactly the video area, so engage-area margins measured from its top-left
		// match the video frame.
		return new RelativeLayout.LayoutParams(this.getVideoWidth(), this.getVideoHeight());
	}
	
	@Override
	protected final boolean usesOverlay() {
		return true;
	}
	
	@Override
	public final void addToLayout(RelativeLayout layout) {
		super.addToLayout(layout);
		
		RelativeLayout.LayoutParams engageParams = null;
		
		ImageButton engageButton = null ;
		
		// The settings choose between a configured hit area and the default image button in the
		// bottom-right corner.
		if(adModel.getSettings().has(AdConfigKey.ENGAGE_AREA)){
			this.engageArea = adModel.getSettings().getEngageArea();
				
			// engage area coordinates are given in a 1280x720 frame
			float sw = this.getVideoWidth() / 1280.0F ;
			float sh = this.getVideoHeight() / 720.0F ;
			
			// Width and height scale separately. For example, a 1920x1080 video gives sw = sh =
			// 1.5, so an area 200 wide at x = 100 becomes 300 px wide with a 150 px left margin.
			engageParams = new RelativeLayout.LayoutParams((int)(sw * this.engageArea.width), (int)(sh * this.engageArea.height)) ;
			
			engageParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			engageParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			engageParams.leftMargin = (int) (sw * this.engageArea.x) ;
			engageParams.topMargin = (int) (sh * this.engageArea.y) ;
			
			engageButton = new ImageButton(this.context) ;
			engageButton.setLayoutParams(engageParams);
			// Removing the background leaves a transparent hit area over the video with no visible
			// button.
			engageButton.setBackgroundDrawable(null);
		}else{
			// The fallback size comes from the landscape dimension table whatever the video
			// orientation is.
			engageParams = new RelativeLayout.LayoutParams(this.landscapeSize.getSize(ViewDimen.G_ENGAGE_WIDTH), this.landscapeSize.getSize(ViewDimen.G_ENGAGE_HEIGHT));
			engageParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			engageParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			
			engageButton = new ImageButton(this.context) ;
			engageButton.setScaleType(ImageView.ScaleType.FIT_XY);
			engageButton.setLayoutParams(engageParams);
			
			loadImage(AssetKey.ACTION_BUTTON, engageButton);
		}
		
		this.engageButton = engageButton;
		if (this.engageButton != null) {
			this.engageButton.setOnClickListener(clickListener);
		}
		
		// The skip button has to exist before the second addViews call, which places it on the
		// layout.
		this.skipButton = this.createSkipButton();
		// The base card views and the engage button are added before the countdown and
		// layoutCard(). Progress, volume, info and skip are added afterwards in a second batch.
		ViewUtils.addViews(layout, new View[]{this.cardRoot, this.engageButton, this.ctaButton, this.topBar, this.replayView});
		addCountdownView((ViewGroup) layout);
		layoutCard();
		ViewUtils.addViews(layout, new View[]{this.progressView, this.volumeButton, this.infoView, this.skipButton});
	}
	

	@Override
	protected final void onShow() {
		super.onShow();
		// The layout is refreshed on each show before the engage button is made visible again.
		refreshLayout();
		if (this.engageButton != null) {
			this.engageButton.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	protected final void onHide() {
		super.onHide();
		if (this.engageButton != null) {
			this.engageButton.setVisibility(View.GONE);
		}
	}
	
}
