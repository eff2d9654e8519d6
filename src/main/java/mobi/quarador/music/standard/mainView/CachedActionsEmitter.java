/*
 * Emits the action list held in SysApplication's app-wide cache, then completes. Only when nothing
 * is cached yet does it run a full query and store the result. The list is passed through the
 * fragment's bindStars before it is emitted.
 */
package mobi.quarador.music.standard.mainView;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.List;

import mobi.quarador.music.dynamodb.DDBManager;
import mobi.quarador.music.standard.application.SysApplication;
import mobi.quarador.music.standard.domain.NotzzActionBean;

final class CachedActionsEmitter
  implements ObservableOnSubscribe<List<NotzzActionBean>>
{
  private final ActionFragment fragment;

  public final void subscribe(ObservableEmitter<List<NotzzActionBean>> emitter)
  {
    ActionFragment localActionFragment = this.fragment;
    List<NotzzActionBean> result = SysApplication.getInstance().getCachedActions();
    // Only a null cache triggers the full query (id 0, no comparison); an empty but non-null cache
    // is emitted as it is.
    if (result == null) {
      result = DDBManager.instance.queryActions(0L, null);
      SysApplication.getInstance().setCachedActions(result);
    }
    emitter.onNext(localActionFragment.bindStars(result));
    emitter.onComplete();
  }

  CachedActionsEmitter(ActionFragment paramActionFragment)
  {
    this.fragment = paramActionFragment;
  }
}
