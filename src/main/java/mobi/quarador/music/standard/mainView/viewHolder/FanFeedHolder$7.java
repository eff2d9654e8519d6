/*
 * Fresco controller listener that drives the image progress bar for a post's picture. It hides
 * pbImage once a final image arrives, unless the post has type 1 and state 3. It shows the bar
 * again when loading fails.
 */
package mobi.quarador.music.standard.mainView.viewHolder;

import android.graphics.drawable.Animatable;
import android.view.View;

import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.imagepipeline.image.ImageInfo;

import mobi.quarador.music.standard.domain.FanFeedBean;

public final class FanFeedHolder$7 extends BaseControllerListener {
    final FanFeedHolder holder;
    final FanFeedBean post;

    public FanFeedHolder$7(FanFeedHolder holder, FanFeedBean post) {
        this.holder = holder;
        this.post = post;
    }

    @Override
    public final void onFinalImageSet(String id, Object imageInfo, Animatable animatable) {
        ImageInfo info = (ImageInfo) imageInfo;
        super.onFinalImageSet(id, info, animatable);
        // Example: a post with type 1 and state 3 keeps the bar visible even after its image is
        // set, while type 1 with state 2 hides it. A null image info leaves the bar unchanged.
        if (info != null && (post.type != 1 || post.state != 3)) {
            holder.pbImage.setVisibility(View.GONE);
        }
    }

    @Override
    public final void onFailure(String id, Throwable throwable) {
        super.onFailure(id, throwable);
        new StringBuilder("throwable = ").append(throwable);
        holder.pbImage.setVisibility(View.VISIBLE);
    }
}
