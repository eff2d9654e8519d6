/*
 * Builds a fixed-height card container for an ad and keeps its width fitted to the screen.
 * markLayoutReady must run first: it sizes the card through onIndexChanged, creates the root
 * RelativeLayout that createView returns, and hands the body layout to the onLayoutReady hook.
 * resize later repeats the sizing and calls onLayoutChanged. Card height is built from padding,
 * footerHeight and borderSize, while width is the requested width clamped to a screen-derived
 * maximum. Subclasses use scaleToWidth and getScaledAssetHeight to scale content to cardWidth, and
 * addShadows to place four shadow edge views around a body view with id 10001.
 */
package com.elderix.sdk.card;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elderix.sdk.dimen.DimenSpec;
import com.elderix.sdk.model.AdData;
import com.elderix.sdk.model.AdData2;
import com.elderix.sdk.model.asset.Asset;
import com.elderix.sdk.model.asset.AssetType;
import com.elderix.sdk.model.asset.AssetKey;
import com.elderix.sdk.model.asset.ImageAsset;
import com.elderix.sdk.model.asset.VideoAsset;
import com.elderix.sdk.net.ViewUtils;
import com.elderix.sdk.view.ContainerLayout;

import java.util.ArrayList;

public class ShadowCard extends BaseAdView {

	protected static final int   DEFAULT_COLOR    = Color.parseColor("#999999");

	/**
	 * Parsed into borderColor, which becomes the background of the body layout in markLayoutReady.
	 */
	final String defaultBorderHex      = "#E7E7E7";

	protected RelativeLayout    cardLayout       = null;
	protected View              shadowTop        = null;
	protected View              shadowBottom     = null;
	protected View              shadowLeft       = null;
	protected View              shadowRight      = null;

	protected ImageView         logoView         = null;

	protected ArrayList<View>   cardViews        = null;
	
	protected RelativeLayout    bodyLayout       = null;
	
	protected ImageView         imageView        = null;
	protected TextView          titleView        = null;
	protected LinearLayout      footerLayout     = null;
	protected TextView          descView         = null;
	protected TextView          ctaView          = null;

	protected boolean           ready2           = false;

	/**
	 * Thickness of each shadow edge. It is added twice to both layout width and card height, and
	 * stays 0 when hasShadow is false.
	 */
	protected int               borderSize       = 0;
	/**
	 * The only content term in getCardHeight; with no shadow the card height equals this value.
	 */
	protected int               footerHeight     = 0;
	protected int               cardWidth        = 0;
	protected int               borderColor      = Color.parseColor(this.defaultBorderHex);

	/**
	 * Largest card width onIndexChanged allows: the base size scaled up until it meets a screen
	 * edge.
	 */
	protected int               maxWidth         = 0;
	/**
	 * Reference size for the screen fit, captured in onIndexChanged and captured again on each
	 * call while either value is still 0.
	 */
	protected int               baseWidth        = 0;
	protected int               baseHeight       = 0;

	/**
	 * Chooses between a padded inner cardLayout with shadow edges and styling parentLayout
	 * directly; markLayoutReady sets it to false before building any layout.
	 */
	protected boolean           hasShadow        = true;

	/**
	 * Set by updateTopVisibility when the card is narrower than half the screen width.
	 */
	protected boolean           compact          = false;

	/**
	 * Forwards clicks on the root layout to the inherited clickListener, which is read at click
	 * time so it can be assigned after construction.
	 */
	protected View.OnClickListener   clickListener2   = null;
	/**
	 * Overlay the size of the card that carries the presentation view; it is created only when
	 * presentation is non-null, and resize checks the same condition before touching it.
	 */
	protected ContainerLayout   cardButton       = null;

