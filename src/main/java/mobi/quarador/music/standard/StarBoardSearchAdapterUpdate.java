/*
 * Runnable that, when run, clears the selection on the star board search activity's adapter.
 */
package mobi.quarador.music.standard;

final class StarBoardSearchAdapterUpdate implements Runnable {

	private final StarBoardSearchActivity activity;									// パラメータ：アクティビティ

	StarBoardSearchAdapterUpdate(StarBoardSearchActivity activity) { this.activity = activity; }

	@Override
    public final void run() {
		activity.adapter.clearSelection();
	}

}
