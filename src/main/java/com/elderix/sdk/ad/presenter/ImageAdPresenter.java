/*
 * Displays a single-image ad card: attachLayout sizes an ImageView from the parent's layout params
 * and the IMAGE1 asset, then stacks an optional press highlight, ad icon and sponsor icon on top
 * of it. The touch listener shows the highlight while the image is pressed and forwards taps to
 * the parent. onFullscreenChanged(true) records the parent's size, and resize uses that recorded
 * size to scale the layout later. As a result, resize does nothing until a fullscreen switch has
 * stored a non-zero size.
 */
package com.elderix.sdk.ad.presenter;

import com.elderix.sdk.model.asset.AssetKey;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.elderix.sdk.dimen.DimenSpec;
import com.elderix.sdk.model.AdData;
import com.elderix.sdk.model.AdData2;
import com.elderix.sdk.model.asset.AssetType;
import com.elderix.sdk.model.asset.ImageAsset;
import com.elderix.sdk.net.ViewUtils;
import com.elderix.sdk.view.ScalableImageView;
import com.elderix.sdk.card.BaseAdView;
import com.elderix.sdk.card.CardCallback;
import com.elderix.sdk.interact.SwipeDismissListener;
import com.elderix.sdk.interact.TouchCallback;

public final class ImageAdPresenter extends BaseAdView {
    /**
     * Starts null, so getLayoutWidth and getLayoutHeight report 0 until attachLayout runs; resize
     * may later replace it with the parent's own params object.
     */
    private RelativeLayout.LayoutParams imageLayoutParams = null;
    /**
     * Only created when touchEffect is not -1; the touch callbacks toggle it between VISIBLE and
     * GONE.
     */
    View backgroundView = null;
    private SwipeDismissListener imageTouchListener = null;
    /**
     * Parent width and height captured by onFullscreenChanged(true); while both are 0, resize
     * returns without doing anything.
     */
    private int savedWidth = 0;
    private int savedHeight = 0;
    private ScalableImageView sponsorIcon = null;

    public ImageAdPresenter(Context context, AdData2 adModel, AdData adData, CardCallback callback) {
        super(context, adModel, adData, callback);
    }

    @Override
    public final void attachLayout(RelativeLayout parentView) {
        super.attachLayout(parentView);
        this.parentLayout = parentView;

        // -1 is MATCH_PARENT, which is kept unless the parent has a fixed width and a wrap-content
        // height and IMAGE1 exists.
        int width = -1;
        int height = -1;
        // Fixed width with wrap-content height: scale the height by the image's aspect ratio
        if (parentView.getLayoutParams() != null &&
            parentView.getLayoutParams().width > 0 && parentView.getLayoutParams().height < 0) {
            final ImageAsset asset = (ImageAsset) this.adModel.getAsset(AssetKey.IMAGE1);
            if (asset != null) {
                final int assetHeight = asset.height;
                int assetWidth = asset.width;

                width = parentView.getLayoutParams().width;
                // Example: parent width 720 with a 1280x720 asset gives ratio 0.5625, so the
                // height becomes (int)(720 * 0.5625) = 405.
                float ratio = (float) width / (float) assetWidth;
                height = (int) ((float) assetHeight * ratio);
            }
        }
        this.imageLayoutParams = new RelativeLayout.LayoutParams(width, height);

        ImageView imageContent = new ImageView(this.context);

        // The ad icon and sponsor icon below are given id 10001 as their anchor, so they are laid
        // out relative to this image.
        imageContent.setId(10001);
        imageContent.setLayoutParams(this.imageLayoutParams);
        // CLICK_RANGE is handed to SwipeDismissListener as the tolerance it uses to tell a tap
        // from a drag.
        int cr = this.sizeHelper.getSize(DimenSpec.CLICK_RANGE);

        this.imageTouchListener = new SwipeDismissListener(cr, new TouchCallback() {
			@Override
			public void onPress() {
                ViewUtils.setVisibility(View.VISIBLE, backgroundView);
			}

			@Override
			public void onRelease() {
                ViewUtils.setVisibility(View.GONE, backgroundView);
			}

			@Override
			public void onCancel() {
                ViewUtils.setVisibility(View.GONE, backgroundView);
			}

			@Override
			public void onClick(View view) {
                parentView.performClick();
			}
        });

        imageContent.setOnTouchListener(this.imageTouchListener);
        imageContent.setLayoutParams(this.imageLayoutParams);
        this.loadImage(AssetKey.IMAGE1, imageContent);
        // The image is added before the highlight and icons, so those later children are drawn
        // above it.
        parentView.addView(imageContent);

        if (this.touchEffect != -1) {
            this.backgroundView = new View(this.context);
            // Shares the image's layout params so the highlight covers exactly the image area.
            this.backgroundView.setLayoutParams(this.imageLayoutParams);
            this.backgroundView.setBackgroundColor(this.touchEffect);
            this.backgroundView.setVisibility(View.GONE);
            parentView.addView(this.backgroundView);
        }

        if (!this.hideAdIcon) {
            final ScalableImageView iconView = this.createAdIconView(false, 10001);
            if (iconView != null) {
                parentView.addView(iconView);
            }
        }

        if (!this.hideSponsorIcon) {
            this.sponsorIcon = this.createSponsorIconView(this.sizeHelper.getSize(DimenSpec.AD_SPONSOR_ICON_W),
                    this.sizeHelper.getSize(DimenSpec.AD_SPONSOR_ICON_H), this.sizeHelper.getSize(DimenSpec.AD_SPONSOR_ICON_MG), false,
                    10001, false);

            if (this.sponsorIcon != null) {
                parentView.addView(this.sponsorIcon);
            }
        }
    }

