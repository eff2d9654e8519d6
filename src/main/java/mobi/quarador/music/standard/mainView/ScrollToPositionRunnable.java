/*
 * Scrolls the fragment's recycler view to a stored position, clamped to the adapter's range.
 */
package mobi.quarador.music.standard.mainView;

final class ScrollToPositionRunnable
  implements Runnable
{
  private final ActionFragment fragment;
  private final int position;

  public final void run()
  {
    ActionFragment localActionFragment = this.fragment;
    int position = this.position;
    int itemCount = localActionFragment.actionAdapter.getItemCount() - 1;
    // Negative or too-large values go to the last item; for example, 12 with 10 items scrolls to
    // 9. With an empty adapter the target becomes -1.
    if ((position < 0) || (position > itemCount))
      position = itemCount;

    localActionFragment.recyclerView.scrollToPosition(position);
  }

  ScrollToPositionRunnable(ActionFragment paramActionFragment, int paramInt)
  {
    this.fragment = paramActionFragment;
    this.position = paramInt;
  }
}
