/*
 * A Runnable that calls refresh(false) on its ActionFragment, so the refresh can be posted to run
 * later.
 */
package mobi.quarador.music.standard.mainView;

final class RefreshRunnable
  implements Runnable
{
  private final ActionFragment fragment;

  public final void run()
  {
    this.fragment.refresh(false);
  }

  RefreshRunnable(ActionFragment paramActionFragment)
  {
    this.fragment = paramActionFragment;
  }
}
