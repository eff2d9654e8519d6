/*
 * Completion callback that turns off the like shine on its stored view. It does this by calling
 * the static FeedAdapter.setLikeShining with false when the awaited work is done.
 */
package mobi.quarador.music.standard.mainView.comment;

import android.view.View;

import mobi.quarador.music.standard.util.task.ResultCallback;

final class HideViewCallback implements ResultCallback {
    private final FeedAdapter adapter;
    private final View view;

    @Override
    public void onDone() {
        FeedAdapter.setLikeShining(view, false);
    }

    HideViewCallback(FeedAdapter adapter, View view) {
        this.adapter = adapter;
        this.view = view;
    }
}
