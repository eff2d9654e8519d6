package mobi.quarador.music.standard.mainView.comment;

import java.util.HashMap;

import mobi.quarador.music.standard.application.SysApplication;
import mobi.quarador.music.standard.domain.SuperStarBean;
import mobi.quarador.music.standard.util.FanFeedUtils;
import mobi.quarador.music.standard.util.listener.BoostEvent;
import mobi.quarador.music.standard.util.listener.BoostListener;

/**
 * This works like CommentBoostOptionListener, except that onCallApiStart and onReleaseLongPress fall to
 * default and are ignored. The options' third button (once OptionsCloseListener, the same code)
 * uses it too.
 */
final class ExtraBoostOptionListener
  implements BoostListener
{
  final CommentAdapter adapter;
  final SuperStarBean item;

  ExtraBoostOptionListener(CommentAdapter paramCommentAdapter, SuperStarBean paramSuperStarBean)
  {
    this.adapter = paramCommentAdapter;
    this.item = paramSuperStarBean;
  }

  @Override
  public final void onEvent(BoostEvent paramBoostEvent, HashMap<String, Object> paramHashMap)
  {
    switch (paramBoostEvent)
    {
    case onFail:
      // Only "isNoCredit" failures redraw the whole list. All failures fall through to hide
      // loading.
      if ((paramHashMap != null) && (paramHashMap.containsKey("isNoCredit")))
        this.adapter.notifyDataSetChanged();
      // falls through to hide the loading state
    case onCancel:
      this.adapter.activity.setLoading(false);
      break;
    case onIAPSuccess:
      FanFeedUtils.logPurchase("Comment");
      break;
    case onClick:
      SysApplication.getInstance().analytics.logEvent("CommentPortraitBoostMenuItemTap", paramHashMap);
      // A tap is the only event that shows loading here, because onCallApiStart is not handled.
      this.adapter.activity.setLoading(true);
      break;
    default:
      break;
    }
  }

  @Override
  public final void onSuccess(int paramInt)
  {
    this.adapter.onBoostCompleted(this.item);
  }
}
