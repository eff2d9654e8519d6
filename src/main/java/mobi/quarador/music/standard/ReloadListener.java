/*
 * Callback that reopens the more menu for the activity's current post by calling showMoreMenu with
 * activity.post.
 */
package mobi.quarador.music.standard;

import mobi.quarador.music.standard.application.AppCallback;

final class ReloadListener implements AppCallback {
    private final FanFeedSingleActivity activity;

    ReloadListener(FanFeedSingleActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void execute() {
        FanFeedSingleActivity activity = this.activity;
        
        activity.showMoreMenu(activity.post);
    }
}
