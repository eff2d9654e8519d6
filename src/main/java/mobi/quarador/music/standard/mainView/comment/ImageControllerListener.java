/*
 * Fresco listener for a post's main image, made on each bind with the row, position and post. When
 * a final image arrives, it traces the load for the first bound row and hides the progress bar,
 * except for a video post still processing. A failed load shows the bar again.
 */
package mobi.quarador.music.standard.mainView.comment;

import android.graphics.drawable.Animatable;

import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.imagepipeline.image.ImageInfo;

import io.swagger.client.feed.model.FeedPost;

import mobi.quarador.music.standard.application.SysApplication;
import mobi.quarador.music.standard.domain.FeedPostBean;
import mobi.quarador.music.standard.mainView.viewHolder.NotzzListViewHolder;

final class ImageControllerListener extends BaseControllerListener {
    final FeedAdapter adapter;
    final NotzzListViewHolder holder;
    final int position;
    final FeedPostBean post;

    ImageControllerListener(FeedAdapter feedAdapter, NotzzListViewHolder notzzListViewHolder, int i, FeedPostBean feedPostBean) {
        adapter = feedAdapter;
        holder = notzzListViewHolder;
        position = i;
        post = feedPostBean;
    }

    @Override
    public void onFinalImageSet(String str, Object obj, Animatable s) {
        ImageInfo imageInfo = (ImageInfo) obj;
        super.onFinalImageSet(str, imageInfo, s);
        if (imageInfo != null) {
            // Only the row whose position matches the adapter's first bound post position triggers
            // the trace.
            if (position == adapter.firstBindPosition) {
                SysApplication.getInstance();
                SysApplication.trace();
            }
            // The bar stays only when the post is both VIDEO and PROCESSING. The 8 here and the 0
            // below are View.GONE and View.VISIBLE.
            if (post.getPostType() != FeedPost.PostTypeEnum.VIDEO || post.getPostStatus() != FeedPost.PostStatusEnum.PROCESSING) {
                holder.imageProgressBar.setVisibility(8);
            }
        }
    }

    @Override
    public void onFailure(String str, Throwable th) {
        super.onFailure(str, th);
        new StringBuilder("throwable = ").append(th);
        holder.imageProgressBar.setVisibility(0);
    }
}
