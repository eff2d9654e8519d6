/*
 * Handles boost events from a super-star item's comment menu, turning each into analytics logging
 * and the activity's loading spinner. A tap logs the event and then shows loading. A failure or
 * cancel hides it, and a failure that reports "isNoCredit" also redraws the list. On success the
 * item goes back to the adapter through onBoostCompleted.
 */
package mobi.quarador.music.standard.mainView.comment;

import java.util.HashMap;

import mobi.quarador.music.standard.application.SysApplication;
import mobi.quarador.music.standard.domain.SuperStarBean;
import mobi.quarador.music.standard.util.FanFeedUtils;
import mobi.quarador.music.standard.util.listener.BoostEvent;
import mobi.quarador.music.standard.util.listener.BoostListener;

final class CommentBoostOptionListener
  implements BoostListener
{
  final CommentAdapter adapter;
  final SuperStarBean item;

  CommentBoostOptionListener(CommentAdapter paramCommentAdapter, SuperStarBean paramSuperStarBean)
  {
    this.adapter = paramCommentAdapter;
    this.item = paramSuperStarBean;
  }

  @Override
  public final void onEvent(BoostEvent paramBoostEvent, HashMap<String, Object> paramHashMap)
  {
    switch (paramBoostEvent)
    {
    // There is no break here, so a tap logs the event and then runs the onCallApiStart code; both
    // events end with loading shown.
    case onClick:
      SysApplication.getInstance().analytics.logEvent("CommentPortraitBoostMenuItemTap", paramHashMap);
      // falls through to show the loading state
    case onCallApiStart:
      this.adapter.activity.setLoading(true);
      break;
    case onFail:
      // Only the presence of the "isNoCredit" key matters, not its value. With it, the list is
      // redrawn before the fall-through hides the loading state.
      if ((paramHashMap != null) && (paramHashMap.containsKey("isNoCredit")))
        this.adapter.notifyDataSetChanged();
      // falls through to hide the loading state
    case onCancel:
      this.adapter.activity.setLoading(false);
      break;
    case onIAPSuccess:
      FanFeedUtils.logPurchase("Comment");
      break;
    // A long-press release only logs the event and leaves the loading state as it is.
    case onReleaseLongPress:
      SysApplication.getInstance().analytics.logEvent("CommentPortraitBoostMenuItemPress", paramHashMap);
      break;
    default:
      break;
    }
  }

  @Override
  public final void onSuccess(int paramInt)
  {
    // The int argument is not used; success always completes the boost for the item captured at
    // construction.
    this.adapter.onBoostCompleted(this.item);
  }
}
