/*
 * Click handler for the boost button. A user who has not boosted this post yet gets one free
 * boost, sent straight to the boost API with a CommentBoostListener. A user who has boosted before
 * sees the options popup instead. The tap is tracked first, tagged with the post id and whether it
 * was free.
 */
package mobi.quarador.music.standard;

import android.view.View;

import com.talmetec.EventParams;

import mobi.quarador.music.standard.application.SysApplication;
import mobi.quarador.music.standard.util.BoostManager;

final class CommentBoostClickListener implements View.OnClickListener {

	private final CommentActivity activity;											// パラメータ：アクティビティ

	CommentBoostClickListener(CommentActivity activity) { this.activity = activity; }

	/**
	 * Boostボタンのクリック
	 */
	@Override
	public final void onClick(View view) {
		int totalBoostCount;
		// A missing getMe() counts as zero boosts, so that user also takes the free path.
		if (activity.post.getMe() != null) {
			totalBoostCount = activity.post.getMe().getBoosted().intValue();			// 総Boost回数を取得
		} else {
			totalBoostCount = 0;
		}

		boolean free;
		if (totalBoostCount == 0) {
			free = true;
		} else {
			free = false;
		}
		SysApplication.getInstance().eventTracker.track("CommentInputBoostTap", new EventParams().withPostId(activity.post.getPostId()).withFree(free));

		if (free) {
			BoostManager.getInstance().callBoostApi(activity.getMySuperstar2(), 1, new CommentBoostListener(activity));
		} else {
			activity.showOptionsPopup();
		}

	}

}
