/*
 * Fresco controller listener that sizes the video thumbnail from the loaded image's dimensions.
 * When the final image arrives, it picks a height for ivVideoThumbnail and reapplies the view's
 * layout params. Release and failure only call through to the base listener.
 */
package mobi.quarador.music.standard.mainView.viewHolder;

import android.graphics.drawable.Animatable;
import android.view.ViewGroup;

import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.imagepipeline.image.ImageInfo;

import mobi.quarador.music.standard.application.SysApplication;

public final class FanFeedHolder$8 extends BaseControllerListener {
    final FanFeedHolder holder;

    public FanFeedHolder$8(FanFeedHolder holder) {
        this.holder = holder;
    }

    @Override
    public final void onFinalImageSet(String id, Object imageInfo, Animatable animatable) {
        ImageInfo info = (ImageInfo) imageInfo;
        super.onFinalImageSet(id, info, animatable);
        if (info != null) {
            int w = info.getWidth();
            int h = info.getHeight();
            final ViewGroup.LayoutParams layoutParams = holder.ivVideoThumbnail.getLayoutParams();
            // Only strictly landscape images use the scaled 200 height. A 1280 by 720 image gets
            // getScaledHeight(200), while a 720 by 1280 image or a square 500 by 500 image falls
            // back to defaultHeight.
            if (w > h) {
                layoutParams.height = SysApplication.getInstance().getScaledHeight(200);
            } else {
                layoutParams.height = SysApplication.getInstance().defaultHeight;
            }
            new StringBuilder("id: ").append(id).append(", h: ").append(layoutParams.height);
            // Setting the params back is what makes the view lay out again with the new height;
            // changing the fields of the params object alone does not request a layout.
            holder.ivVideoThumbnail.setLayoutParams(layoutParams);
        }
    }

    @Override
    public final void onRelease(String id) {
        super.onRelease(id);
    }

    @Override
    public final void onFailure(String id, Throwable throwable) {
        super.onFailure(id, throwable);
        new StringBuilder("showVideoThumbnail - onFailure - throwable: ").append(throwable);
    }
}
