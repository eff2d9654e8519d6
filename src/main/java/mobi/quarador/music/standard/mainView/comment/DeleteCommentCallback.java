/*
 * Outcome hook that DeleteCommentTask calls after a reply deletion request finishes.
 */
package mobi.quarador.music.standard.mainView.comment;

interface DeleteCommentCallback {
    void onSuccess();

    void onFailure();
}
