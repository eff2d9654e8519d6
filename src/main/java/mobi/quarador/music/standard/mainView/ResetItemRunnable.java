/*
 * Clears the selected row of the fragment's action adapter and redraws that row.
 */
package mobi.quarador.music.standard.mainView;

import mobi.quarador.music.standard.mainView.comment.NotzzActionAdapter;

public final class ResetItemRunnable
  implements Runnable
{
  private final ActionFragment fragment;

  public final void run()
  {
    NotzzActionAdapter notzzActionAdapter = this.fragment.actionAdapter;
    // The old position is read before it is reset so the correct row is notified; -1 means no
    // selection, and if nothing was selected, -1 is what gets notified.
    int position = notzzActionAdapter.selectedPosition;
    notzzActionAdapter.selectedPosition = -1;
    notzzActionAdapter.notifyItemChanged(position);
  }

  public ResetItemRunnable(ActionFragment paramActionFragment)
  {
    this.fragment = paramActionFragment;
  }
}
