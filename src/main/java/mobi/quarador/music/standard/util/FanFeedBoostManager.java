/*
 * Coordinates boosting a post with superstars through a lazily created single instance. The bind
 * methods wire three buttons into an inline container or a popup: a recommended amount, a maximum
 * amount, and a one-star button that also counts while held. Their listeners end in callBoostApi,
 * sometimes passing through boostWithConfirm, confirmBoost and boostWithIap, which add a confirm
 * dialog, a no-stars dialog or a credit purchase. These classes share the fields: isBoostRunning
 * allows one request at a time, boostTimer and boostStarCount drive the long-press counter, and
 * boostUserId holds the last confirmed target.
 */
package mobi.quarador.music.standard.util;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import quarador.android.a601nikitamirzani.R;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import mobi.quarador.music.api.MembershipApi;
import mobi.quarador.music.config.AppConfig;
import mobi.quarador.music.standard.application.SysApplication;
import mobi.quarador.music.standard.domain.SuperStarBean;
import mobi.quarador.music.standard.util.listener.BoostEvent;
import mobi.quarador.music.standard.util.listener.BoostListener;

public final class FanFeedBoostManager {

    String TAG = "FanFeedBoostManager";
    private static FanFeedBoostManager instance;
    /**
     * The timer is static so the touch listeners can stop it and test whether a count is running.
     */
    static ScheduledExecutorService boostTimer;
    /**
     * Set in callBoostApi and cleared only by BoostApiCallback, on both success and error.
     */
    boolean isBoostRunning;
    long boostUserId;
    /**
     * The current long-press count. BoostCounterTask writes it, and the touch listeners and
     * CancelableConfirmListener read it.
     */
    int boostStarCount;
    Toast toast;

    /**
     * Creates the instance on the first call and returns that same one afterwards.
     */
    public static FanFeedBoostManager getInstance() {
        if (instance == null) {
            instance = new FanFeedBoostManager();
        }
        return instance;
    }

