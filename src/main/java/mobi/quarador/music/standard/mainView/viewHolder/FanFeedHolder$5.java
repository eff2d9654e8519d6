/*
 * Two-button dialog callback whose right button calls MembershipApi.fetchFanRank with the post id;
 * the left button does nothing. On success it records post.postId through
 * SysApplication.addBlockedUser and then removes the post from the adapter. On error it shows the
 * feed_block_notify toast.
 */
package mobi.quarador.music.standard.mainView.viewHolder;

import android.widget.Toast;

import quarador.android.a601nikitamirzani.R;

import mobi.quarador.music.api.ApiResultListener;
import mobi.quarador.music.api.MembershipApi;
import mobi.quarador.music.standard.application.SysApplication;
import mobi.quarador.music.standard.domain.FanFeedBean;
import mobi.quarador.music.standard.util.TwoButtonCallback;
import mobi.quarador.music.standard.util.extendobject.ToastUtils;

final class FanFeedHolder$5 implements TwoButtonCallback {
    final FanFeedHolder holder;
    final FanFeedBean post;

    FanFeedHolder$5(FanFeedHolder holder, FanFeedBean post) {
        this.holder = holder;
        this.post = post;
    }

    @Override
    public final void onLeftClick() {

    }

    @Override
    public final void onRightClick() {
        MembershipApi.getInstance().fetchFanRank(post.postId, new ApiResultListener() {
            @Override
            public final void onSuccess(Object object) {
                // The id is recorded before the card is removed, so it is already stored when the
                // list changes; nothing is recorded when the request fails.
                SysApplication.getInstance().addBlockedUser(post.postId);
                holder.adapter.removeItem(post);
            }

            @Override
            public final void onError(Object object) {
                ToastUtils.makeText(holder.context, R.string.feed_block_notify, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
