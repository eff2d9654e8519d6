/*
 * Backs a RecyclerView that ranks SuperStarBean rows by star count and lets the user boost a
 * selected row. onBindViewHolder draws rank, avatar, name and score. For the row at
 * selectedPosition it calls showBoostMenu, which binds three boost buttons through BoostManager
 * when boardType is 1 and through FanFeedBoostManager otherwise. Each button's listener shows a
 * progress dialog while the boost runs. On success it re-sorts items, moves the selection with the
 * boosted item, refreshes the shifted rows and scrolls the host activity. boardType is read once
 * from the launching intent and also selects the analytics event names.
 */
package mobi.quarador.music.standard.mainView.comment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import quarador.android.a601nikitamirzani.R;

import java.util.HashMap;
import java.util.List;

import mobi.quarador.music.config.AppConfig;
import mobi.quarador.music.standard.StarBoardActivity;
import mobi.quarador.music.standard.StarBoardSearchActivity;
import mobi.quarador.music.standard.application.SysApplication;
import mobi.quarador.music.standard.domain.SuperStarBean;
import mobi.quarador.music.standard.mainView.viewHolder.StarBoardHolder;
import mobi.quarador.music.standard.util.BoostManager;
import mobi.quarador.music.standard.util.FanFeedBoostManager;
import mobi.quarador.music.standard.util.FanFeedUtils;
import mobi.quarador.music.standard.util.amplitude.utilities.AmplitudeTracker;
import mobi.quarador.music.standard.util.extendobject.ToastUtils;
import mobi.quarador.music.standard.util.listener.BoostEvent;
import mobi.quarador.music.standard.util.listener.BoostListener;

public final class StarBoardAdapter extends RecyclerView.Adapter<StarBoardHolder> {
    /**
     * Non-null only between setLoading(true) and setLoading(false); at most one dialog exists at a
     * time.
     */
    private ProgressDialog loadingDialog;
    /**
     * -1 means no row is selected; onBindViewHolder compares each row's adapter position with this
     * value to decide whether to draw the boost menu.
     */
    public int selectedPosition = -1;
    public StarBoardHolder currentHolder;
    public SuperStarBean selectedItem;
    Activity activity;
    List<SuperStarBean> items;
    private String TAG = "StarBoardAdapter";
    /**
     * Views that last received a boost menu; showBoostMenu hides them when a menu is requested for
     * different views, so only one row shows buttons.
     */
    private View boostItemView;
    private View boostOptionView;
    int boardType = 2; // 1: opened with "feedId", 2: opened with "fanFeedId" or neither

    public StarBoardAdapter(Activity activity, List<SuperStarBean> items) {
        this.activity = activity;
        this.items = items;

        // "fanFeedId" is checked first, so an intent carrying both extras yields 2; a null intent
        // or one with neither extra keeps the default 2.
        Intent intent = activity.getIntent();
        if (intent != null) {
            if (intent.hasExtra("fanFeedId"))
                boardType = 2;
            else if (intent.hasExtra("feedId"))
                boardType = 1;
        }
    }

