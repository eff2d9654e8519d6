/*
 * Two-button dialog callback for a feed post. Each button sends the post id plus its own keyword
 * through MembershipApi.fetchFanByKeyword. Both buttons handle the outcome the same way: on
 * success the post is removed from the holder's adapter, and on error the feed_block_notify toast
 * is shown.
 */
package mobi.quarador.music.standard.mainView.viewHolder;

import android.widget.Toast;

import quarador.android.a601nikitamirzani.R;

import mobi.quarador.music.api.ApiResultListener;
import mobi.quarador.music.api.MembershipApi;
import mobi.quarador.music.standard.domain.FanFeedBean;
import mobi.quarador.music.standard.util.TwoButtonCallback;
import mobi.quarador.music.standard.util.extendobject.ToastUtils;

final class FanFeedHolder$1 implements TwoButtonCallback {
    final FanFeedHolder holder;
    final FanFeedBean post;
    /**
     * The keywords are fixed at construction, one per button, so the left and right buttons differ
     * only in the keyword they send.
     */
    final String leftKeyword;
    final String rightKeyword;

    FanFeedHolder$1(FanFeedHolder holder, FanFeedBean post, String leftKeyword, String rightKeyword) {
        this.holder = holder;
        this.post = post;
        this.leftKeyword = leftKeyword;
        this.rightKeyword = rightKeyword;
    }

    @Override
    public final void onLeftClick() {
        MembershipApi.getInstance().fetchFanByKeyword(post.postId, leftKeyword, new ApiResultListener() {
            @Override
            public final void onSuccess(Object object) {
                // The card is removed through the holder's adapter only after the request
                // succeeds, so a failed call leaves the list unchanged.
                holder.adapter.removeItem(post);
            }

            @Override
            public final void onError(Object object) {
                ToastUtils.makeText(holder.context, R.string.feed_block_notify, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public final void onRightClick() {
        MembershipApi.getInstance().fetchFanByKeyword(post.postId, rightKeyword, new ApiResultListener() {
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
