/*
 * Confirmation handler for deleting a feed post. It starts a DeleteFeedTask for the post id and
 * removes the post from the adapter's feedPosts and items lists. It also clears the application's
 * cached post and notifies the adapter that the row was removed.
 */
package mobi.quarador.music.standard.mainView.comment;

import mobi.quarador.music.standard.application.SysApplication;
import mobi.quarador.music.standard.domain.FeedPostBean;
import mobi.quarador.music.standard.util.ConfirmCallback;

final class DeletePostCallback implements ConfirmCallback {
    private final FeedAdapter adapter;
    private final FeedPostBean post;

    @Override
    public void onConfirm() {
        FeedAdapter adpt = adapter;
        FeedPostBean obj = this.post;
        long postId = obj.getPostId();
        new DeleteFeedTask(adpt, postId).execute();

        // The index is read before removal, so notifyItemRemoved targets the row that held the
        // post.
        int position = adpt.items.indexOf(obj);

        if (obj instanceof FeedPostBean) {
            adpt.feedPosts.remove(obj);
            SysApplication.getInstance().cachedPost = null;
        }

        adpt.items.remove(obj);
        adpt.notifyItemRemoved(position);

        // send a scroll event after a delay so the video player catches up with the removal
        if (adpt.handler != null)
            adpt.handler.postDelayed(ScrollVideoRunnable.instance, 1500);
    }

    DeletePostCallback(FeedAdapter adapter, FeedPostBean post) {
        this.adapter = adapter;
        this.post = post;
    }
}
