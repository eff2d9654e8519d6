/*
 * Pull-to-refresh handler that resets the comment screen's paging, mention and selection state and
 * then reloads the comments from the start. All of this is skipped while the initial load is still
 * running.
 */
package mobi.quarador.music.standard;

final class CommentRefreshListener implements com.refresh.OnRefreshListener {

	private final CommentActivity activity;											// パラメータ：アクティビティ

	CommentRefreshListener(CommentActivity activity) { this.activity = activity; }

	/**
	 * 更新機能を利用したときの更新
	 */
	@Override
	public final void onRefresh() {
		// This flag is set even when the refresh is skipped because initialization is running.
		activity.isLoadingMore = true;

		if (!activity.isInitRunning) {

			if (activity.commentAdapter != null) {
				activity.commentAdapter.selectedPosition = -1;					// 再生中の位置をリセット
			}

			CommentActivity.reachedEnd = true;									// フラグをtrueにリセット

			activity.mentionUserId = 0L;										// メンションユーザIdをリセット

			activity.commentOffset = 0;											// コメントのオフセットをクリア

			// A missing getMe() counts as zero boosts when the star count is refreshed.
			int totalBoostCount;
			if (activity.post.getMe() != null) {
				totalBoostCount = activity.post.getMe().getBoosted().intValue();		// 総Boost回数を取得
			} else {
				totalBoostCount = 0;
			}
			activity.updateStarCount(totalBoostCount);

			// The old comments are removed before loadInitialComments is called, with the offset
			// already back at 0.
			activity.post.comments.clear();										// Postオブジェクトの、全コメントをクリア

			activity.loadInitialComments();										// コメントの初期ロード
		}
	}

}
