/*
 * Binds the boost buttons (top, max, and a single tap that can also be held) inside a parent view
 * or popup, and drives the boost flow behind them. boost() checks credit and goes either to
 * confirmBoost, which may ask for confirmation, or to doBoost, which buys credits and loops back.
 * Both paths end in callBoostApi, which posts the boost and updates the cached feed post, the
 * superstar list and the shared credit. Shared state links the steps: boostRunning blocks
 * overlapping requests, the static scheduler marks a hold in progress, boostStarCount carries the
 * held count into the release dialog, and currentUserId suppresses repeat confirmations.
 */
package mobi.quarador.music.standard.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;

import quarador.android.a601nikitamirzani.R;

import io.swagger.client.feed.model.FeedPostMe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import mobi.quarador.music.api.MembershipApi;
import mobi.quarador.music.callback.AddSuperStarCallback;
import mobi.quarador.music.callback.ApiResultCallback;
import mobi.quarador.music.callback.model.AddSuperStarResult;
import mobi.quarador.music.config.AppConfig;
import mobi.quarador.music.standard.application.SysApplication;
import mobi.quarador.music.standard.crypto.CryptoUtil;
import mobi.quarador.music.standard.domain.FeedPostBean;
import mobi.quarador.music.standard.domain.SuperStarBean;
import mobi.quarador.music.standard.event.SuperstarChangeEvent;
import mobi.quarador.music.standard.environment.EnvironmentManager;
import mobi.quarador.music.standard.mainView.NotzzFragment;
import mobi.quarador.music.standard.util.listener.BoostEvent;
import mobi.quarador.music.standard.util.listener.BoostListener;
import mobi.quarador.music.standard.util.listener.IapListener;
import mobi.quarador.music.standard.util.listener.IapStatus;

import org.greenrobot.eventbus.EventBus;

public final class BoostManager {

    private String tag = "FeedBoostManager";

    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static BoostManager instance;

    Toast toast;

    /**
     * True while a boost request is in flight. Both result callbacks and every early failure path
     * reset it, because callBoostApi ignores calls while it stays true.
     */
    boolean boostRunning;
    /**
     * Set to 1 by startAnimation and overwritten by each BoostAnimator tick. Touch release reads
     * it for the dialog text, and BoostConfirmCallback reads it again on confirm.
     */
    int boostStarCount;
    /**
     * Non-null only while a hold animation runs. The touch handlers use that to tell the release
     * of a hold from a plain tap.
     */
    static ScheduledExecutorService scheduler;

    public static BoostManager getInstance() {
        if (instance == null) {
            instance = new BoostManager();
        }

        return instance;
    }

    // user id of the last confirmed boost
    long currentUserId;