    public final void bindBoostButtons(final Context context, final SuperStarBean fanFeed, View topContainer, View borderView
            , final int recSuperStar, final BoostListener callback1stBoost, final int maxSuperStar, final BoostListener callbackMaxBoost, final BoostListener callbackOneBoost) {
        // Nothing is bound or shown when the post or either view is missing.
        if (fanFeed == null || topContainer == null || borderView == null) {
            return;
        }
        final long userId = fanFeed.userId;
        final String userName = fanFeed.getUserName();
        new StringBuilder("user - id: ").append(userId).append(", name: ").append(userName).append(", #1 star: ").append(recSuperStar)
                .append(", maxStar: ").append(maxSuperStar);

        // Stops any counter left over from an earlier binding before the buttons get new
        // listeners.
        stopBoostTimer();
        final View firstView = topContainer.findViewById(R.id.vFirstButton);
        // A recommended amount of zero or less hides the button instead of binding it.
        if (recSuperStar <= 0) {
            firstView.setVisibility(View.GONE);
        } else {
            ((TextView) firstView.findViewById(R.id.tvFirstButtonSuperstar)).setText(FanFeedUtils.formatStarCount(recSuperStar, true));
            ((TextView) firstView.findViewById(R.id.tvFirstButtonCredit)).setText(String.valueOf(recSuperStar * 10));
            // The buy-credit label shows when the recommended amount exceeds the maximum, as with
            // recommended 5 and max 3. The credit text is ten per star, so 5 shows 50.
            firstView.findViewById(R.id.tvFirstButtonBuyCredit).setVisibility(recSuperStar > maxSuperStar ? View.VISIBLE : View.GONE);
            firstView.setVisibility(View.VISIBLE);
            firstView.setOnClickListener(callback1stBoost == null ? null : new BoostTopClickListener(this, callback1stBoost, fanFeed, recSuperStar, userName, context));
        }

        final View maxView = topContainer.findViewById(R.id.vMaxButton);
        if (maxSuperStar <= 0) {
            maxView.setVisibility(View.GONE);
        } else {
            ((TextView) maxView.findViewById(R.id.tvMaxButtonSuperstar)).setText(FanFeedUtils.formatStarCount(maxSuperStar, true));
            ((TextView) maxView.findViewById(R.id.tvMaxButtonCredit)).setText(String.valueOf(maxSuperStar * 10));
            maxView.setVisibility(View.VISIBLE);
            maxView.setOnClickListener(callbackMaxBoost == null ? null : new BoostAllStarsClickListener(this, callbackMaxBoost, fanFeed, maxSuperStar, context, userName));
        }

        // There is no friend wording when the target is the current profile or the user of the
        // last confirmed boost. Otherwise boost_friend is formatted with the user name.
        final String friendTipsWording = userId == SysApplication.currentProfileId || userId == boostUserId ? null : String.format(SysApplication.getInstance().getString(R.string.boost_friend), userName);
        final View oneView = topContainer.findViewById(R.id.vOneButton);
        // When maxSuperStar is zero or less, the one-star button shows its buy-credit label.
        oneView.findViewById(R.id.tvOneButtonBuyCredit).setVisibility(maxSuperStar <= 0 ? View.VISIBLE : View.GONE);
        oneView.setOnClickListener(callbackOneBoost == null ? null : new BoostOneClickListener(this, callbackOneBoost, fanFeed, context, friendTipsWording));
        // The long-click and touch listeners are bound even when callbackOneBoost is null.
        oneView.setOnLongClickListener(new ViewLongClickListener(this, context));
        oneView.setOnTouchListener(new OneButtonTouchListener(this, context, fanFeed, callbackOneBoost));
        // Only this inline variant sets the border background and shows the container, and
        // hideButtons undoes both.
        borderView.setBackgroundResource(R.color.color_super_star_bar_background);
        topContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Binds the same three buttons inside a popup's content view with the BoostSelf listeners.
     * There is no friend wording here, and the one-star click listener is set even when its
     * callback is null.
     */
    public final void bindPopupButtons(final Context context, final SuperStarBean fanFeed, PopupWindow popupWindow
            , final int recSuperStar, final BoostListener callback1stBoost, final int maxSuperStar, final BoostListener callbackMaxBoost, final BoostListener callbackOneBoost) {
        // Returns without binding when there is no popup or it has no content view. A null fanFeed
        // is not checked in this method.
        if (popupWindow == null) {
            return;
        }
        View contentView = popupWindow.getContentView();
        if (contentView == null) {
            return;
        }
        stopBoostTimer();
        final View firstView = contentView.findViewById(R.id.vFirstButton);
        if (recSuperStar <= 0) {
            firstView.setVisibility(View.GONE);
        } else {
            ((TextView) firstView.findViewById(R.id.tvFirstButtonSuperstar)).setText(FanFeedUtils.formatStarCount(recSuperStar, true));
            ((TextView) firstView.findViewById(R.id.tvFirstButtonCredit)).setText(String.valueOf(recSuperStar * 10));
            firstView.findViewById(R.id.tvFirstButtonBuyCredit).setVisibility(recSuperStar > maxSuperStar ? View.VISIBLE : View.GONE);
            firstView.setVisibility(View.VISIBLE);
            firstView.setOnClickListener(callback1stBoost == null ? null : new BoostSelfTopClickListener(this, callback1stBoost, fanFeed, recSuperStar, context));
        }

        final View maxView = contentView.findViewById(R.id.vMaxButton);
        if (maxSuperStar <= 0) {
            maxView.setVisibility(View.GONE);
        } else {
            ((TextView) maxView.findViewById(R.id.tvMaxButtonSuperstar)).setText(FanFeedUtils.formatStarCount(maxSuperStar, true));
            ((TextView) maxView.findViewById(R.id.tvMaxButtonCredit)).setText(String.valueOf(maxSuperStar * 10));
            maxView.setVisibility(View.VISIBLE);
            maxView.setOnClickListener(callbackMaxBoost == null ? null : new BoostSelfAllStarsClickListener(this, callbackMaxBoost, fanFeed, maxSuperStar, context));
        }

        final View oneView = contentView.findViewById(R.id.vOneButton);
        oneView.findViewById(R.id.tvOneButtonBuyCredit).setVisibility(maxSuperStar <= 0 ? View.VISIBLE : View.GONE);
        oneView.setOnClickListener(new BoostSelfOneClickListener(this, callbackOneBoost, fanFeed, context));
        oneView.setOnLongClickListener(new SelfLongClickListener(this, context));
        oneView.setOnTouchListener(new OneButtonTouchListener2(this, context, fanFeed, callbackOneBoost));
    }

    public final void callBoostApi(SuperStarBean superStar, int boostCount, BoostListener listener) {
        new StringBuilder("callBoostAPI() ==> isBoostRunning: ").append(isBoostRunning);

        // A call made while a request is outstanding is ignored, and no listener event is sent.
        if (!isBoostRunning) {
            isBoostRunning = true;
            if (listener != null) {
                // onCallApiStart is reported before the request is sent, so the listener sees it
                // before any result.
                listener.onEvent(BoostEvent.onCallApiStart, null);
            }

            MembershipApi api = MembershipApi.getInstance();
            long postId = superStar.postId;
            long userId = superStar.userId;
            BoostApiCallback callback = new BoostApiCallback(this, superStar, listener);
            // The request is keyed by the post and the target user. BoostApiCallback applies the
            // result to superStar and clears isBoostRunning.
            api.getFanApi().boostSuperstar(postId, userId, boostCount, callback);
        }
    }

    final void confirmBoost(Context context, SuperStarBean superStar, int boostCount, String autoRength, BoostListener listener) {
        // A null or empty text skips the dialog and boosts at once. Otherwise the text becomes the
        // dialog message, with ConfirmBoostListener handling the answer.
        if (TextUtils.isEmpty(autoRength)) {
            callBoostApi(superStar, boostCount, listener);
        } else {
            if (listener != null) {
                listener.onEvent(BoostEvent.onShowConfirmDialog, null);
            }
            DialogUtil.showConfirmDialog(context, autoRength, SysApplication.getInstance().getString(R.string.BoostDBConfirm), new ConfirmBoostListener(this, superStar, boostCount, listener));
        }
    }

    public static void hideButtons(View topContainer, View borderView) {
        if (topContainer != null) {
            topContainer.setVisibility(View.GONE);
        }
        if (borderView != null) {
            // Resource id 0 clears the border background that bindBoostButtons set.
            borderView.setBackgroundResource(0);
        }
    }

    final void boostWithConfirm(final Context context, final SuperStarBean superStar, final int boostCount, final String autoRenewString, final BoostListener listener) {
        // With enough stars the boost goes on to confirmBoost. Otherwise the app config chooses
        // between showing a no-stars dialog first and starting a purchase directly.
        if (FanFeedUtils.hasEnoughStars(boostCount)) {
            confirmBoost(context, superStar, boostCount, autoRenewString, listener);
        } else {
            if (AppConfig.instance.fanFeedConfig.showNoStarsDialog) {
                if (listener != null) {
                    listener.onEvent(BoostEvent.onShowNoCreditDialog, null);
                }

                DialogUtil.showConfirmDialog(context
                        , SysApplication.getInstance().getString(R.string.boost_no_stars)
                        , SysApplication.getInstance().getString(R.string.boost_no_stars_button)
                        , new NoStarsDialogListener(this, context, superStar, boostCount, autoRenewString, listener));
            } else {
                boostWithIap(context, superStar, boostCount, autoRenewString, listener);
            }
        }
    }

    /**
     * shutdownNow interrupts the counter task, and the field is nulled so the touch listeners see
     * that no counter is running.
     */
    private static void stopBoostTimer() {
        if (boostTimer != null) {
            boostTimer.shutdownNow();
            boostTimer = null;
        }
    }

    final void startBoostCounter(Context context, View superStarBar) {
        stopBoostTimer();
        // The first run comes without delay and overwrites this 1.
        boostStarCount = 1;
        boostTimer = Executors.newSingleThreadScheduledExecutor();
        SysApplication.getInstance();
        // Half of the configured acceleration becomes the g factor in BoostCounterTask's formula.
        double g = SysApplication.getBoostAcceleration() / 2.0;
        boostTimer.scheduleWithFixedDelay(new BoostCounterTask(this, g, superStarBar, context), 0, 50, TimeUnit.MILLISECONDS);
    }

    final void boostWithIap(Context context, SuperStarBean fanFeed, int recSuperStar, String autoRength, BoostListener listener) {
        // IapBoostCallback checks the balance again after a purchase and either confirms the boost
        // or buys again.
        IapBoostCallback callback = new IapBoostCallback(this, recSuperStar, context, fanFeed, autoRength, listener);

        // Purchases request ten credits per star, so 4 stars request 40. An IapManager that is
        // missing or not set up is initialized with the request.
        if (IapManager.instance == null || !IapManager.instance.setupDone) {
            IapManager.initInstance2(recSuperStar * 10, callback);
        } else {
            IapManager.instance.purchaseHearts(recSuperStar * 10, callback);
        }
    }


}
