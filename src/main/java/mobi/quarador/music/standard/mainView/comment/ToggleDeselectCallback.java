/*
 * Runs after the toggle listener's delay. If the post's pending flag is still true, no second tap
 * arrived, so it clears the flag and likes the post through likePostAfterLogin.
 */
package mobi.quarador.music.standard.mainView.comment;

import mobi.quarador.music.standard.domain.FeedPostBean;
import mobi.quarador.music.standard.util.task.ResultCallback;

final class ToggleDeselectCallback implements ResultCallback {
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

    ToggleDeselectCallback(FeedAdapter adapter, String key, FeedPostBean post) {
        this.adapter = adapter;
        this.key = key;
        this.post = post;
    }
}
