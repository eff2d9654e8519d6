/*
 * Receives the result of the boost request that FanFeedBoostManager.callBoostApi starts and
 * applies it to local state. On success it adds the granted stars to the booster's SuperStarBean,
 * to the last comment's user and meta, and to the cached feed of the post. It also merges the
 * booster into that feed's star list, posts a boostSuccess event on the default EventBus and
 * reports the added count. On error it refreshes the balance when stars were lacking, shows a
 * toast chosen by error code and reports onFail. Both paths clear manager.isBoostRunning, which
 * lets the next callBoostApi through.
 */
package mobi.quarador.music.standard.util;

import android.util.Log;
import android.widget.Toast;

import quarador.android.a601nikitamirzani.R;

import io.swagger.client.fanfeed.model.FanFeedBoostResult;
import io.swagger.client.fanfeed.model.FanFeedComment;
import io.swagger.client.fanfeed.model.FanFeedCommentMeta;
import io.swagger.client.fanfeed.model.FanFeedUser;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import mobi.quarador.music.api.ApiResultListener;
import mobi.quarador.music.standard.application.SysApplication;
import mobi.quarador.music.standard.domain.FanFeedBean;
import mobi.quarador.music.standard.domain.SuperStarBean;
import mobi.quarador.music.standard.event.EventType;
import mobi.quarador.music.standard.event.PostEvent;
import mobi.quarador.music.standard.util.extendobject.ToastUtils;
import mobi.quarador.music.standard.util.listener.BoostEvent;
import mobi.quarador.music.standard.util.listener.BoostListener;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

final class BoostApiCallback implements ApiResultListener {

    final FanFeedBoostManager manager;
    final SuperStarBean superStar;
    final BoostListener listener;

    /*onSuccess*/
    @Override
    public final void onSuccess(Object param) {
        // Any other result type, null included, counts as failure, and no local count changes.
        if (!(param instanceof FanFeedBoostResult)) {
            if (listener != null) {
                listener.onEvent(BoostEvent.onFail, null);
            }
        } else {
            FanFeedBoostResult boostResult = (FanFeedBoostResult) param;
            SysApplication.getInstance().updateStarBalance((double) boostResult.getRemainingStar().longValue());
            int count1 = boostResult.getSuperStarCount();
            // count1 is the number of stars this boost added and count2 the new total. For
            // example, starCount 7 and a result of 3 give 10, which is stored back on superStar.
            int count2 = superStar.starCount + count1;
            superStar.starCount = count2;
            FanFeedComment lastComment = superStar.lastFanFeedComment;
            if (lastComment != null) {
                FanFeedUser user = lastComment.getUser();
                if (user != null) {
                    user.setSuperstarCount(count2);
                    // The self count on the comment meta is set only when that comment's user is
                    // the signed-in profile.
                    if (user.getMemberAppProfileId().longValue() == SysApplication.currentProfileId) {
                        FanFeedCommentMeta meta = lastComment.getMeta();
                        if (meta != null) {
                            meta.setSelfSuperstarCount(count2);
                        }
                    }
                }
            }

            FanFeedBean feed = SysApplication.getInstance().getFanFeed(superStar.postId);
            if (feed != null) {
                // The post total grows by the added stars, so 40 plus 3 gives 43. The self total
                // grows only when the booster is the current profile.
                feed.setSuperstarCount(feed.superstarCount + count1);
                if (superStar.userId == SysApplication.currentProfileId) {
                    feed.selfSuperstarCount += count1;
                }
                List<SuperStarBean> stars = feed.superStarList;
                boolean exists = false;
                Iterator starIterator = stars.iterator();
                while (true) {
                    if (!starIterator.hasNext()) {
                        break;
                    }
                    SuperStarBean star = (SuperStarBean) starIterator.next();
                    // Entries are matched by userId. The first match takes the booster's new total
                    // and the search stops.
                    if (star.userId == superStar.userId) {
                        star.starCount = superStar.starCount;
                        exists = true;
                        break;
                    }
                }
                if (!exists) {
                    // A booster not yet in the list is appended as this same SuperStarBean object.
                    stars.add(superStar);
                }

                // The list is sorted again after every merge, because the updated or appended
                // entry may now belong at another place in the order.
                FanFeedUtils.sortSuperStars(stars, false);
            }

            EventBus eventBus = EventBus.getDefault();
            PostEvent event = new PostEvent(EventType.boostSuccess);
            event.superStar = superStar;
            eventBus.post(event);
            if (listener != null) {
                listener.onSuccess(count1);
            }
        }
        // Cleared after onSuccess, so a boost started from inside onSuccess is dropped.
        manager.isBoostRunning = false;
    }

    /*onError*/
    @Override
    public final void onError(Object param) {
        boolean isNoCredit = false;
        if (param instanceof FanFeedBoostResult) {
            FanFeedBoostResult boostResult = (FanFeedBoostResult) param;
            // Only a result that reports lacking stars marks the error as no-credit and refreshes
            // the balance.
            if (boostResult.getLackStar() > 0) {
                SysApplication.getInstance().updateStarBalance((double) boostResult.getRemainingStar().longValue());
                isNoCredit = true;
            }
        }

        int errorCode = -1;
        if (param != null) {
            try {
                // The error code is read by parsing param's string form as JSON. A parse failure
                // is logged and leaves -1.
                errorCode = (new JSONObject(String.valueOf(param))).optInt("error");
            } catch (Exception err) {
                Log.e(manager.TAG, "callBoostAPI json parser: ", err);
            }
        }
        switch (errorCode) {
            // 140001 selects the post_not_exist toast. Every other code, -1 included, selects
            // BoostFailToast.
            case 140001:
                ToastUtils.makeText(SysApplication.getInstance(), R.string.post_not_exist, Toast.LENGTH_SHORT).show();
                break;
            default:
                ToastUtils.makeText(SysApplication.getInstance(), R.string.BoostFailToast, Toast.LENGTH_SHORT).show();
                break;
        }

        // The flag is cleared before the listener runs, so a boost started from inside onEvent
        // here is not dropped.
        manager.isBoostRunning = false;
        if (listener != null) {
            HashMap<String, Object> errorCallbackMap = null;
            // The map stays null unless the failure was no-credit, in which case it carries
            // isNoCredit=true.
            if (isNoCredit) {
                errorCallbackMap = new HashMap<>();
                errorCallbackMap.put("isNoCredit", true);
            }
            listener.onEvent(BoostEvent.onFail, errorCallbackMap);
        }

    }

    BoostApiCallback(FanFeedBoostManager manager, SuperStarBean superStar, BoostListener listener) {
        this.manager = manager;
        this.superStar = superStar;
        this.listener = listener;
    }
}
