/*
 * Delayed callback for a like tap. When it fires, a pending flag that is still true means no
 * second tap cleared it in the meantime, so it clears the flag and calls likePostAfterLogin for
 * the post.
 */
package mobi.quarador.music.standard.mainView.comment;

import mobi.quarador.music.standard.domain.FeedPostBean;
import mobi.quarador.music.standard.util.task.ResultCallback;

final class PostDeselectCallback implements ResultCallback {
    private final FeedAdapter adapter;
    private final String key;
    private final FeedPostBean post;

    @Override
    public void onDone() {
        if ((adapter.pendingFlags.containsKey(key)) &&
            adapter.pendingFlags.get(key)) {
            adapter.pendingFlags.put(key, false);
            adapter.likePostAfterLogin(post);
        }
    }

    PostDeselectCallback(FeedAdapter adapter, String key, FeedPostBean post) {
        this.adapter = adapter;
        this.key = key;
        this.post = post;
    }
}
