/*
 * Turns boost events for one super-star item into the loading state and analytics of
 * CommentAdapter's activity. A tap logs the event and shows loading. A failure or cancel hides
 * loading. A successful boost passes the item captured at construction to the adapter's
 * onBoostCompleted.
 */
package mobi.quarador.music.standard.mainView.comment;

import java.util.HashMap;

import mobi.quarador.music.standard.application.SysApplication;
import mobi.quarador.music.standard.domain.SuperStarBean;
import mobi.quarador.music.standard.util.FanFeedUtils;
import mobi.quarador.music.standard.util.listener.BoostEvent;
import mobi.quarador.music.standard.util.listener.BoostListener;

/**
 * This has the same handling as ExtraBoostOptionListener. Start-of-call and long-press release events do
 * nothing.
 */
final class OptionsCloseListener
  implements BoostListener
{
  final CommentAdapter adapter;
  final SuperStarBean item;

  OptionsCloseListener(CommentAdapter paramCommentAdapter, SuperStarBean paramSuperStarBean)
  {
    this.adapter = paramCommentAdapter;
    this.item = paramSuperStarBean;
  }

  @Override
  public final void onEvent(BoostEvent paramBoostEvent, HashMap<String, Object> paramHashMap)
  {
    switch (paramBoostEvent)
    {
    // The list is redrawn only when the event map holds an "isNoCredit" key; a null map skips
    // this. Either way the case falls through to hide loading.
    case onFail:
      if ((paramHashMap != null) && (paramHashMap.containsKey("isNoCredit")))
        this.adapter.notifyDataSetChanged();
      // falls through to hide the loading state
    case onCancel:
      this.adapter.activity.setLoading(false);
      break;
    case onIAPSuccess:
      FanFeedUtils.logPurchase("Comment");
      break;
    // Here loading is shown inside the tap case itself, because no onCallApiStart case precedes it
    // to fall into.
    case onClick:
      SysApplication.getInstance().analytics.logEvent("CommentPortraitBoostMenuItemTap", paramHashMap);
      this.adapter.activity.setLoading(true);
      break;
    default:
      break;
    }
  }

  @Override
  public final void onSuccess(int paramInt)
  {
    // The int passed in is ignored.
    this.adapter.onBoostCompleted(this.item);
  }
}