    @Override
    public final int getLayoutWidth() {
        // Returns -1 for a MATCH_PARENT dimension, and 0 before attachLayout.
        return this.imageLayoutParams != null ? this.imageLayoutParams.width : 0;
    }
    @Override
    public final int getLayoutHeight() {
        return this.imageLayoutParams != null ? this.imageLayoutParams.height : 0;
    }

    @Override
    public final void release() {
        super.release();
        if (this.imageTouchListener != null) {
        	// Clears the listener's callback reference before dropping the listener, so a pending
        	// touch event cannot reach this presenter after release.
        	this.imageTouchListener.listener = null;
        	this.imageTouchListener = null;
        }
    }

    @Override
    public final void resize(int width) {
        // Needs attachLayout to have set parentLayout and a non-negative target width; a negative
        // width is ignored.
        if (this.parentLayout != null && this.parentLayout.getLayoutParams() != null && width >= 0) {
            if (this.savedWidth != 0 || this.savedHeight != 0) {
                this.onIndexChanged(width);
                // Only a parent with a fixed or zero width is rescaled; with a negative width (a
                // match or wrap constant) only the icon visibility and overlays are updated.
                if (this.parentLayout.getLayoutParams().width >= 0) {
                    final float ratio = (float) width / (float) this.savedWidth;
                    int height;
                    if (this.savedHeight < 0) {
                        // Height was wrap-content: derive it from the image's aspect ratio
                        final ImageAsset asset = (ImageAsset) this.adModel.getAsset(AssetKey.IMAGE1);
                        if (asset == null) {
                            return;
                        }
                        final int assetHeight = asset.height;
                        int assetWidth = asset.width;
                        height = (int) ((float) assetHeight * ((float) width / (float) assetWidth));
                    }
                    else {
                        // Keeps the recorded aspect ratio. Example: saved 720x405 resized to width
                        // 1080 gives ratio 1.5, so the height is floor(607.5) = 607.
                        height = (int) Math.floor(ratio * (float) this.savedHeight);
                    }
                    // From here on imageLayoutParams is the parent's own params object, so
                    // changing it resizes the parent and getLayoutWidth/Height report the parent's
                    // size.
                    this.imageLayoutParams = (RelativeLayout.LayoutParams) this.parentLayout.getLayoutParams();
                    this.imageLayoutParams.width = width;
                    this.imageLayoutParams.height = height;
                }

                float factor = (float) width / (float) this.sizeHelper.getSize(DimenSpec.SCREEN_W);
                // Hides the sponsor icon when the card is narrower than half the screen. Example:
                // width 500 on a 1080 screen gives 0.46, so the icon is hidden.
                if (factor < 0.5f) {
                    if (this.sponsorIcon != null) {
                        this.sponsorIcon.setVisibility(View.GONE);
                    }
                }
                else {
                    if (this.sponsorIcon != null) {
                        this.sponsorIcon.setVisibility(View.VISIBLE);
                    }
                }
                this.layoutOverlays();
            }
        }
    }
    @Override
    public final void onFullscreenChanged(boolean isFullscreen) {
        if (isFullscreen) {
            // Dereferences parentLayout, so attachLayout must have run before this is called;
            // leaving fullscreen keeps the sizes that were already saved.
            this.savedWidth = this.parentLayout.getLayoutParams().width;
            this.savedHeight = this.parentLayout.getLayoutParams().height;
        }
    }
}
