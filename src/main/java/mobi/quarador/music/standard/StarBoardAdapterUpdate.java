/*
 * Runnable that, when run, clears the selection on the star board activity's adapter.
 */
package mobi.quarador.music.standard;

final class StarBoardAdapterUpdate implements Runnable {

	private final StarBoardActivity activity;										// パラメータ：アクティビティ

	StarBoardAdapterUpdate(StarBoardActivity activity) { this.activity = activity; }

	@Override
    public final void run() {
		activity.adapter.clearSelection();
	}

}
