/*
 * Builds the expanded view for ExpandAnimator and adds it to the anchor. This is a black
 * RelativeLayout that starts fully transparent and has the inline view's size and window position.
 * It holds the TextureView, optional cover and end-card images, and the full-screen overlays. The
 * texture callbacks own rotateSurface and pendingRotate, which ExpandEndListener also reads.
 * canExpand allows expansion only after playback has started and while the player holds this ad.
 */
package com.elderix.sdk.ad.presenter;

import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import com.elderix.sdk.model.asset.AssetKey;
import com.elderix.sdk.ui.anim.ExpandAnimator;
import com.elderix.sdk.ui.anim.Position;

/**
 * Makes the full-screen copy of the video: a layout at the inline view's place in the window,
 * with its own TextureView (whose surface the player moves to, see ExpandEndListener), the
 * alternate covers and the full-screen overlays (id 201 anchors the icons).
 */
final class ExpandedViewProvider implements ExpandAnimator.Listener {
    final NativeVideoView view;

    ExpandedViewProvider(NativeVideoView view) {
        this.view = view;
    }

    @Override
    public final View createExpandedView(ViewGroup anchor, View inline, Position position) {
        final NativeVideoView v = this.view;
        RelativeLayout layout = new RelativeLayout(v.context);
        // Matches the inline view's frame: a 320x180 inline view at position (0, 400) gets width
        // 320, height 180, leftMargin 0 and topMargin 400.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(inline.getWidth(), inline.getHeight());
        params.leftMargin = position.x;
        params.topMargin = position.y;
        layout.setLayoutParams(params);
        layout.setBackgroundColor(Color.BLACK);
        // Alpha 0 keeps the layout invisible after it is added to the anchor, until its alpha is
        // raised.
        layout.setAlpha(0.0F);

        TextureView texture = new TextureView(v.context);
        texture.setId(201);
        texture.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        texture.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                // Each new texture gets a fresh Surface, and pendingRotate marks it ready. If the
                // view is already expanded and the player holds this ad, the switch happens here,
                // which covers a texture that arrives after the animation has ended.
                v.rotateSurface = new Surface(surface);
                v.pendingRotate = true;
                if (v.isExpanded() && v.storage != null && v.storage.hasAd(v.adKey)) {
                    v.storage.setSurface(v.rotateSurface);
                }
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                // The flag is cleared and the Surface released before the reference is dropped.
                // Returning true lets the TextureView release the SurfaceTexture itself.
                v.pendingRotate = false;
                if (v.rotateSurface != null) {
                    v.rotateSurface.release();
                }
                v.rotateSurface = null;
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {
            }
        });
        layout.addView(texture);

        RelativeLayout.LayoutParams full = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // Each image view is created only when the ad has that asset, starts hidden, and is stored
        // on the view so other code can show it. Without the asset, the field keeps whatever value
        // it had before.
        if (v.adModel.hasAsset(AssetKey.COVER)) {
            v.coverImageAlt = new ImageView(v.context);
            v.coverImageAlt.setScaleType(ImageView.ScaleType.FIT_XY);
            v.coverImageAlt.setLayoutParams(full);
            v.coverImageAlt.setVisibility(View.GONE);
            v.loadImage(AssetKey.COVER, v.coverImageAlt);
            layout.addView(v.coverImageAlt);
        }
        if (v.adModel.hasAsset(AssetKey.ENDCARD1)) {
            v.endCoverImageAlt = new ImageView(v.context);
            v.endCoverImageAlt.setScaleType(ImageView.ScaleType.FIT_XY);
            v.endCoverImageAlt.setLayoutParams(full);
            v.endCoverImageAlt.setVisibility(View.GONE);
            v.loadImage(AssetKey.ENDCARD1, v.endCoverImageAlt);
            layout.addView(v.endCoverImageAlt);
        }
        // The overlays are added after the texture and images, so RelativeLayout draws them on
        // top.
        NativeVideoView.addFullScreenOverlays(v, layout);
        anchor.addView(layout);
        return layout;
    }

    @Override
    public final boolean canExpand() {
        // A null storage, a view that has not started, or a player not holding this ad's key each
        // block expansion.
        return this.view.started && this.view.storage != null && this.view.storage.hasAd(this.view.adKey);
    }
}
