package mobi.quarador.music.standard.mainView.comment;

import java.util.HashMap;

import mobi.quarador.music.standard.application.SysApplication;
import mobi.quarador.music.standard.domain.SuperStarBean;
import mobi.quarador.music.standard.util.FanFeedUtils;
import mobi.quarador.music.standard.util.listener.BoostEvent;
import mobi.quarador.music.standard.util.listener.BoostListener;

/**
 * Boost callbacks for a comment portrait menu item. A tap and a long-press release are logged
 * under separate analytics event names.
 */
final class CommentAdapter$4
  implements BoostListener
{
  final CommentAdapter adapter;
  final SuperStarBean item;

  CommentAdapter$4(CommentAdapter paramCommentAdapter, SuperStarBean paramSuperStarBean)
  {
    this.adapter = paramCommentAdapter;
    this.item = paramSuperStarBean;
  }

  @Override
  public final void onApiEvent(BoostEvent paramBoostEvent, HashMap<String, Object> paramHashMap)
  {
    switch (paramBoostEvent)
    {
    case onClick:
      // A tap is logged, then falls through so it also shows the loading state, the same as
      // onCallApiStart.
      SysApplication.getInstance().analytics.logEvent("CommentPortraitBoostMenuItemTap", paramHashMap);
      // falls through to show the loading state
    case onCallApiStart:
      this.adapter.activity.showLoading(true);
      break;
    case onFail:
      if ((paramHashMap != null) && (paramHashMap.containsKey("isNoCredit")))
        this.adapter.notifyDataSetChanged();
      // falls through to hide the loading state
    case onCancel:
      this.adapter.activity.showLoading(false);
      break;
    // A completed purchase is only logged and leaves the loading state unchanged.
    case onIAPSuccess:
      FanFeedUtils.logPurchase("Comment");
      break;
    case onReleaseLongPress:
      SysApplication.getInstance().analytics.logEvent("CommentPortraitBoostMenuItemPress", paramHashMap);
      break;
    default:
      break;
    }
  }

  @Override
  public final void onApiSuccess(int paramInt)
  {
    CommentAdapter.access$2900(this.adapter, this.item);
  }
}
