package mobi.quarador.music.callback;

import io.swagger.client.feed.model.FeedComment;

/**
 * Outcome of a CommentPostTask, delivered on the main thread.
 */
public interface CommentCallback {
    void onSuccess(FeedComment comment);

    void onFailed(String error);

    /** The server refused the comment because the user is blocked. */
    void onBlocked();
}
