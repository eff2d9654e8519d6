/*
 * Handles a two-button dialog whose buttons each send the post id with one keyword to
 * fetchFanByKeyword: the left button sends firstKeyword and the right secondKeyword. Both success
 * paths clear the application's current post, drop the activity's post from the shared post list,
 * post a notifyDataSetChanged event and close the activity. Errors only dismiss the loading
 * dialog.
 */
package mobi.quarador.music.standard;

import java.util.List;

import mobi.quarador.music.api.ApiResultListener;
import mobi.quarador.music.api.MembershipApi;
import mobi.quarador.music.standard.application.SysApplication;
import mobi.quarador.music.standard.domain.FanFeedBean;
import mobi.quarador.music.standard.event.EventType;
import mobi.quarador.music.standard.event.PostEvent;
import mobi.quarador.music.standard.util.TwoButtonCallback;

import org.greenrobot.eventbus.EventBus;

final class KeywordDialogCallback implements TwoButtonCallback
{
    final FanFeedSingleActivity activity;

    final FanFeedBean bean;

    /**
     * Both keywords are passed to the API exactly as given to the constructor.
     */
    final String firstKeyword;

    final String secondKeyword;

    KeywordDialogCallback(FanFeedSingleActivity activity, FanFeedBean bean, String firstKeyword,
                          String secondKeyword)
    {
        this.activity = activity;
        this.bean = bean;
        this.firstKeyword = firstKeyword;
        this.secondKeyword = secondKeyword;
    }

    @Override
    public final void onLeftClick()
    {
        // The loading dialog opens before the request, and both callbacks dismiss it.
        activity.showLoadingDialog(true);
        MembershipApi.getInstance().fetchFanByKeyword(bean.postId, firstKeyword, new ApiResultListener() {

            @Override
            public void onSuccess(Object msg) {
                SysApplication.getInstance().setCurrentPost((FanFeedBean) null);
                List<FanFeedBean> elements = SysApplication.getInstance().fanFeedPosts;
                if (elements != null) {
                    for (FanFeedBean element : elements) {
                        // Matches the activity's post rather than bean. The break right after
                        // removal keeps the for-each from going on over a list it just changed,
                        // which fail-fast lists reject with ConcurrentModificationException.
                        if (activity.post.postId == element.postId) {
                            elements.remove(element);
                            EventBus.getDefault().post(
                                    new PostEvent(
                                            EventType.notifyDataSetChanged));
                            break;
                        }
                    }
                }
                activity.showLoadingDialog(false);
                activity.finish();
            }

            @Override
            public void onError(Object msg) {
                activity.showLoadingDialog(false);
            }
        });
    }

    @Override
    public final void onRightClick()
    {
        // Same flow as onLeftClick, but sends secondKeyword.
        activity.showLoadingDialog(true);
        MembershipApi.getInstance().fetchFanByKeyword(bean.postId, secondKeyword, new ApiResultListener() {

            @Override
            public void onSuccess(Object msg) {
                SysApplication.getInstance().setCurrentPost((FanFeedBean) null);
                List<FanFeedBean> elements = SysApplication.getInstance().fanFeedPosts;
                if (elements != null) {
                    for (FanFeedBean element : elements) {
                        if (activity.post.postId == element.postId) {
                            elements.remove(element);
                            EventBus.getDefault().post(
                                    new PostEvent(
                                            EventType.notifyDataSetChanged));
                            break;
                        }
                    }
                }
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
