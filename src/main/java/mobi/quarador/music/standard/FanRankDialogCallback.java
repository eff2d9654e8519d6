/*
 * Handles a two-button dialog about a post: the left button does nothing, and the right one calls
 * fetchFanRank with the post id. On success the post is hidden in the application and the activity
 * is closed.
 */
package mobi.quarador.music.standard;

import mobi.quarador.music.api.ApiResultListener;
import mobi.quarador.music.api.MembershipApi;
import mobi.quarador.music.standard.application.SysApplication;
import mobi.quarador.music.standard.domain.FanFeedBean;
import mobi.quarador.music.standard.util.TwoButtonCallback;

final class FanRankDialogCallback implements TwoButtonCallback
{
    final FanFeedSingleActivity activity;

    final FanFeedBean bean;

    FanRankDialogCallback(final FanFeedSingleActivity activity, FanFeedBean bean)
    {
        this.activity = activity;
        this.bean = bean;
    }

    @Override
    public final void onLeftClick()
    {
    }

    @Override
    public final void onRightClick()
    {
        activity.showLoadingDialog(true);
        MembershipApi.getInstance().fetchFanRank(bean.postId, new ApiResultListener() {
            @Override
            public void onSuccess(Object msg) {
                SysApplication.getInstance().hidePost(bean.postId);
                // Only success closes the screen; an error just dismisses the loading dialog and
                // leaves the screen as it was.
                activity.showLoadingDialog(false);
                activity.finish();
            }

            @Override
            public void onError(Object msg) {
                activity.showLoadingDialog(false);
            }
        });
    }
}
