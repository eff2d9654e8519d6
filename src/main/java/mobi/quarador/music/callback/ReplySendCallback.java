package mobi.quarador.music.callback;

import io.swagger.client.feed.model.FeedReply;

/**
 * Outcome of a SendReplyTask, delivered on the main thread.
 */
public interface ReplySendCallback {
    void onReplySent(FeedReply reply);

    void onFailed(String reason);

    /** The server refused the reply because the user is blocked. */
    void onBlocked();
}
