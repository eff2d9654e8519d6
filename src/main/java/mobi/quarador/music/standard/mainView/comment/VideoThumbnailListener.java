/*
 * Fresco listener that sizes a video post's thumbnail once its final image is known. A landscape
 * image gets a fixed height of 200 dp. A portrait or square one gets a height equal to the screen
 * width, and the blur view inside the thumbnail's parent takes the same layout params. Release and
 * failure only pass through to the base listener.
 */
package mobi.quarador.music.standard.mainView.comment;

import android.graphics.drawable.Animatable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.imagepipeline.image.ImageInfo;

import quarador.android.a601nikitamirzani.R;

import mobi.quarador.music.standard.application.SysApplication;
import mobi.quarador.music.standard.mainView.viewHolder.NotzzListViewHolder;
import mobi.quarador.music.standard.util.amplitude.utilities.EscapeImageView;

final class VideoThumbnailListener extends BaseControllerListener {
    final FeedAdapter adapter;
    final NotzzListViewHolder holder;

    VideoThumbnailListener(FeedAdapter feedAdapter, NotzzListViewHolder notzzListViewHolder) {
        this.adapter = feedAdapter;
        this.holder = notzzListViewHolder;
    }

    @Override
    public void onFinalImageSet(String id, Object obj, Animatable s) {
        ImageInfo imageInfo = (ImageInfo) obj;
        super.onFinalImageSet(id, imageInfo, s);
        if (imageInfo != null) {
            int width = imageInfo.getWidth();
            int height = imageInfo.getHeight();
            EscapeImageView escapeImageView = this.holder.videoThumbnail;
            ViewGroup.LayoutParams layoutParams = escapeImageView.getLayoutParams();
            // Only strictly wider images count as landscape: 1280x720 gives 200 dp, while 720x720
            // and 720x1280 both take the screen width, e.g. 1080 px.
            if (width > height) {
                layoutParams.height = SysApplication.getInstance().dpToPx(200);
            } else {
                layoutParams.height = SysApplication.getInstance().screenWidth;
                ViewParent parent = escapeImageView.getParent();
                if (!(parent == null || !(parent instanceof View)) ) {
                    View view = (View) parent;
                    View findViewById = view.findViewById(R.id.blur_video);
                    if (findViewById != null) {
                        // The blur view receives the same LayoutParams object as the thumbnail, so
                        // the two share one height.
                        findViewById.setLayoutParams(layoutParams);
                    }
                }
            }
            escapeImageView.setLayoutParams(layoutParams);
        }
    }

    @Override
    public void onRelease(String str) {
        super.onRelease(str);
    }

    @Override
    public void onFailure(String str, Throwable th) {
        super.onFailure(str, th);
        new StringBuilder("showVideoThumbnail - onFailure - throwable: ").append(th); //$NON-NLS-1$
    }
}
