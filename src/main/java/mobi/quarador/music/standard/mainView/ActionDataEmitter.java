/*
 * Builds the action list that an ActionFragment observable emits when subscribed. When the
 * fragment holds no actions yet it runs a full query; otherwise it asks only for actions newer
 * than the fragment's first one. A full load replaces the app-wide cache in SysApplication, and an
 * incremental load puts the new actions in front of that cache. The emitted list goes through the
 * fragment's bindStars, followed by a single onNext and then onComplete.
 */
package mobi.quarador.music.standard.mainView;

import com.amazonaws.services.dynamodbv2.model.ComparisonOperator;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.ArrayList;
import java.util.List;

import mobi.quarador.music.dynamodb.DDBManager;
import mobi.quarador.music.standard.application.SysApplication;
import mobi.quarador.music.standard.domain.NotzzActionBean;

final class ActionDataEmitter
  implements ObservableOnSubscribe<List<NotzzActionBean>>
{
  private final ActionFragment fragment;

  public final void subscribe(ObservableEmitter<List<NotzzActionBean>> emitter)
  {
    ActionFragment localActionFragment = this.fragment;
    List<NotzzActionBean> localList;
    // An empty fragment list means this is the first load, so it queries from id 0 with no
    // comparison and stores the result as the whole cache.
    if (localActionFragment.actionBeans.size() == 0)
    {
      localList = DDBManager.instance.queryActions(0L, null);
      SysApplication.getInstance().setCachedActions(localList);
    }
    else
    {
      // The element at index 0 is used as the newest known action, and GT asks only for higher
      // ids; for example, a first id of 120 returns 121 and up.
      localList = DDBManager.instance.queryActions(localActionFragment.actionBeans.get(0).getId(), ComparisonOperator.GT);
      SysApplication application = SysApplication.getInstance();
      if ((localList != null) && (localList.size() != 0))
      {
        List<NotzzActionBean> cachedList = application.getCachedActions();
        new StringBuilder("ActionFragment: cacheData:").append(cachedList);
        new StringBuilder("ActionFragment: actionData:").append(localList);
        if (cachedList == null)
          cachedList = new ArrayList<>();
        // Inserting at index 0 puts the newly fetched actions ahead of the cached ones; a null or
        // empty fetch leaves the cache untouched.
        cachedList.addAll(0, localList);
        application.setCachedActions(cachedList);
      }
    }
    // On the incremental path only the fetched slice is emitted, not the merged cache, and it may
    // be null or empty when nothing is new.
    emitter.onNext(localActionFragment.bindStars(localList));
    emitter.onComplete();
  }

  ActionDataEmitter(ActionFragment paramActionFragment)
  {
    this.fragment = paramActionFragment;
  }
}