	public ShadowCard(final Context context, final AdData2 adModel,
			final AdData ad, final CardCallback callback) {
		super(context, adModel, ad, callback);
		// Starts at the default card width; the first onIndexChanged reads it through
		// getLayoutWidth to capture baseWidth, then replaces it.
		this.cardWidth = sizeHelper.getSize(DimenSpec.CARD_BD_W);
		
		this.clickListener2 = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(ShadowCard.this.clickListener != null) {
					ShadowCard.this.clickListener.onClick(v);
				}
			}
		};
	}

	@SuppressLint("NewApi")
	@Override
	public void markLayoutReady(final int width) {
		super.markLayoutReady(width);
		
		RelativeLayout.LayoutParams params = null;
		
		RelativeLayout rootLayout = new RelativeLayout(this.context);
		// With shadow mode off, borderSize and the padding come out 0 and the else branch below
		// builds the card.
		this.hasShadow = false;
		this.borderSize = this.hasShadow ? sizeHelper.getSize(DimenSpec.CARD_BORDER_SZ) : 0;
		
		// borderSize has to be set before this call, because the first capture of baseWidth adds
		// it twice.
		onIndexChanged(width);
		
		this.parentLayout = rootLayout;
		this.parentLayout.setEnabled(false);
		this.parentLayout.setOnClickListener(this.clickListener2);
		if(this.hasShadow) {
			this.cardLayout = new RelativeLayout(this.context);
			// The inner card fills the root's width, and its height is the full card height
			// including padding.
			params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, getCardHeight());
			this.cardLayout.setLayoutParams(params);
			
			final int tb = this.hasShadow ? sizeHelper.getSize(DimenSpec.CARD_T_BTM_PD) : 0;
			final int lr = this.hasShadow ? sizeHelper.getSize(DimenSpec.CARD_L_R_PD) : 0;
			
			if(this.hasShadow && this.cardLayout != null) {
				this.cardLayout.setPadding(lr, tb, lr, tb);
			}
			else if(this.parentLayout != null) {
				this.parentLayout.setPadding(lr, tb, lr, tb);
			}	
			
			this.cardLayout.setBackgroundColor(this.borderColor);
	
			this.parentLayout.addView(this.cardLayout);	
			onLayoutReady(this.cardLayout);
		}
		else {
			// Without shadows the root wraps its content width, takes the card height, and is
			// itself the body passed to onLayoutReady.
			params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, getCardHeight());
			this.parentLayout.setLayoutParams(params);

			this.parentLayout.setBackgroundColor(this.borderColor);
			onLayoutReady(this.parentLayout);
		}
		
		if(this.presentation != null) {
			this.cardButton = new ContainerLayout(this.context);
			params = new RelativeLayout.LayoutParams(this.cardWidth, getCardHeight());
			this.cardButton.setLayoutParams(params);
			this.cardButton.setBackgroundDrawable(null);
			this.cardButton.snapshotView = this.presentation;
			// The overlay goes in just before the last child, so that child stays drawn on top;
			// with no children the index is -1, which makes addView append it.
			final int count = this.parentLayout.getChildCount();
			this.parentLayout.addView(this.cardButton, count - 1);
		}
		
		addAttachWatcher(this.parentLayout);
	}
	
	@Override
	public final View createView() {
		// Both fields are null until markLayoutReady runs, so calling this earlier returns null.
		return this.parentLayout != null ? this.parentLayout : this.cardLayout;
	}
	
	public int getDefaultHeight2() {
		return 300;
	}
	
	@Override
	public final int getLayoutWidth() {
		// Example: cardWidth 300 and borderSize 4 give 308.
		return this.cardWidth + this.borderSize * 2;
	}
	
	@Override
	public final int getLayoutHeight() {
		// The result of getDefaultHeight2 is discarded; the height comes only from getCardHeight.
		this.getDefaultHeight2();
		return this.getCardHeight();
	}
	
	public int getCardHeight() {
		final int tb = this.hasShadow ? sizeHelper.getSize(DimenSpec.CARD_T_BTM_PD) : 0;
		
		// Vertical padding twice, footer, and border twice: tb 6, footerHeight 40 and borderSize 4
		// give 12 + 40 + 8 = 60.
		return tb * 2 + this.footerHeight + this.borderSize * 2;
	}

	public void addShadows(final ViewGroup parentView) {
		if(this.hasShadow) {
			// The rules below anchor to a body view with id 10001 in parentView, and use a view
			// with id 10002 as the lower edge when parentView has one.
			final int bodyId = 10001;
			final int bottomId = 10002;
			final int anchorId = parentView.findViewById(bottomId) != null ? bottomId : bodyId;
	
			RelativeLayout.LayoutParams params = null; 
	
			// Left edge: borderSize wide, left of the body, spanning from the body's top to the
			// anchor's bottom.
			params = new RelativeLayout.LayoutParams(this.borderSize, RelativeLayout.LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.LEFT_OF, bodyId);
			params.addRule(RelativeLayout.ALIGN_TOP, bodyId);
			params.addRule(RelativeLayout.ALIGN_BOTTOM, anchorId);
	
			this.shadowLeft = new View(this.context);
			// Ids 10003 to 10006 are set on each view before later rules name them, since
			// RelativeLayout resolves its rules by id.
			this.shadowLeft.setId(10005);
			this.shadowLeft.setLayoutParams(params);
			this.shadowLeft.setBackgroundDrawable(this.resourceLoader.loadDrawable("shadow_left.9.png"));

	
			// Top edge sits above the left edge and runs from its left side to the body's right
			// side, so it also covers the top-left corner.
			params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, this.borderSize);
			params.addRule(RelativeLayout.ABOVE, 10005);
			params.addRule(RelativeLayout.ALIGN_LEFT, 10005);
			params.addRule(RelativeLayout.ALIGN_RIGHT, bodyId);
	
			this.shadowTop = new View(this.context);
			this.shadowTop.setId(10003);
			this.shadowTop.setLayoutParams(params);
			this.shadowTop.setBackgroundDrawable(this.resourceLoader.loadDrawable("shadow_top.9.png"));

	
			// Right edge starts level with the top edge's top, covering the top-right corner.
			params = new RelativeLayout.LayoutParams(this.borderSize, RelativeLayout.LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.RIGHT_OF, bodyId);
			params.addRule(RelativeLayout.ALIGN_TOP, 10003);
			params.addRule(RelativeLayout.ALIGN_BOTTOM, anchorId);
	
			this.shadowRight = new View(this.context);
			this.shadowRight.setId(10006);
			this.shadowRight.setLayoutParams(params);
			this.shadowRight.setBackgroundDrawable(this.resourceLoader.loadDrawable("shadow_right.9.png"));

	
			// Bottom edge runs under the anchor from the top edge's left to the right edge's
			// right, closing both lower corners.
			params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, this.borderSize);
			params.addRule(RelativeLayout.BELOW, anchorId);
			params.addRule(RelativeLayout.ALIGN_LEFT, 10003);
			params.addRule(RelativeLayout.ALIGN_RIGHT, 10006);
	
			this.shadowBottom = new View(this.context);
			this.shadowBottom.setId(10004);
			this.shadowBottom.setLayoutParams(params);
			this.shadowBottom.setBackgroundDrawable(this.resourceLoader.loadDrawable("shadow_bottom.9.png"));

	
			ViewUtils.addViews(parentView, new View[] { this.shadowLeft, this.shadowTop, this.shadowRight, this.shadowBottom });
		}
	}
	
	protected final int getScaledAssetHeight(final AssetKey type) {
		// Scales the asset's native height by cardWidth over its native width: a 600x400 image
		// with cardWidth 300 gives rate 0.5 and a height of 200.
		final Asset asset = this.adModel.getAsset(type);
		int w2 = 0;
		int h2 = 0;
		if(asset.type == AssetType.IMAGE) {
			final ImageAsset imageAsset = (ImageAsset)asset;
			w2 = imageAsset.width;
			h2 = imageAsset.height;
		}
		else if(asset.type == AssetType.VIDEO) {
			final VideoAsset videoAsset = (VideoAsset)asset;
			w2 = videoAsset.width;
			h2 = videoAsset.height;
		}
		else {
			return 0;
		}
		
		// A zero width would make the rate infinite, so it returns 0 instead.
		if (w2 == 0) {
			return 0;
		}
		float rate = (float)this.cardWidth / w2;
		
		return (int)Math.floor(h2 * rate);
	}

	@Override
	public final void onIndexChanged(final int width) {
		// The base size is taken from the current layout size only while one of the two is 0; once
		// both are non-zero, later calls keep them.
		if(this.baseWidth == 0 || this.baseHeight == 0) {
			this.baseWidth = getLayoutWidth();
			this.baseHeight = getLayoutHeight();
		}
		
		float scalerW = 0;
		float scalerH = 0;
		
		// In landscape the two screen sizes swap roles: SCREEN_H pairs with the base width and
		// SCREEN_W with the base height.
		if(this.context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			scalerW = (float)sizeHelper.getSize(DimenSpec.SCREEN_H) / this.baseWidth;
			scalerH = (float)sizeHelper.getSize(DimenSpec.SCREEN_W) / this.baseHeight;
		}
		else {
			scalerW = (float)sizeHelper.getSize(DimenSpec.SCREEN_W) / this.baseWidth;
			scalerH = (float)sizeHelper.getSize(DimenSpec.SCREEN_H) / this.baseHeight;
		}
		
		// The smaller ratio keeps the scaled base inside the screen on both axes. Example: base
		// 300x100 on a 1080x1920 screen gives ratios 3.6 and 19.2, so maxWidth is 300 * 3.6 =
		// 1080.
		float rate = Math.min(scalerW, scalerH);
		this.maxWidth = (int)(this.baseWidth * rate);
		
		// A zero result, for example when baseWidth is 0, falls back to the full SCREEN_W.
		if(this.maxWidth == 0) {
			this.maxWidth = sizeHelper.getSize(DimenSpec.SCREEN_W);
		}
		
		// Integer.MIN_VALUE asks for the default width. A positive width is clamped to maxWidth,
		// so 1500 becomes 1080 in the example above. Zero or any other negative width gives 0.
		if(width == Integer.MIN_VALUE) {
			this.cardWidth = sizeHelper.getSize(DimenSpec.CARD_BD_W);
		}
		else if(width > 0) {
			if(width > this.maxWidth) {
				this.cardWidth = this.maxWidth;
			}
			else {
				this.cardWidth = width;
			}
		}
		else {
			this.cardWidth = 0;
		}
		
		getDefaultHeight2();
	}
	
	@Override
	public final void resize(final int width) {
		// released stays true for the whole resize and is cleared only after the onLayoutChanged
		// hook returns.
		this.released = true;
		onIndexChanged(width);
		
		RelativeLayout.LayoutParams params = null;
		
		// Requires that markLayoutReady already built the layouts: the shadow branch uses
		// cardLayout and the other branch uses parentLayout.
		if(this.hasShadow) {
			params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, getCardHeight());
			this.cardLayout.setLayoutParams(params);
		}
		else {
			params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, getCardHeight());
			this.parentLayout.setLayoutParams(params);
		}
		
		// cardButton exists only if presentation was non-null when markLayoutReady ran.
		if(this.presentation != null) {
			params = new RelativeLayout.LayoutParams(this.cardWidth, getCardHeight());
			this.cardButton.setLayoutParams(params);
		}
		
		onLayoutChanged(width);
		this.released = false;
	}
	
	/**
	 * Hook for subclasses to fill the body; markLayoutReady calls it with cardLayout or
	 * parentLayout.
	 */
	protected void onLayoutReady(final RelativeLayout bodyLayout) {
	}
	
	/**
	 * Hook that resize runs after the new sizes have been applied.
	 */
	protected void onLayoutChanged(final int width) {
	}
	
	protected final int scaleToWidth(final int w) {
		// Scales a length by cardWidth relative to the default CARD_BD_W: with CARD_BD_W 300 and
		// cardWidth 600, a length of 15 becomes 30.
		float scalerW = (float)this.cardWidth / sizeHelper.getSize(DimenSpec.CARD_BD_W);
		
		return (int)Math.floor(w * scalerW);
	}
	
	protected void updateTopVisibility(final int width) {
		
		// Example: width 500 on a 1080-wide screen gives about 0.46, which is compact and hides
		// the sponsor icon.
		float wh = (float)width / (float)sizeHelper.getSize(DimenSpec.SCREEN_W);
		
		this.compact = wh < 0.5F;
		
		if(this.compact) {
			if(this.sponsorIconView != null) {
				this.sponsorIconView.setVisibility(View.GONE);
			}
		}
		else {
			if(this.sponsorIconView != null) {
				this.sponsorIconView.setVisibility(View.VISIBLE);
			}
		}
	}
}