    /**
     * A second setLoading(true) while a dialog exists does nothing. setLoading(false) dismisses
     * only a showing dialog and always drops the reference, so the next true builds a fresh one.
     */
    public final void setLoading(boolean loading) {
        if (loading) {
            if (loadingDialog == null) {
                loadingDialog = new ProgressDialog(activity);
                loadingDialog.setMessage(activity.getString(R.string.uv_loading));
                // Touches outside the dialog do not close it, so it stays up until
                // setLoading(false).
                loadingDialog.setCanceledOnTouchOutside(false);
                loadingDialog.show();
            }
        } else if (loadingDialog != null) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            loadingDialog = null;
        }
    }

    public final void clearSelection() {
        // The old index is kept so that row is re-bound; with selectedPosition now -1 its bind
        // hides the menu.
        int oldPosition = selectedPosition;
        // 关闭boost的界面
        selectedPosition = -1;
        notifyItemChanged(oldPosition);
    }

    @Override
    public final int getItemCount() {
        return items.size();
    }

    /**
     * Plain List.get, so an index outside 0..size-1 throws IndexOutOfBoundsException.
     */
    public final SuperStarBean getItem(int position) {
        return items.get(position);
    }

    /**
     * Returns the star used as the target for "boost to top". An empty list gives null. Inside
     * StarBoardActivity it is the first row. Elsewhere FanFeedUtils.getTopStar is asked with the
     * first row's postId, passing true for boardType 2 and false for boardType 1.
     */
    private SuperStarBean getDefaultItem() {
        SuperStarBean item = null;
        if (getItemCount() != 0) {
            if (activity instanceof StarBoardActivity) {
                item = getItem(0);
            } else {
                switch (boardType) {
                    case 1: {
                        item = FanFeedUtils.getTopStar(false, getItem(0).postId);
                        break;
                    }
                    case 2: {
                        item = FanFeedUtils.getTopStar(true, getItem(0).postId);
                        break;
                    }
                }
            }
        }
        return item;
    }

    public final void showBoostMenu(final SuperStarBean item, final View vBoostOption, final View vItem) {
        // Reference comparison: a different row, or a recycled row with new views, closes the
        // previously open menu before this one is bound.
        if (boostOptionView != vBoostOption || boostItemView != vItem) {
            FanFeedBoostManager.getInstance().hideButtons(boostOptionView, boostItemView);
            boostOptionView = vBoostOption;
            boostItemView = vItem;
        }
        // Both branches bind three listeners in the same order: reach the top star (bestScore),
        // the daily maximum (dailyMaxBoost), and a third that is always supplied. They differ in
        // the manager used and the analytics names.
        if (boardType == 1) {
            SuperStarBean defaultItem = getDefaultItem();
            // bestScore comes from the default top star and this item's userId and starCount. When
            // it is 0 or less, the first listener is passed as null.
            int bestScore = FanFeedUtils.getBoostToTop(defaultItem, item.userId, item.starCount);
            int temp = FanFeedUtils.getDailyMaxBoost();
            final int dailyMaxBoost = temp;

            // The first listener handles onClick by logging and showing the dialog. onFail falls
            // through to onCancel so the dialog always closes, and first re-binds the selected row
            // when the failure carries isNoCredit.
            BoostManager.getInstance().bindButtons(activity, item, vBoostOption, vItem, bestScore, bestScore <= 0 ? null : new BoostListener() {
                @Override
                public void onEvent(BoostEvent event, HashMap<String, Object> params) {
                    switch (event) {
                        case onClick:
                            SysApplication.getInstance().analytics.logEvent("StarboardPortraitBoostMenuItemTap", params);
                            setLoading(true);
                            break;
                        case onFail:
                            if (params != null && params.containsKey("isNoCredit")) { // 使用credit失败
                                notifyItemChanged(selectedPosition);
                            }
                            // fall through
                        case onCancel:
                            setLoading(false);
                            break;
                        case onIAPSuccess:
                            // Inside this branch boardType is always 1, so the logged label is
                            // always "Superstar_Board".
                            FanFeedUtils.logIapSuccess(boardType == 1 ? "Superstar_Board" : "Superstar");
                            break;
                        case onClickNoCreditDialogYesButton:
                            AmplitudeTracker.addProperty("sslno_Status", "Failed");
                            AmplitudeTracker.logSuperstarBoost();
                            break;
                    }
                }

                @Override
                public void onSuccess(int boostValue) {
                    long recipientId = item.userId;
                    AmplitudeTracker.addProperty("Recipient_ID", String.valueOf(recipientId));
                    AmplitudeTracker.addProperty("Boost_Others", recipientId == SysApplication.myUserId ? "N" : "Y");
                    AmplitudeTracker.addProperty("sslno_Status", "Success");
                    AmplitudeTracker.addProperty("sslno_Total_of_heart", String.valueOf(boostValue * 10));
                    AmplitudeTracker.logSuperstarBoost();
                    // Indices are taken before and after sorting so the rows whose ranks shifted
                    // can be refreshed. For example, an item moving from 7 to 2 gives
                    // notifyItemRangeChanged(2, 6), covering rows 2 to 7. If the item keeps its
                    // place the count is 1.
                    int oldPosition = items.indexOf(item);
                    FanFeedUtils.sortStars(items, false, false);
                    final int newPosition = items.indexOf(item);
                    new StringBuilder("oldPosition = ").append(oldPosition).append(", newPosition = ").append(newPosition);
                    // The selection moves only if a row was selected, so an open menu stays on the
                    // boosted item at its new rank.
                    if (selectedPosition >= 0) {
                        selectedPosition = newPosition;
                    }
                    notifyItemRangeChanged(newPosition, oldPosition - newPosition + 1);
                    // The host is scrolled to the new rank. The search screen is also flagged
                    // needReload, since its own list ordering has changed.
                    if (activity instanceof StarBoardActivity) {
                        ((StarBoardActivity) activity).scrollTo(newPosition);
                    } else if (activity instanceof StarBoardSearchActivity) {
                        StarBoardSearchActivity searchActivity = (StarBoardSearchActivity) activity;
                        searchActivity.scrollTo(newPosition);
                        searchActivity.needReload = true;
                    }
                    ToastUtils.makeText(activity, R.string.boost_completed, Toast.LENGTH_SHORT).show();
                    // The dialog is dismissed last, after the list, scroll and toast updates.
                    setLoading(false);
                }
            }, dailyMaxBoost, dailyMaxBoost <= 0 ? null : new BoostListener() {
                @Override
                public void onEvent(BoostEvent event, HashMap<String, Object> params) {
                    switch (event) {
                        case onClick:
                            SysApplication.getInstance().analytics.logEvent("StarboardPortraitBoostMenuItemTap", params);
                            setLoading(true);
                            break;
                        case onFail:
                            if (params != null && params.containsKey("isNoCredit")) {
                                notifyItemChanged(selectedPosition);
                            }
                            // fall through
                        case onCancel:
                            setLoading(false);
                            break;
                        case onIAPSuccess:
                            FanFeedUtils.logIapSuccess(boardType == 1 ? "Superstar_Board" : "Superstar");
                            break;
                        case onClickNoCreditDialogYesButton:
                            AmplitudeTracker.addProperty("ssla_Status", "Failed");
                            AmplitudeTracker.logSuperstarBoost();
                            break;
                    }
                }

                @Override
                public void onSuccess(int boostValue) {
                    long recipientId = item.userId;
                    AmplitudeTracker.addProperty("Recipient_ID", String.valueOf(recipientId));
                    AmplitudeTracker.addProperty("Boost_Others", recipientId == SysApplication.myUserId ? "N" : "Y");
                    AmplitudeTracker.addProperty("ssla_Status", "Success");
                    // Same formula as the first button: boostValue * 10 hearts, for example 5
                    // becomes "50".
                    AmplitudeTracker.addProperty("ssla_Total_of_heart", String.valueOf(boostValue * 10));
                    AmplitudeTracker.logSuperstarBoost();

                    int oldPosition = items.indexOf(item);
                    FanFeedUtils.sortStars(items, false, false);
                    final int newPosition = items.indexOf(item);
                    new StringBuilder("oldPosition = ").append(oldPosition).append(", newPosition = ").append(newPosition);
                    if (selectedPosition >= 0) {
                        selectedPosition = newPosition;
                    }
                    notifyItemRangeChanged(newPosition, oldPosition - newPosition + 1);
                    if (activity instanceof StarBoardActivity) {
                        ((StarBoardActivity) activity).scrollTo(newPosition);
                    } else if (activity instanceof StarBoardSearchActivity) {
                        StarBoardSearchActivity searchActivity = (StarBoardSearchActivity) activity;
                        searchActivity.scrollTo(newPosition);
                        searchActivity.needReload = true;
                    }
                    ToastUtils.makeText(activity, R.string.boost_completed, Toast.LENGTH_SHORT).show();
                    setLoading(false);
                }
            }, new BoostListener() {
                @Override
                public void onEvent(BoostEvent event, HashMap<String, Object> params) {
                    switch (event) {
                        case onClick:
                            SysApplication.getInstance().analytics.logEvent("StarboardPortraitBoostMenuItemTap", params);
                            // fall through
                        case onCallApiStart:
                            setLoading(true);
                            break;
                        case onFail:
                            if (params != null && params.containsKey("isNoCredit")) {
                                notifyItemChanged(selectedPosition);
                            }
                            // fall through
                        case onCancel:
                            setLoading(false);
                            break;
                        case onIAPSuccess:
                            FanFeedUtils.logIapSuccess(boardType == 1 ? "Superstar_Board" : "Superstar");
                            break;
                        case onReleaseLongPress:
                            SysApplication.getInstance().analytics.logEvent("StarboardPortraitBoostMenuItemPress", params);
                            break;
                        case onClickNoCreditDialogYesButton:
                            AmplitudeTracker.addProperty("sslo_Status", "Failed");
                            AmplitudeTracker.logSuperstarBoost();
                            break;
                    }
                }

                @Override
                public void onSuccess(int boostValue) {
                    long recipientId = item.userId;
                    AmplitudeTracker.addProperty("Recipient_ID", String.valueOf(recipientId));
                    AmplitudeTracker.addProperty("Boost_Others", recipientId == SysApplication.myUserId ? "N" : "Y");
                    AmplitudeTracker.addProperty("sslo_Status", "Success");
                    AmplitudeTracker.addProperty("sslo_Total_of_heart", String.valueOf(boostValue * 10));
                    AmplitudeTracker.logSuperstarBoost();

                    // Same reorder as the other buttons: the range from the new index up to the
                    // old index is refreshed, and the selection follows the item.
                    int oldPosition = items.indexOf(item);
                    FanFeedUtils.sortStars(items, false, false);
                    final int newPosition = items.indexOf(item);
                    new StringBuilder("oldPosition = ").append(oldPosition).append(", newPosition = ").append(newPosition);
                    if (selectedPosition >= 0) {
                        selectedPosition = newPosition;
                    }
                    notifyItemRangeChanged(newPosition, oldPosition - newPosition + 1);
                    if (activity instanceof StarBoardActivity) {
                        ((StarBoardActivity) activity).scrollTo(newPosition);
                    } else if (activity instanceof StarBoardSearchActivity) {
                        StarBoardSearchActivity searchActivity = (StarBoardSearchActivity) activity;
                        searchActivity.scrollTo(newPosition);
                        searchActivity.needReload = true;
                    }
                    ToastUtils.makeText(activity, R.string.boost_completed, Toast.LENGTH_SHORT).show();
                    setLoading(false);
                }
            });

        } else {
            // Used when boardType is not 1. It computes the same score and daily limit but binds
            // through FanFeedBoostManager. Event names carry the "Fan" prefix. These listeners
            // handle neither onIAPSuccess nor the no-credit dialog, and their successes log no
            // Amplitude properties.
            SuperStarBean defaultItem = getDefaultItem();
            int bestScore = FanFeedUtils.getBoostToTop(defaultItem, item.userId, item.starCount);
            int temp = FanFeedUtils.getDailyMaxBoost();
            final int dailyMaxBoost = temp;

            FanFeedBoostManager.getInstance().bindBoostButtons(activity, item, vBoostOption, vItem, bestScore,
                    bestScore <= 0 ? null : new BoostListener() {
                        @Override
                        public void onEvent(BoostEvent event, HashMap<String, Object> params) {
                            switch (event) {
                                case onClick:
                                    SysApplication.getInstance().analytics.logEvent("FanStarboardPortraitBoostMenuItemTap", params);
                                    setLoading(true);
                                    break;
                                case onFail:
                                    if (params != null && params.containsKey("isNoCredit")) { // 使用credit失败
                                        notifyItemChanged(selectedPosition);
                                    }
                                    // fall through
                                case onCancel:
                                    setLoading(false);
                                    break;
                            }
                        }

                        @Override
                        public void onSuccess(int boostValue) {
                            int oldPosition = items.indexOf(item);
                            FanFeedUtils.sortStars(items, false, false);
                            final int newPosition = items.indexOf(item);
                            new StringBuilder("oldPosition = ").append(oldPosition).append(", newPosition = ").append(newPosition);
                            if (selectedPosition >= 0)
                                selectedPosition = newPosition;
                            notifyItemRangeChanged(newPosition, oldPosition - newPosition + 1);
                            if (activity instanceof StarBoardActivity) {
                                ((StarBoardActivity) activity).scrollTo(newPosition);
                            } else if (activity instanceof StarBoardSearchActivity) {
                                StarBoardSearchActivity searchActivity = (StarBoardSearchActivity) activity;
                                searchActivity.scrollTo(newPosition);
                                searchActivity.needReload = true;
                            }
                            ToastUtils.makeText(activity, R.string.boost_completed, Toast.LENGTH_SHORT).show();
                            setLoading(false);
                        }
                    } , dailyMaxBoost, dailyMaxBoost <= 0 ? null : new BoostListener() {
                        @Override
                        public void onEvent(BoostEvent event, HashMap<String, Object> params) {
                            switch (event) {
                                case onClick:
                                    SysApplication.getInstance().analytics.logEvent("FanStarboardPortraitBoostMenuItemTap", params);
                                    setLoading(true);
                                    break;
                                case onFail:
                                    if (params != null && params.containsKey("isNoCredit")) {
                                        notifyItemChanged(selectedPosition);
                                    }
                                    // fall through
                                case onCancel:
                                    setLoading(false);
                                    break;
                            }
                        }

                        @Override
                        public void onSuccess(int boostValue) {
                            int oldPosition = items.indexOf(item);
                            FanFeedUtils.sortStars(items, false, false);
                            final int newPosition = items.indexOf(item);
                            new StringBuilder("oldPosition = ").append(oldPosition).append(", newPosition = ").append(newPosition);
                            if (selectedPosition >= 0) {
                                selectedPosition = newPosition;
                            }
                            notifyItemRangeChanged(newPosition, oldPosition - newPosition + 1);
                            if (activity instanceof StarBoardActivity) {
                                ((StarBoardActivity) activity).scrollTo(newPosition);
                            } else if (activity instanceof StarBoardSearchActivity) {
                                StarBoardSearchActivity searchActivity = (StarBoardSearchActivity) activity;
                                searchActivity.scrollTo(newPosition);
                                searchActivity.needReload = true;
                            }
                            ToastUtils.makeText(activity, R.string.boost_completed, Toast.LENGTH_SHORT).show();
                            setLoading(false);
                        }
                    }, new BoostListener() {
                        @Override
                        public void onEvent(BoostEvent event, HashMap<String, Object> params) {
                            switch (event) {
                                case onClick:
                                    SysApplication.getInstance().analytics.logEvent("FanStarboardPortraitBoostMenuItemTap", params);
                                    // fall through
                                case onCallApiStart:
                                    setLoading(true);
                                    break;
                                case onFail:
                                    if (params != null && params.containsKey("isNoCredit")) {
                                        notifyItemChanged(selectedPosition);
                                    }
                                    // fall through
                                case onCancel:
                                    setLoading(false);
                                    break;
                                case onReleaseLongPress:
                                    SysApplication.getInstance().analytics.logEvent("FanStarboardPortraitBoostMenuItemPress", params);
                                    break;
                            }
                        }

                        @Override
                        public void onSuccess(int boostValue) {
                            // Same index bookkeeping as the other success handlers: for example,
                            // from 4 to 1 the rows 1 to 4 are refreshed.
                            int oldPosition = items.indexOf(item);
                            FanFeedUtils.sortStars(items, false, false);
                            final int newPosition = items.indexOf(item);
                            new StringBuilder("oldPosition = ").append(oldPosition).append(", newPosition = ").append(newPosition);
                            if (selectedPosition >= 0) {
                                selectedPosition = newPosition;
                            }
                            notifyItemRangeChanged(newPosition, oldPosition - newPosition + 1);
                            if (activity instanceof StarBoardActivity) {
                                ((StarBoardActivity) activity).scrollTo(newPosition);
                            } else if (activity instanceof StarBoardSearchActivity) {
                                StarBoardSearchActivity searchActivity = (StarBoardSearchActivity) activity;
                                searchActivity.scrollTo(newPosition);
                                searchActivity.needReload = true;
                            }
                            ToastUtils.makeText(activity, R.string.boost_completed, Toast.LENGTH_SHORT).show();
                            setLoading(false);
                        }
                    });
        }

        // After binding, the host scrolls to selectedPosition. When called from onBindViewHolder
        // this is the row being bound, because the menu is only drawn for the selected row.
        if (activity instanceof StarBoardActivity) {
            ((StarBoardActivity) activity).scrollTo(selectedPosition);
        } else if (activity instanceof StarBoardSearchActivity) {
            ((StarBoardSearchActivity) activity).scrollTo(selectedPosition);
        }
    }

    @Override
    public final StarBoardHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        LayoutInflater inflater = activity.getLayoutInflater();
        // attachToRoot is false because RecyclerView attaches the row itself. The parent is still
        // passed so the row's layout params resolve against it.
        View v = inflater.inflate(R.layout.super_star_row, parent, false);

        // The holder gets this adapter so its click handling can reach selectedPosition and
        // showBoostMenu.
        StarBoardHolder vh = new StarBoardHolder(this, v);
        return vh;
    }

    @Override
    public final void onBindViewHolder(StarBoardHolder viewHolder, int position) {
        final StarBoardHolder holder = viewHolder;
        final SuperStarBean item = items.get(position);

        // Rank and selection use the holder's adapter position, while the data comes from
        // items.get(position). Rank text is adapterPosition + 1, so row 0 shows rank 1.
        int adapterPosition = holder.getAdapterPosition();
        String avatar = item.getUserIcon();
        long userId = item.userId;
        // The badge is set to VISIBLE or GONE on every bind, so a recycled row never keeps the
        // previous user's badge.
        holder.vSubBadge.setVisibility(FanFeedUtils.showSubBadge(item.isSuperFan, userId) ? View.VISIBLE : View.GONE);
        holder.imageLoader.displayImage(FanFeedUtils.getAvatarUrl(false, userId, avatar), holder.ivIcon, holder.displayOptions);
        holder.tvName.setText(holder.context.getResources().getString(R.string.FanBoardRank, adapterPosition + 1,
                FanFeedUtils.getDisplayName(false, userId, item.getUserName())));
        holder.tvScore.setText(String.valueOf(item.starCount));
        // scores of other users may be hidden by config
        if (userId != SysApplication.myUserId && AppConfig.instance.fanFeed.hideOtherStarCounts) {
            holder.tvScore.setVisibility(View.GONE);
            holder.ivStar.setVisibility(View.GONE);
        } else {
            holder.tvScore.setVisibility(View.VISIBLE);
            holder.ivStar.setVisibility(View.VISIBLE);
        }
        // Recycled views may still hold another row's open menu, so every unselected row
        // explicitly hides its buttons.
        if (adapterPosition == holder.adapter.selectedPosition) {
            holder.adapter.showBoostMenu(item, holder.vBoostOption, holder.vItem);
        } else {
            FanFeedBoostManager.getInstance().hideButtons(holder.vBoostOption, holder.vItem);
        }
        // the top three rows are highlighted
        if (adapterPosition < 3) {
            holder.tvName.setTypeface(SysApplication.typeface, Typeface.BOLD);
            holder.tvScore.setTypeface(SysApplication.typeface, Typeface.BOLD);
            holder.tvName.setTextColor(ContextCompat.getColor(holder.context, R.color.main_color));
            holder.tvScore.setTextColor(ContextCompat.getColor(holder.context, R.color.main_color));
        } else {
            // Rows from index 3 onward are reset to normal weight and secondary colour, because a
            // recycled holder may still carry a top-three row's bold main-colour styling.
            holder.tvName.setTypeface(SysApplication.typeface, Typeface.NORMAL);
            holder.tvScore.setTypeface(SysApplication.typeface, Typeface.NORMAL);
            holder.tvName.setTextColor(ContextCompat.getColor(holder.context, R.color.secondary_color));
            holder.tvScore.setTextColor(ContextCompat.getColor(holder.context, R.color.secondary_color));
        }
    }
}