    /**
     * Returns without changes when user, parentView or buttonContainerView is null. Each of the
     * top and max buttons is hidden when its amount is zero or less. The tap button is always
     * wired up, and the parent view is made visible at the end.
     */
    public final void bindButtons(final Context context, final SuperStarBean user, View parentView, View buttonContainerView, int topAmount, BoostListener topListener, int normalAmount, BoostListener normalListener, final BoostListener tapListener) {

        if (user == null || parentView == null || buttonContainerView == null) { return; }

        // Clears any hold left from an earlier binding. A stale non-null scheduler would make the
        // next release open a confirm dialog.
        stopAnimation();

        long userId = user.userId;
        String userName = user.getUserName();

        new StringBuilder("user - id: ").append(userId).append(", name: ").
                append(userName).append(", #1 star: ").
                append(topAmount).append(", maxStar: ").append(normalAmount);

        // first button
        {
            View firstBtn = parentView.findViewById(R.id.vFirstButton);
            if (topAmount <= 0)
            {
                firstBtn.setVisibility(View.GONE);
            }
            else
            {
                ((TextView)firstBtn.findViewById(R.id.tvFirstButtonSuperstar)).setText(FanFeedUtils.formatSuperstar(topAmount, true));
                ((TextView)firstBtn.findViewById(R.id.tvFirstButtonCredit)).setText(String.valueOf( topAmount * 10));
                // The buy-credit hint shows only when topAmount exceeds normalAmount, e.g. 12
                // against 8 shows it, and 8 against 8 hides it.
                firstBtn.findViewById(R.id.tvFirstButtonBuyCredit).setVisibility((topAmount > normalAmount ? View.VISIBLE : View.GONE));
                firstBtn.setVisibility(View.VISIBLE);

                // With a null listener the button stays visible but gets no click listener.
                firstBtn.setOnClickListener(topListener == null ? null : new BoostToFirstListener(this, topListener, user, topAmount, context, userName));
            }
        }

        // max button
        {
            View maxBtn =  parentView.findViewById(R.id.vMaxButton);
            if (normalAmount <= 0)
            {
                maxBtn.setVisibility(View.GONE);
            }
            else
            {
                ((TextView)maxBtn.findViewById(R.id.tvMaxButtonSuperstar)).setText(FanFeedUtils.formatSuperstar(normalAmount, true));
                ((TextView)maxBtn.findViewById(R.id.tvMaxButtonCredit)).setText(String.valueOf(normalAmount * 10));
                maxBtn.setVisibility(View.VISIBLE);
                maxBtn.setOnClickListener(normalListener == null ? null : new BoostAllStarsListener(this, normalListener, user, normalAmount, context, userName));
            }
        }

        // tap button
        {
            final String boostMessage;

            // no confirm message when boosting oneself or the last confirmed user
            if (userId == SysApplication.myUserId || userId == currentUserId) { boostMessage = null; }
            else {
                // The message is filled with the user's name. confirmBoost shows it as a confirm
                // dialog before the request.
                boostMessage =
                        String.format(
                                SysApplication.getInstance().getString(R.string.boost_friend),
                                userName);
            }

            View boostButton = parentView.findViewById(R.id.vOneButton);
            // The tap button's buy-credit hint is the reverse of the max button's visibility: it
            // shows exactly when normalAmount is zero or less.
            boostButton.findViewById(R.id.tvOneButtonBuyCredit).setVisibility((normalAmount <= 0 ? View.VISIBLE : View.GONE));
            boostButton.setOnClickListener(new BoostOneNamedListener(this, tapListener, user, context, boostMessage));
            boostButton.setOnLongClickListener(new StarLongClickListener(this, context));
            boostButton.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_CANCEL:
                        case MotionEvent.ACTION_UP:
                            // Only a release that ends a running hold opens the dialog; a plain
                            // tap leaves scheduler null and falls through to the click listener.
                            if (scheduler != null) {
                                scheduler.shutdownNow();
                                // Nulled right away, so a later UP or CANCEL for the same gesture
                                // does not show a second dialog.
                                scheduler = null;

                                // Picks the self-boost wording when the post owner is the current
                                // user; the friend wording also names the user.
                                boolean myNotzz = user.userId == SysApplication.myUserId;

                                DialogUtil.showConfirmDialogWithTitle(context, null,
                                        myNotzz
                                                ? String.format(context.getString(R.string.BoostConfirmDBText), boostStarCount, context.getString(R.string.CurrencySuperstar))
                                                : String.format(context.getString(R.string.BoostFriendConfirmDBText), boostStarCount, context.getString(R.string.CurrencySuperstar), user.getUserName()),
                                        context.getString(R.string.boost),
                                        new BoostConfirmCallback(BoostManager.this, tapListener, user, context));
                            }
                            break;
                    }
                    // Returning false leaves the event unconsumed, so the click and long-click
                    // listeners still receive it.
                    return false;
                }
            });

            buttonContainerView.setBackgroundResource(R.color.color_super_star_bar_background);

            parentView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * With enough credit, the boost goes to confirmation. Otherwise the showNoCreditDialog feature
     * flag decides whether a no-credit dialog appears before the purchase, or the purchase starts
     * at once.
     */
    final void boost(final Context context, final SuperStarBean user, final int starIndex, final String message, final BoostListener listener)
    {

        if (FanFeedUtils.hasEnoughCredit(starIndex))
        {
            confirmBoost(context, user, starIndex, message, listener);
        }
        else
        {
            if (!AppConfig.instance.features.showNoCreditDialog)
            {
                doBoost(context, user, starIndex, message, listener);
            }
            else
            {
                if (listener != null) { listener.onEvent(BoostEvent.onShowNoCreditDialog, null); }

                DialogUtil.showConfirmDialog(context,
                        SysApplication.getInstance().getString(R.string.boost_no_stars),
                        SysApplication.getInstance().getString(R.string.boost_no_stars_button),
                        new CancelCallback() {
                            @Override
                            public void onConfirm() {
                                doBoost(context, user, starIndex, message, listener);
                            }

                            @Override
                            public void onCancel() {
                                if (listener != null) { listener.onEvent(BoostEvent.onCancel, null); }
                            }

                        });
            }
        }
    }

    /**
     * A null or empty message posts immediately. Otherwise onShowConfirmDialog is reported and a
     * dialog must be confirmed first.
     */
    final void confirmBoost(final Context context, final SuperStarBean user, final int starIndex, final String message, final BoostListener listener) {

        if (TextUtils.isEmpty(message))
        {
            callBoostApi(user, starIndex, listener);
        }
        else
        {
            if (listener != null) { listener.onEvent(BoostEvent.onShowConfirmDialog, null); }

            DialogUtil.showConfirmDialog(context,
                    message,
                    SysApplication.getInstance().getString(R.string.BoostDBConfirm),
                    new CancelCallback() {
                        @Override
                        public void onConfirm() {
                            // Recorded only on an explicit confirmation. The next bindButtons for
                            // this user then builds no message, which skips this dialog.
                            currentUserId = user.userId;

                            callBoostApi(user, starIndex, listener);
                        }

                        @Override
                        public void onCancel() {
                            if (listener != null) { listener.onEvent(BoostEvent.onCancel, null); }
                        }

                    });
        }
    }

    /**
     * Buys starIndex × 10 credits, e.g. 5 stars buys 50. On success, credit is rechecked: if
     * enough, the flow returns to confirmBoost, so any confirmation message still appears; if
     * still short, doBoost runs again for another purchase.
     */
    final void doBoost(final Context context, final SuperStarBean user, final int starIndex, final String message, final BoostListener listener)
    {
        IapListener iapCallbackListener = new IapListener() {
            @Override
            public void onStatus(IapStatus iapStatus) {
                switch (iapStatus) {

                    case onSuccess:
                        if (listener != null) { listener.onEvent(BoostEvent.onIAPSuccess, null); }

                        if (FanFeedUtils.hasEnoughCredit(starIndex))
                        {
                            confirmBoost(context, user, starIndex, message, listener);
                        }
                        else
                        {
                            doBoost(context, user, starIndex, message, listener);
                        }
                        break;

                    case onCancel:
                        if (listener != null) { listener.onEvent(BoostEvent.onCancel, null); }
                        break;

                    case onFail:
                        if (listener != null) { listener.onEvent(BoostEvent.onFail, null); }

                }

            }
        };

        // If the purchase manager is not set up, initInstance2 takes the same amount and listener
        // instead.
        if (IapManager.instance != null && IapManager.instance.setupDone)
        {
            IapManager.instance.purchaseHearts(starIndex * 10, iapCallbackListener);
        }
        else
        {
            IapManager.initInstance2(starIndex * 10, iapCallbackListener);
        }
    }

    /**
     * Does nothing while a previous request is still in flight. Otherwise it sets boostRunning and
     * builds the result callback. It then validates the account and post id and enqueues an
     * encrypted form POST. Every exit after the flag is set goes through the callback, which
     * clears the flag.
     */
    public final void callBoostApi(final SuperStarBean user, final int starIndex, final BoostListener listener)
    {
                new StringBuilder("callBoostAPI() ==> isBoostRunning: ").append(boostRunning);

                if (!boostRunning)
                {
                    boostRunning = true;

                    // POST API
                    if (listener != null) { listener.onEvent(BoostEvent.onCallApiStart, null); }

                    // The post id is sent as notzz_id, and the boosted user's id as boost_to_id.
                    long notzzId = user.postId;
                    long beBoostUserId = user.userId;

                    ApiResultCallback callback = new ApiResultCallback() {
                        @Override
                        public void onSuccess(Object data) {
                            // A success payload of any other type is handled as a failure with
                            // null data: the flag is reset and onFail is reported without params.
                            if (!(data instanceof AddSuperStarResult))
                            {
                                onFailure(null);
                            }
                            else
                            {
                                AddSuperStarResult result = (AddSuperStarResult) data;

                                SysApplication.getInstance().setCredit(result.remainingStar);

                                // Adds the boost to the bean's running total, e.g. 3 + 5 = 8. That
                                // total is then copied into the list entry and sent in the change
                                // event.
                                user.starCount = user.starCount + starIndex;

                                // Post-level counters and lists are updated only when the post is
                                // found by findFeedPost.
                                FeedPostBean feedPost = SysApplication.getInstance().findFeedPost(user.postId);
                                if (feedPost != null)
                                {
                                    feedPost.setSuperstarCount(feedPost.getSuperstarCount().intValue() + starIndex);

                                    // The post's own "boosted" tally grows only when the boosted
                                    // user is the current user. If none exists yet, one is created
                                    // holding just this boost.
                                    if (user.userId == SysApplication.myUserId)
                                    {
                                        if (feedPost.getMe() == null)
                                        {
                                            FeedPostMe me = new FeedPostMe();
                                            me.setBoosted(starIndex);
                                            feedPost.setMe(me);
                                        }
                                        else
                                        {
                                            feedPost.getMe().setBoosted(starIndex + feedPost.getMe().getBoosted().intValue());
                                        }
                                    }

                                    // update this user's count in the post's superstar list, or add the user
                                    List<SuperStarBean> superstars = feedPost.getSuperStars();
                                    boolean found = false;
                                    if (superstars != null)
                                    {
                                        for (SuperStarBean item : superstars)
                                        {
                                            if (item.userId == user.userId)
                                            {
                                                item.starCount = user.starCount;
                                                found = true;
                                                break;
                                            }
                                        }
                                    }
                                    else
                                    {
                                        // With no list on the post, a new list is built here; it
                                        // ends up holding just this user and is handed to
                                        // updateSuperstars.
                                        superstars = new ArrayList<SuperStarBean>();
                                    }

                                    if (!found)
                                    {
                                        // Adds the same bean instance, so the entry already
                                        // carries the updated starCount.
                                        superstars.add(user);
                                    }

                                    FanFeedUtils.updateSuperstars(superstars, false, false);

                                    NotzzFragment.needRefresh = true;
                                }

                                // Posted whether or not the feed post was found, so subscribers
                                // learn the new total either way.
                                EventBus.getDefault().post(new SuperstarChangeEvent(user.postId, user.userId, user.starCount));

                                // Reset before onSuccess, so the listener can start another boost
                                // from inside the callback.
                                boostRunning = false;

                                if (listener != null) { listener.onSuccess(starIndex); }
                            }
                        }

                        @Override
                        public void onFailure(Object data) {
                            boolean success = false;
                            if (data instanceof AddSuperStarResult)
                            {
                                AddSuperStarResult result = (AddSuperStarResult) data;
                                // Error code 32 refreshes the credit from the payload and adds an
                                // isNoCredit flag to the failure report. Every other failure sends
                                // null params.
                                if (result.errorCode == 32)
                                {
                                    success = true;

                                    SysApplication.getInstance().setCredit(result.remainingStar);
                                }
                            }

                            // Cleared before the listener runs, so the listener can start another
                            // boost.
                            boostRunning = false;

                            if (listener != null)
                            {
                                HashMap<String, Object> params = null;
                                if (success)
                                {
                                    params = new HashMap<String, Object>();
                                    params.put("isNoCredit", true);
                                }

                                listener.onEvent(BoostEvent.onFail, params);
                            }
                        }
                    };

                    String serverName = EnvironmentManager.getWebUrl() + "/EMS/dmo_ntz_s_like";
                    new StringBuilder("notzzId: ").append(notzzId).append(", boostStar: ").append(starIndex).append(", beBoostUserId: ").append(beBoostUserId);

                    // An empty account fails through the callback rather than by returning
                    // plainly, which is what clears boostRunning.
                    String account = UserSession.instance.getAccount();
                    if (TextUtils.isEmpty(account)) {
                        Log.e("EscapexAPI", "userAccount is empty!");
                        callback.onFailure(null);
                        return;
                    }

                    // A post id of zero or less is rejected the same way.
                    if (notzzId <= 0) {
                        callback.onFailure(null);
                        return;
                    }

                    Request request;
                    try {
                        int likeCount = 0;
                        // Non-positive counts are sent as 1, e.g. 0 or -3 becomes 1, and 7 stays
                        // 7.
                        if (starIndex > 0) likeCount = starIndex;
                        else likeCount = 1; // default 1;

                        // Both the field names and the values pass through CryptoUtil.encrypt.
                        com.squareup.okhttp.FormEncodingBuilder builder = new com.squareup.okhttp.FormEncodingBuilder()
                                .add(CryptoUtil.encrypt("account"),
                                        CryptoUtil.encrypt(account))
                                .add(CryptoUtil.encrypt("packagename"),
                                        CryptoUtil.encrypt(MembershipApi.getInstance().getConvertPackageName()))
                                .add(CryptoUtil.encrypt("notzz_id"),
                                        CryptoUtil.encrypt(String.valueOf(notzzId)))

                                .add(CryptoUtil.encrypt("like_count"),
                                        CryptoUtil.encrypt(String.valueOf(likeCount)));

                        // The target user is sent only for a positive id; otherwise the form
                        // carries only account, package, post and count.
                        if (beBoostUserId > 0)
                        {
                            builder.add(CryptoUtil.encrypt("boost_to_id"),
                                    CryptoUtil.encrypt(String.valueOf(beBoostUserId)));
                        }

                        RequestBody body = builder.build();

                                request = new Request.Builder().header(
                                        "store_package_name",
                                        SysApplication.getInstance().getPackageName())
                                        .url(serverName).method("POST", body).build();


                        // Enqueued asynchronously; the result callback is handed to
                        // AddSuperStarCallback with the URL and both ids.
                        SysApplication.getInstance().getHttpClient()
                                .newCall(request)
                                .enqueue(new AddSuperStarCallback(callback, serverName, notzzId, beBoostUserId ));

                    }  catch (Exception ex) {
                        // Any exception while building or enqueuing the request fails through the
                        // callback, which resets boostRunning and reports onFail.
                        Log.e("EscapexAPI", "doAddSuperStar - Exception: " + ex);

                        callback.onFailure(null);
                    }
                }
    }

    /**
     * Binds the same three buttons inside a popup's content view. It returns early when the popup
     * or its content is null. The Self click variants are used, the single tap gets no
     * confirmation message, and holding uses FriendLongClickListener. Unlike bindButtons, it
     * leaves the container background and the popup's visibility alone.
     */
    public final void bindPopupButtons(final Context context, final SuperStarBean user, PopupWindow popupBoostWindow, int firstAmount, BoostListener topListener, int normalAmount, BoostListener normalListener, BoostListener tapListener) {

        if (popupBoostWindow == null) { return; }

        View vPopup = popupBoostWindow.getContentView();
        if (vPopup == null) { return; }

        stopAnimation();

        // first button
        {
            View firstBtn = vPopup.findViewById(R.id.vFirstButton);
            if (firstAmount <= 0)
            {
                firstBtn.setVisibility(View.GONE);
            }
            else
            {
                ((TextView)firstBtn.findViewById(R.id.tvFirstButtonSuperstar)).setText(FanFeedUtils.formatSuperstar(firstAmount, true));
                ((TextView)firstBtn.findViewById(R.id.tvFirstButtonCredit)).setText(String.valueOf( firstAmount * 10));
                // Same rule as in bindButtons: the hint shows only when firstAmount is greater
                // than normalAmount.
                firstBtn.findViewById(R.id.tvFirstButtonBuyCredit).setVisibility((firstAmount > normalAmount ? View.VISIBLE : View.GONE));
                firstBtn.setVisibility(View.VISIBLE);

                firstBtn.setOnClickListener(topListener == null ? null : new BoostToFirstSelfListener(this, topListener, user, firstAmount, context));
            }
        }

        // max button
        {
            View maxBtn =  vPopup.findViewById(R.id.vMaxButton);
            if (normalAmount <= 0)
            {
                maxBtn.setVisibility(View.GONE);
            }
            else
            {
                ((TextView)maxBtn.findViewById(R.id.tvMaxButtonSuperstar)).setText(FanFeedUtils.formatSuperstar(normalAmount, true));
                ((TextView)maxBtn.findViewById(R.id.tvMaxButtonCredit)).setText(String.valueOf(normalAmount * 10));
                maxBtn.setVisibility(View.VISIBLE);
                maxBtn.setOnClickListener(normalListener == null ? null : new BoostAllSelfListener(this, normalListener, user, normalAmount, context));
            }
        }

        // tap button
        {
            View boostButton = vPopup.findViewById(R.id.vOneButton);
            boostButton.findViewById(R.id.tvOneButtonBuyCredit).setVisibility((normalAmount <= 0 ? View.VISIBLE : View.GONE));
            boostButton.setOnClickListener(new BoostOneListener(this, tapListener, user, context));
            boostButton.setOnLongClickListener(new FriendLongClickListener(this, context));
            boostButton.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_CANCEL:
                        case MotionEvent.ACTION_UP:
                            // As in bindButtons, only the release of a running hold stops the
                            // scheduler and opens the confirm dialog with the held count.
                            if (scheduler != null) {
                                scheduler.shutdownNow();
                                scheduler = null;

                                boolean myNotzz = user.userId == SysApplication.myUserId;

                                DialogUtil.showConfirmDialogWithTitle(context, null,
                                        myNotzz
                                                ? String.format(context.getString(R.string.BoostConfirmDBText), boostStarCount, context.getString(R.string.CurrencySuperstar))
                                                : String.format(context.getString(R.string.BoostFriendConfirmDBText), boostStarCount, context.getString(R.string.CurrencySuperstar), user.getUserName()),
                                        context.getString(R.string.boost),
                                        new BoostConfirmCallback(BoostManager.this, tapListener, user, context));
                            }
                            break;
                    }
                    return false;
                }
            });
        }
    }

    /**
     * Restarts the hold animation from a count of 1, which stands until the first tick replaces
     * it. Ticks run every 50 ms after the previous one ends. Acceleration is half the app's boost
     * speed; e.g. speed 2 gives 1.0, and after about 2 s (t = 2) the count is 2 + 4 + 2 = 8.
     */
    final void startAnimation(Context context, View view) {
        stopAnimation();

        boostStarCount = 1;

        scheduler = Executors.newSingleThreadScheduledExecutor();
        double scale = SysApplication.getInstance().getBoostSpeed()/2d;
        scheduler.scheduleWithFixedDelay(
                new BoostAnimator(this, scale, view, context), 0, 50,
                TimeUnit.MILLISECONDS);
    }


    /**
     * shutdownNow cancels pending ticks. Nulling the field makes touch releases treat the next
     * gesture as a plain tap.
     */
    private static void stopAnimation() {
        if (scheduler != null)
        {
            scheduler.shutdownNow();
            scheduler = null;
        }
    }

}
