package mobi.quarador.music.standard.mainView.comment;

/**
 * Both results are ignored. The reply has already been removed from the list, and nothing is
 * restored when the delete fails.
 */
final class ReplyRequestCallback implements DeleteCommentCallback {
    final CommentReplyAdapter adapter;

    ReplyRequestCallback(CommentReplyAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onSuccess() {
        // The result of the delete request is not used.
    }

    @Override
    public final void onFailure() {
        // The result of the delete request is not used.
    }
}
