/*
 * Callback that opens the current post with the first super-star entry, index 0, preset as the
 * mentioned user. It passes the entry's userId boxed as a Long under mentionUserId and its user
 * name under mentionName.
 */
package mobi.quarador.music.standard;

import mobi.quarador.music.standard.application.AppCallback;
import mobi.quarador.music.standard.domain.SuperStarBean;
import mobi.quarador.music.standard.util.ActivityLauncher;
import mobi.quarador.music.standard.util.extendobject.ExtraBundle;

/**
 * Opens the post with the first mentioned user preset.
 */
final class MentionFirstCallback implements AppCallback {

    private final NotzzSinglePageActivity activity;

    MentionFirstCallback(NotzzSinglePageActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void execute() {
        // Needs at least one entry in the super-star list, and the entry is cast to SuperStarBean.
        SuperStarBean mention = (SuperStarBean) activity.feedPost.getSuperStars().get(0);
        ActivityLauncher.openSinglePost(activity, activity.feedPost, new ExtraBundle()
                .put("mentionUserId", Long.valueOf(mention.userId))
                .put("mentionName", mention.getUserName()));
    }
}
