/*
 * Error handler for ActionFragment's new-data load; it clears isNewDataLoading so a later load can
 * start, and drops the error.
 */
package mobi.quarador.music.standard.mainView;

import io.reactivex.functions.Consumer;

final class LoadErrorConsumer
  implements Consumer<Throwable>
{
  private final ActionFragment fragment;

  public final void accept(Throwable paramThrowable)
  {
      fragment.isNewDataLoading = false;
  }

  LoadErrorConsumer(ActionFragment paramActionFragment)
  {
      fragment = paramActionFragment;
  }
}
