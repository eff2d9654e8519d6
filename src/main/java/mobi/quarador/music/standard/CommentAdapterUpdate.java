/*
 * Runnable that, when run, clears the boost selection on the comment adapter of the given
 * activity.
 */
package mobi.quarador.music.standard;

final class CommentAdapterUpdate implements Runnable {

	private final CommentActivity activity;											// パラメータ：アクティビティ

	CommentAdapterUpdate(CommentActivity activity) { this.activity = activity; }

	@Override
	public final void run() {
		activity.commentAdapter.clearBoostSelection();
	}

}
