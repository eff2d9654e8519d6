/*
 * Callback that opens the current post with the second super-star entry, index 1, preset as the
 * mentioned user. It passes the entry's userId boxed as a Long under mentionUserId and its user
 * name under mentionName.
 */
package mobi.quarador.music.standard;

import mobi.quarador.music.standard.application.AppCallback;
import mobi.quarador.music.standard.domain.SuperStarBean;
import mobi.quarador.music.standard.util.ActivityLauncher;
import mobi.quarador.music.standard.util.extendobject.ExtraBundle;

/**
 * Opens the post with the second mentioned user preset.
 */
final class MentionSecondCallback implements AppCallback {

    private final NotzzSinglePageActivity activity;

    MentionSecondCallback(NotzzSinglePageActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void execute() {
        // Needs at least two entries in the super-star list, and the entry is cast to
        // SuperStarBean.
        SuperStarBean mention = (SuperStarBean) activity.feedPost.getSuperStars().get(1);
        ActivityLauncher.openSinglePost(activity, activity.feedPost, new ExtraBundle()
                .put("mentionUserId", Long.valueOf(mention.userId))
                .put("mentionName", mention.getUserName()));
    }
}
