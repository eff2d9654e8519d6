/*
 * Success handler for ActionFragment's new-data load. An empty result only ends the loading flag.
 * When deep-link ids are pending, it first asks for fan names and hands the list to
 * FanNamesListener. Otherwise the list is prepended to the fragment's data.
 */
package mobi.quarador.music.standard.mainView;

import io.reactivex.functions.Consumer;

import java.util.List;

import mobi.quarador.music.api.MembershipApi;
import mobi.quarador.music.standard.domain.NotzzActionBean;

final class LoadNewDataConsumer
  implements Consumer<List<NotzzActionBean>>
{
  private final ActionFragment fragment;

  public final void accept(List<NotzzActionBean> paramList)
  {
    ActionFragment actionFragment = this.fragment;
    new StringBuilder("loadNewData(), result: ").append(paramList);
    // A null or empty result clears the flag here; the other two paths do not change the flag in
    // this method.
    if ((paramList == null) || (paramList.size() == 0))
    {
      actionFragment.isNewDataLoading = false;
      return;
    }

    if ((actionFragment.deepLinkIds != null) && (actionFragment.deepLinkIds.size() > 0))
    {
      // The fetched list goes to FanNamesListener together with the fragment, and nothing is
      // prepended on this path.
      MembershipApi.getInstance().fetchFansByNames(actionFragment.deepLinkIds, new FanNamesListener(actionFragment, paramList));
      return;
    }

    actionFragment.prependData(paramList);
  }

  LoadNewDataConsumer(ActionFragment paramActionFragment)
  {
    this.fragment = paramActionFragment;
  }
}
