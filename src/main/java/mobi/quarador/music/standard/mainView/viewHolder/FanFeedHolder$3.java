/*
 * Two-button dialog callback that confirmDelete in FanFeedHolder passes to DialogUtil. The left
 * button does nothing. The right button calls MembershipApi.fetchFanProfile with the post id,
 * removes the post from the adapter on success and shows the feed_block_notify toast on error.
 */
package mobi.quarador.music.standard.mainView.viewHolder;

import android.widget.Toast;

import quarador.android.a601nikitamirzani.R;

import mobi.quarador.music.api.ApiResultListener;
import mobi.quarador.music.api.MembershipApi;
import mobi.quarador.music.standard.domain.FanFeedBean;
import mobi.quarador.music.standard.util.TwoButtonCallback;
import mobi.quarador.music.standard.util.extendobject.ToastUtils;

final class FanFeedHolder$3 implements TwoButtonCallback {
    final FanFeedHolder holder;
    final FanFeedBean post;

    FanFeedHolder$3(FanFeedHolder holder, FanFeedBean post) {
        this.holder = holder;
        this.post = post;
    }

    /**
     * The left button sends no request and leaves the list as it is.
     */
    @Override
    public final void onLeftClick() {

    }

    @Override
    public final void onRightClick() {
        MembershipApi.getInstance().fetchFanProfile(post.postId, new ApiResultListener() {
            @Override
            public final void onSuccess(Object object) {
                holder.adapter.removeItem(post);
            }

            @Override
            public final void onError(Object object) {
                ToastUtils.makeText(holder.context, R.string.feed_block_notify, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
