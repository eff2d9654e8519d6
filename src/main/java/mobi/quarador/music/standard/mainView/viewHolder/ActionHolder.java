/*
 * Serves one row of the action list, where each row is a reply, boost, mention, server or
 * deep-link entry, and sends taps on the event text, the thumbnail and the source-user portrait to
 * different destinations. Text and thumbnail taps log analytics, then open a single post, a
 * comment page, a boost popup or a parsed deep link through ActivityLauncher.runWithLogin or
 * DeepLinkParser. A portrait tap toggles an inline boost panel. loadFirstFanAndOpen finds the
 * post's first superstar from FanFeedUtils, from the adapter's userStarMap cache or from a network
 * call, and showBoostOptions then binds the panel buttons with credit counts and listeners.
 * Selection state lives on the shared adapter, and the global loading indicator is switched on
 * before async work and off in the callbacks.
 */
package mobi.quarador.music.standard.mainView.viewHolder;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.util.LongSparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.talmetec.EventParams;
import com.talmetec.Source;

import quarador.android.a601nikitamirzani.R;

import io.swagger.client.fanfeed.model.FanFeedSuperstarBarResponse;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import mobi.quarador.music.aggregate.FeedPageType;
import mobi.quarador.music.api.ApiResultListener;
import mobi.quarador.music.api.EntryType;
import mobi.quarador.music.api.MembershipApi;
import mobi.quarador.music.callback.EscapexApi;
import mobi.quarador.music.callback.listener.LongSparseCallback;
import mobi.quarador.music.standard.application.SysApplication;
import mobi.quarador.music.standard.domain.ActionType;
import mobi.quarador.music.standard.domain.DeepLinkBean;
import mobi.quarador.music.standard.domain.NotzzActionBean;
import mobi.quarador.music.standard.domain.SuperStarBean;
import mobi.quarador.music.standard.mainView.ActionFragment;
import mobi.quarador.music.standard.mainView.comment.NotzzActionAdapter;
import mobi.quarador.music.standard.util.ActivityLauncher;
import mobi.quarador.music.standard.util.BoostManager;
import mobi.quarador.music.standard.util.FanFeedBoostManager;
import mobi.quarador.music.standard.util.FanFeedUtils;
import mobi.quarador.music.standard.util.amplitude.utilities.AmplitudeTracker;
import mobi.quarador.music.standard.util.deeplink.DeepLink;
import mobi.quarador.music.standard.util.deeplink.DeepLinkParser;
import mobi.quarador.music.standard.util.extendobject.ToastUtils;
import mobi.quarador.music.standard.util.fan2fan.Fan2FanManager;
import mobi.quarador.music.standard.util.listener.BoostEvent;
import mobi.quarador.music.standard.util.listener.BoostListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The holder reads and writes state on its adapter, namely selectedPosition, the selected views,
 * userStarMap and fragment, so every row of one list shares that selection and the superstar
 * cache.
 */
public class ActionHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    /**
     * This is the owning adapter. It supplies row data through getAction and getItemId, and a data
     * refresh through notifyDataSetChanged is triggered after a successful boost.
     */
    public NotzzActionAdapter adapter;
    /**
     * The annotated views are injected by ButterKnife.bind in the constructor, so they stay null
     * until that call has run.
     */
    @BindView(R.id.notzz_thumbnail)
    public ImageView notzzImageView;
    @BindView(R.id.event)
    public TextView eventTextView;
    @BindView(R.id.score)
    public TextView scoreTextView;
    @BindView(R.id.sub_icon)
    ImageView subIconView;
    @BindView(R.id.item_row)
    public LinearLayout itemRow;
    @BindView(R.id.source_star)
    public ImageView sourceStar;
    @BindView(R.id.fan_icon)
    public ImageView fanIconView;
    @BindView(R.id.item_content)
    public View vItemContent;
    /**
     * The inline boost panel is shown in place of vItemContent. The portrait tap hides the panel
     * again when it checks this view and finds it visible.
     */
    @BindView(R.id.vItemBoostOption)
    public View vItemBoostOption;
    /**
     * These options make avatars fall back to the default avatar when the URI is empty, while
     * loading and on failure. Avatars are drawn as circles, cached on disk only and decoded as
     * RGB_565 with in-sample scaling.
     */
    public com.nostra13.universalimageloader.core.DisplayImageOptions avatarOptions;
    /**
     * These thumbnail options reset the view before each load, so a recycled row does not keep
     * showing the previous item's image. EXIF orientation is applied, and caching is on disk only.
     */
    public com.nostra13.universalimageloader.core.DisplayImageOptions thumbnailOptions;
    public ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * This is a format string taking three arguments: a bold name in the main colour, a middle
     * text, and trailing grey text.
     */
    public String htmlTemplate;
    public Context context;

    public ActionHolder(NotzzActionAdapter adapter, View itemView) {
        super(itemView);
        // Binding has to happen before anything below touches the injected views.
        ButterKnife.bind(this, itemView);
        this.adapter = adapter;
        this.context = itemView.getContext();
        // Integer.toHexString prints the ARGB colour int, and substring(2) drops the two alpha
        // digits to leave an RGB hex code. For example, 0xFF3A7BD5 prints as "ff3a7bd5" and
        // becomes "3a7bd5".
        this.htmlTemplate = "<b><font color='#" + Integer.toHexString(ContextCompat.getColor(context, R.color.main_color)).substring(2)
                + "'> %1$s </font></b>&nbsp;%2$s <font color='#969696'>%3$s</font>";

        if (avatarOptions == null) {
            final DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();

            builder.showImageForEmptyUri(R.drawable.default_avatar);
            builder.showImageOnLoading(R.drawable.default_avatar);
            builder.showImageOnFail(R.drawable.default_avatar);
            builder.cacheInMemory(false);
            builder.cacheOnDisk(true);
            builder.displayer(new com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer());

            builder.imageScaleType(com.nostra13.universalimageloader.core.assist.ImageScaleType.IN_SAMPLE_INT);

            avatarOptions = builder.bitmapConfig(Bitmap.Config.RGB_565).build();
        }

        if (thumbnailOptions == null) {
            final DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();

            builder.cacheInMemory(false);
            builder.cacheOnDisk(true);
            builder.resetViewBeforeLoading(true);

            builder.imageScaleType(com.nostra13.universalimageloader.core.assist.ImageScaleType.IN_SAMPLE_INT);
            builder.considerExifParams(true);

            thumbnailOptions = builder.bitmapConfig(Bitmap.Config.RGB_565).build();
        }

        // The boost message view is looked up directly rather than injected. Its text depends on
        // the artistName string resource.
        TextView tvBoostOptionMessage = (TextView) itemView.findViewById(R.id.tvBoostOptionMessage);
        Resources resources = itemView.getContext().getResources();
        String artistName = resources.getString(R.string.artistName);

        // When the resource equals the literal "Example Artist", the generic everyone message is
        // used. Any other name is formatted into boost_message.
        if ("Example Artist".equals(artistName)) {
            tvBoostOptionMessage.setText(R.string.boost_message_everyone);
        } else {
            tvBoostOptionMessage.setText(String.format(resources.getString(R.string.boost_message), artistName));
        }
    }

    /**
     * A fresh DeepLinkBean is attached to the action before parsing starts, so the action carries
     * a DeepLinkBean even when detail is not valid JSON.
     */
    public static void parseDeepLinkBean(NotzzActionBean bean) {
        DeepLinkBean deepLinkBean = new DeepLinkBean();
        bean.setDeepLinkBean(deepLinkBean);
        String detail = bean.getDetail();
        try {
            JSONObject object = new JSONObject(detail);
            // optString returns an empty string for a missing key, so a detail without "deeplink"
            // gives an empty link, which handleDeepLink treats as nothing to open.
            String deepLink = object.optString("deeplink");
            String message = object.optString("message");
            String userInfo = object.optString("userInfo");
            // userInfo is parsed as a nested JSON object. If it is missing or malformed, this
            // throws, and because all fields are assigned only after this point, none of the three
            // fields on the attached bean is set.
            boolean isSuperfan = new JSONObject(userInfo).optBoolean("isSuperfan");
            deepLinkBean.deepLink = deepLink;
            deepLinkBean.message = message;
            deepLinkBean.isSuperfan = isSuperfan;
        } catch (JSONException e) {
            // A parse failure is only logged, and the caller gets no signal of it.
            Log.e("ActionHolder", "getEventContent - e: " + e);
        }
    }

    public final void setSubIconVisible(boolean visible) {
        subIconView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Returns true and clears the adapter's selection in four cases: the source is an artist, the
     * source is null, its userId is not positive, or its starCount is not positive. For example, a
     * source with userId 42 and starCount 0 clears the selection and returns true, so the caller
     * stops before opening a boost panel.
     */
    private boolean clearSelectionIfStale(boolean isArtist, SuperStarBean source) {
        boolean stale = isArtist || source == null || source.userId <= 0 || source.starCount <= 0;

        if (stale) {
            adapter.selectedPosition = RecyclerView.NO_POSITION;
            adapter.setSelectedViews(null, null);
        }
        return stale;
    }

    /**
     * Resolves the superstar for the source's post and then always ends in showBoostOptions,
     * unless the source is stale. It tries the FanFeedUtils lookup first, then the adapter's
     * userStarMap cache, and finally a network fetch. The network path shows the panel
     * asynchronously and may pass a null superstar.
     */
    public final void loadFirstFanAndOpen(final boolean isDeepLink, final SuperStarBean sourceUserBean, final int position, final boolean isFanFeed) {
        // message is built but not logged
        new StringBuilder("getFirstFanAndOpenOption - sourceUserBean: ").append(sourceUserBean).append(", position: ").append(position);

        // An artist flag of false is passed because only the source bean's own fields are checked
        // here. The portrait tap has already rejected artists before calling this method.
        if (clearSelectionIfStale(false, sourceUserBean)) {
            return;
        }

        final long postId = sourceUserBean.postId;
        SuperStarBean superStarBean = FanFeedUtils.getSuperStar(isDeepLink, postId);

        if (superStarBean != null) {
            // A hit from FanFeedUtils is also written into the adapter cache, so later rows for
            // the same post can use the cache.
            adapter.userStarMap.put(postId, superStarBean);
            showBoostOptions(isDeepLink, sourceUserBean, superStarBean, position, isFanFeed);
        } else if (adapter.userStarMap.containsKey(postId)) {
            showBoostOptions(isDeepLink, sourceUserBean, adapter.userStarMap.get(postId), position, isFanFeed);
        } else {
            // Loading is turned on only for the network fetch. Both branches below turn it off
            // again in their success and failure callbacks.
            SysApplication.getInstance().setLoading(true);

            if (isDeepLink) {
                // For deep-link actions, the fan list is requested through MembershipApi for this
                // single post id, with 1 as the second argument.
                MembershipApi.getInstance().fetchFanList(Collections.singletonList(postId), 1, new ApiResultListener() {
                    @Override
                    public void onSuccess(Object result) {
                        SuperStarBean superStarBean = null;
                        if (result instanceof FanFeedSuperstarBarResponse) {
                            // The response is turned into a map keyed by post id, and only the
                            // first superstar for this post is kept and cached.
                            List<SuperStarBean> superStarList = (List<SuperStarBean>) FanFeedUtils.parseSuperStarMap((FanFeedSuperstarBarResponse) result).get(postId);

                            if (superStarList != null && superStarList.size() > 0) {
                                superStarBean = superStarList.get(0);
                                adapter.userStarMap.put(postId, superStarBean);
                            }
                        }

                        // The panel is still shown when the response has no superstar, with null
                        // passed as the superstar. The boost count is then computed by
                        // FanFeedUtils.getBoostCount from a null bean.
                        showBoostOptions(true, sourceUserBean, superStarBean, position, isFanFeed);
                        SysApplication.getInstance().setLoading(false);
                    }

                    @Override
                    public void onError(Object result) {
                        showBoostOptions(true, sourceUserBean, null, position, isFanFeed);
                        SysApplication.getInstance().setLoading(false);
                    }
                });
            } else {
                // Non-deep-link actions fetch superstars through EscapexApi. The response is a
                // LongSparseArray keyed by post id.
                EscapexApi.fetchSuperstars(postId, new LongSparseCallback() {
                    @Override
                    public void onLoaded(LongSparseArray<List<SuperStarBean>> response) {
                        List<SuperStarBean> superStarList = response.get(postId);
                        SuperStarBean superStarBean = null;
                        if (superStarList != null && superStarList.size() > 0) {
                            superStarBean = superStarList.get(0);
                            adapter.userStarMap.put(postId, superStarBean);
                        }

                        showBoostOptions(false, sourceUserBean, superStarBean, position, isFanFeed);
                        SysApplication.getInstance().setLoading(false);
                    }

                    @Override
                    public void onFailed() {
                        // On failure, the panel is shown without a superstar rather than being
                        // left closed.
                        showBoostOptions(false, sourceUserBean, null, position, isFanFeed);
                        SysApplication.getInstance().setLoading(false);
                    }
                });
            }
        }
    }

    /**
     * Binds the inline boost panel with two credit-limited menu buttons plus a third
     * always-present button. The first button's credit is the value FanFeedUtils.getBoostCount
     * returns for the superstar and source user. The second button's credit is the free boost
     * count. A credit of zero or less passes a null listener for that button. For example, a
     * doubleCredit of 0 and a freeCredit of 2 leave only the second button and the third button
     * with listeners.
     */
    private void showBoostOptions(boolean isDeepLink, final SuperStarBean sourceUserBean, SuperStarBean superStarBean, int position, boolean isFanFeed) {
        int doubleCredit = FanFeedUtils.getBoostCount(superStarBean, sourceUserBean.userId, sourceUserBean.starCount);
        int freeCredit = FanFeedUtils.getFreeBoostCount();
        final int firstMenuCredit = doubleCredit;
        final int secondMenuCredit = freeCredit;

        // Deep-link actions use FanFeedBoostManager and share the single menuListener for all
        // three buttons, which does no Amplitude logging. The other path uses BoostManager with
        // three separate listeners.
        if (isDeepLink) {
            FanFeedBoostManager.getInstance().bindBoostButtons(
                    context, sourceUserBean, vItemBoostOption, vItemContent,
                    firstMenuCredit, firstMenuCredit <= 0 ? null : menuListener,
                    secondMenuCredit, secondMenuCredit <= 0 ? null : menuListener,
                    menuListener);
        } else {
            // The three listeners below differ only in the Amplitude property name they log:
            // Super_Star_No1_Activity, Super_Star_All_Activity and Super_Star_One_Activity.
            BoostManager.getInstance().bindButtons(
                    context, sourceUserBean, vItemBoostOption, vItemContent,
                    firstMenuCredit, firstMenuCredit <= 0 ? null : new BoostListener() {
                        @Override
                        public void onEvent(BoostEvent event, HashMap<String, Object> data) {
                            switch (event) {
                                // onClick has no break, so a tap records the analytics event and
                                // then falls into onCallApiStart to turn loading on.
                                case onClick:
                                    SysApplication.getInstance().analytics.track("ActivityPortraitBoostMenuItemTap", data);
                                case onCallApiStart:
                                    SysApplication.getInstance().setLoading(true);
                                    break;

                                // onFail falls through into the dismissal cases. The list is
                                // refreshed only when the failure data carries an isNoCredit key,
                                // and loading is turned off in every case.
                                case onFail:
                                    if (data != null && data.containsKey("isNoCredit")) {
                                        adapter.notifyDataSetChanged();
                                    }
                                case onShowConfirmDialog:
                                case onShowNoCreditDialog:
                                case onCancel:
                                    SysApplication.getInstance().setLoading(false);
                                    break;

                                case onClickNoCreditDialogYesButton:
                                    AmplitudeTracker.logProperty("Super_Star_No1_Activity", "Failed");
                                    AmplitudeTracker.flush();
                                    break;

                                case onIAPSuccess:
                                    FanFeedUtils.logIapSuccess("Activity_Page");
                                    break;
                            }
                        }

                        @Override
                        public void onSuccess(int result) {
                            adapter.notifyDataSetChanged();
                            ToastUtils.makeText(context, R.string.boost_completed, Toast.LENGTH_SHORT).show();
                            SysApplication.getInstance().setLoading(false);

                            long recipientId = sourceUserBean.userId;
                            AmplitudeTracker.logProperty("Recipient_ID", String.valueOf(recipientId));
                            // Boost_Others is "N" when the recipient is the signed-in user and "Y"
                            // otherwise.
                            AmplitudeTracker.logProperty("Boost_Others", recipientId == SysApplication.myUserId ? "N" : "Y");
                            AmplitudeTracker.logProperty("Super_Star_No1_Activity", "Success");
                            // Total_of_heart is the result times 10. For example, a result of 3 is
                            // logged as "30".
                            AmplitudeTracker.logProperty("Total_of_heart", String.valueOf(result * 10));
                            AmplitudeTracker.flush();
                        }
                    },
                    secondMenuCredit, secondMenuCredit <= 0 ? null : new BoostListener() {
                        @Override
                        public void onEvent(BoostEvent event, HashMap<String, Object> data) {
                            switch (event) {
                                case onClick:
                                    SysApplication.getInstance().analytics.track("ActivityPortraitBoostMenuItemTap", data);
                                case onCallApiStart:
                                    SysApplication.getInstance().setLoading(true);
                                    break;

                                // This uses the same fall-through as the first listener: a failure
                                // flagged isNoCredit refreshes the list, and loading then goes
                                // off.
                                case onFail:
                                    if (data != null && data.containsKey("isNoCredit")) {
                                        adapter.notifyDataSetChanged();
                                    }
                                case onShowConfirmDialog:
                                case onShowNoCreditDialog:
                                case onCancel:
                                    SysApplication.getInstance().setLoading(false);
                                    break;

                                case onClickNoCreditDialogYesButton:
                                    AmplitudeTracker.logProperty("Super_Star_All_Activity", "Failed");
                                    AmplitudeTracker.flush();
                                    break;

                                case onIAPSuccess:
                                    FanFeedUtils.logIapSuccess("Activity_Page");
                                    break;
                            }
                        }

                        @Override
                        public void onSuccess(int result) {
                            adapter.notifyDataSetChanged();
                            ToastUtils.makeText(context, R.string.boost_completed, Toast.LENGTH_SHORT).show();
                            SysApplication.getInstance().setLoading(false);

                            long recipientId = sourceUserBean.userId;
                            AmplitudeTracker.logProperty("Recipient_ID", String.valueOf(recipientId));
                            AmplitudeTracker.logProperty("Boost_Others", recipientId == SysApplication.myUserId ? "N" : "Y");
                            AmplitudeTracker.logProperty("Super_Star_All_Activity", "Success");
                            AmplitudeTracker.logProperty("Total_of_heart", String.valueOf(result * 10));
                            AmplitudeTracker.flush();
                        }
                    }, new BoostListener() {
                        @Override
                        public void onEvent(BoostEvent event, HashMap<String, Object> data) {
                            switch (event) {
                                case onClick:
                                    SysApplication.getInstance().analytics.track("ActivityPortraitBoostMenuItemTap", data);
                                case onCallApiStart:
                                    SysApplication.getInstance().setLoading(true);
                                    break;

                                case onFail:
                                    if (data != null && data.containsKey("isNoCredit")) {
                                        adapter.notifyDataSetChanged();
                                    }
                                case onShowConfirmDialog:
                                case onShowNoCreditDialog:
                                case onCancel:
                                    SysApplication.getInstance().setLoading(false);
                                    break;

                                case onClickNoCreditDialogYesButton:
                                    AmplitudeTracker.logProperty("Super_Star_One_Activity", "Failed");
                                    AmplitudeTracker.flush();
                                    break;

                                case onIAPSuccess:
                                    FanFeedUtils.logIapSuccess("Activity_Page");
                                    break;

                                case onReleaseLongPress:
                                    SysApplication.getInstance().analytics.track("ActivityPortraitBoostMenuItemPress", data);
                                    break;
                            }
                        }

                        @Override
                        public void onSuccess(int result) {
                            adapter.notifyDataSetChanged();
                            ToastUtils.makeText(context, R.string.boost_completed, Toast.LENGTH_SHORT).show();
                            SysApplication.getInstance().setLoading(false);

                            long recipientId = sourceUserBean.userId;
                            AmplitudeTracker.logProperty("Recipient_ID", String.valueOf(recipientId));
                            AmplitudeTracker.logProperty("Boost_Others", recipientId == SysApplication.myUserId ? "N" : "Y");
                            AmplitudeTracker.logProperty("Super_Star_One_Activity", "Success");
                            AmplitudeTracker.logProperty("Total_of_heart", String.valueOf(result * 10));
                            AmplitudeTracker.flush();
                        }
                    });
        }

        // After binding, a fan-feed request scrolls the hosting ActionFragment to this row so the
        // opened panel is brought into view. Other fragment types are not scrolled.
        Fragment fragment = adapter.fragment;
        if (isFanFeed && fragment instanceof ActionFragment) {
            ((ActionFragment) fragment).scrollTo(position, true);
        }
    }


    /**
     * Maps REPLY, BOOST and MENTION to past-tense labels, which are used as the locked-post
     * channel property. Every other type yields an empty string.
     */
    private static String getActionLabel(ActionType actionType) {
        String action = "";
        switch (actionType) {
            case REPLY:
                action = "Replied";
                break;

            case BOOST:
                action = "Boosted";
                break;

            case MENTION:
                action = "Mentioned";
                break;
        }
        return action;
    }

    /**
     * Does nothing when the action has no deep link, and only turns loading off when the link is
     * empty. Otherwise it marks the
     * action read first, so the read state changes even when the link is not opened.
     */
    private void handleDeepLink(NotzzActionBean next, int viewId) {
        final DeepLinkBean deepLinkBean = next.getDeepLinkBean();
        if (deepLinkBean == null) {
            return;
        }

        final String deepLink = deepLinkBean.deepLink;
        if (TextUtils.isEmpty(deepLink)) {
            SysApplication.getInstance().setLoading(false);
            return;
        }

        // An actionId of -1 is sent when the action is already read. Otherwise the real id is
        // sent, and the local bean is then flagged read either way.
        final long actionId = next.isRead() ? -1 : next.getId();
        EscapexApi.setActionRead(actionId);
        next.setIsRead(1);

        // Only links containing "fanfeed" are parsed and dispatched. Any other non-empty link just
        // turns loading off and opens nothing.
        if (deepLink.contains("fanfeed")) {
            final DeepLink parsedLink = DeepLinkParser.parseDeepLink2(deepLink);
            if (viewId == R.id.notzz_thumbnail) {
                // 點縮圖，打開單一貼文
                parsedLink.page = FeedPageType.FANFEED_SINGLE_PAGE;
            }
            DeepLinkParser.dispatchPage2(context, parsedLink, Source.activity);
        } else {
            SysApplication.getInstance().setLoading(false);
        }
    }

    /**
     * One handler serves three views, and the view id chooses the branch.
     */
    @Override
    @OnClick({R.id.event, R.id.notzz_thumbnail, R.id.source_user_layout})
    public void onClick(View view) {
        // getAdapterPosition returns a negative value when the holder has no current adapter
        // position, so such taps are ignored.
        final int position = getAdapterPosition();
        if (position < 0) {
            return;
        }

        // The tapped position is stored in a static field of ActionFragment, so it is shared
        // across all holders and fragments.
        ActionFragment.readPosition = position;
        NotzzActionBean bean = adapter.getAction(position);

        final boolean isRead = bean.isRead();
        // As in handleDeepLink, -1 stands for an already-read action, and the read-marking call
        // receives -1 instead of the id.
        final long actionId = isRead ? -1 : bean.getId();
        final long postId = adapter.getItemId(position);
        // A row counts as a blur feed here only when the post is locked and the user is
        // subscribed. The Post_Type property below uses the raw locked flag alone.
        final boolean isBlurFeed = bean.isBlurFeed() && SysApplication.getInstance().isSubscribed();
        final int actionTypeId = bean.getActionTypeId();
        // The type id is used as an index into ActionType.values(), so it must be a valid ordinal.
        // An out-of-range id throws ArrayIndexOutOfBoundsException.
        final ActionType actionType = ActionType.values()[actionTypeId];

        // The bean is stored on the tracker, and the Post_Id and Post_Type properties are logged
        // before the view-specific branch runs.
        AmplitudeTracker.getInstance().currentBean = bean;
        AmplitudeTracker.logProperty("Post_Id", String.valueOf(postId));
        AmplitudeTracker.logProperty("Post_Type", bean.isBlurFeed() ? "Locked_Post" : "All_Fan_Post");

        switch (view.getId()) {
            case R.id.event:
                // message is built but not logged
                new StringBuilder("click item: ").append(actionType);
                SysApplication.getInstance().analytics.track("ActivityItemTap", new EventParams()
                        .withLocation("context").withType(actionTypeId).withRead(isRead));

                // For a locked post, the target and channel are logged and the tracker session is
                // ended. Otherwise, an action label is logged only for REPLY, BOOST and MENTION.
                if (isBlurFeed) {
                    AmplitudeTracker.logProperty("TO_LOCKED_POST_ID", String.valueOf(postId));
                    AmplitudeTracker.logProperty("TO_LOCKED_POST_CHANNEL", getActionLabel(actionType));
                    AmplitudeTracker.logProperty("SOCIAL_LOGIN_PV", "Activity_Single_Post");
                    AmplitudeTracker.getInstance().endSession();

                } else {
                    String actionLabel = null;
                    switch (actionType) {
                        case REPLY: // 回文
                            actionLabel = "Activity_Reply";
                            break;

                        case BOOST: // 提升
                            actionLabel = "Boost_Mentioned";
                            break;

                        case MENTION: // 提到
                            actionLabel = "Activity_Mentioned";
                            break;
                    }

                    if (!TextUtils.isEmpty(actionLabel)) {
                        AmplitudeTracker.logProperty("Action_In_Activity", actionLabel);
                        AmplitudeTracker.send();
                    }
                }

                // Loading is turned on before the destination is chosen. It is turned off later by
                // the opened screen's flow or by handleDeepLink.
                SysApplication.getInstance().setLoading(true);

                // Locked posts always open as a single page, whatever the action type.
                if (isBlurFeed) {
                    openSinglePage(actionId, postId, false);
                } else {

                    final long commentId = bean.getCommentId();
                    final long sourceUserId = bean.getSourceUserId();
                    // Artist actions show the notzz_name string instead of the source star's user
                    // name. Non-artist beans must therefore have a source star, because
                    // getUserName is called on it.
                    final String sourceUserName = bean.isArtist() ? context.getString(R.string.notzz_name) : bean.getSourceUserStar().getUserName();


                    switch (actionType) {
                        case REPLY: // 回文
                            openCommentPage(actionId, postId, commentId, sourceUserId, sourceUserName);
                            break;

                        case BOOST: // 提升
                            // For a boost, the current source is resolved from the post id before
                            // the mention popup action runs.
                            SysApplication.getInstance().currentSource = SysApplication.getInstance().findSource(postId);

                            ActivityLauncher.runWithLogin(context, EntryType.TYPE_ACTIVITY_PAGE, new MentionPopupAction(this, actionId, postId, sourceUserId, sourceUserName));
                            break;

                        case MENTION: // 提到
                            // A mention that carries a comment id opens the comment page. A
                            // comment id of 0 means the mention is on the post itself, so the
                            // single page opens instead.
                            if (commentId != 0) {
                                openCommentPage(actionId, postId, commentId, sourceUserId, sourceUserName);
                            } else {
                                openSinglePage(actionId, postId, false);
                            }
                            break;

                        case SERVER:
                            // Server actions open the single page with isServer set to true, which
                            // is passed on to ActionCallback.
                            openSinglePage(actionId, postId, true);
                            break;

                        case DEEPLINK:
                            handleDeepLink(bean, R.id.event);
                            break;

                        default:
                            openSinglePage(actionId, postId, false);
                            break;
                    }
                }
                break;

            // A thumbnail tap ignores the action type except for DEEPLINK. Every other type opens
            // the single post page.
            case R.id.notzz_thumbnail:
                SysApplication.getInstance().analytics.track("ActivityItemTap", new EventParams()
                        .withLocation("thumbnail").withType(actionTypeId).withRead(isRead));
                SysApplication.getInstance().setLoading(true);

                if (isBlurFeed) {
                    AmplitudeTracker.logProperty("TO_LOCKED_POST_ID", String.valueOf(postId));
                    AmplitudeTracker.logProperty("TO_LOCKED_POST_CHANNEL", getActionLabel(actionType));

                    AmplitudeTracker.getInstance().endSession();
                } else {
                    AmplitudeTracker.logProperty("Action_In_Activity", "Activity_Single_Page");
                    AmplitudeTracker.logProperty("Activity_Single_Page", String.valueOf(postId));
                    AmplitudeTracker.send();
                }

                switch (actionType) {
                    case DEEPLINK:
                        // R.id.notzz_thumbnail is passed so that handleDeepLink forces the
                        // single-post page for fan-feed links.
                        handleDeepLink(bean, R.id.notzz_thumbnail);
                        break;

                    default:
                        openSinglePage(actionId, postId, false);
                        break;
                }
                break;

            case R.id.source_user_layout:
                SysApplication.getInstance().analytics.track("ActivityItemTap", new EventParams()
                        .withLocation("portrait").withType(actionTypeId).withRead(isRead));
                // Server actions have no source user to boost, so portrait taps on them are
                // tracked and then ignored.
                if (actionType == ActionType.SERVER) {
                    return;
                }

                // A second tap on an open panel closes it and clears the selection. This makes the
                // portrait act as a toggle.
                if (vItemBoostOption.getVisibility() == View.VISIBLE) {
                    adapter.selectedPosition = RecyclerView.NO_POSITION;
                    FanFeedBoostManager.getInstance().hideButtons(vItemBoostOption, vItemContent);
                    return;
                }

                final SuperStarBean sourceUserBean = bean.getSourceUserStar();
                // The artist flag is passed through so that artist rows, and rows whose source has
                // no valid user or stars, clear the selection instead of opening a panel.
                if (clearSelectionIfStale(bean.isArtist(), sourceUserBean)) {
                    return;
                }

                // Users who are not logged in are sent through the login flow with no follow-up
                // action, so the panel does not open after login.
                if (!SysApplication.isLoggedIn) {
                    ActivityLauncher.runWithLogin(context, EntryType.TYPE_ACTIVITY_PAGE, null);
                    return;
                }

                String actionLabel = null;
                switch (actionType) {
                    case REPLY: // 回文
                        actionLabel = "Activity_Reply";
                        break;

                    case BOOST: // 提升
                        actionLabel = "Boost_Mentioned";
                        break;

                    case MENTION: // 提到
                        actionLabel = "Activity_Mentioned";
                        // Tapping the portrait on a mention sets the static
                        // Fan2FanManager.mentionMode before the panel opens.
                        Fan2FanManager.mentionMode = true;
                        break;
                }

                if (!TextUtils.isEmpty(actionLabel)) {
                    AmplitudeTracker.logProperty("WHAT_KIND_OF", actionLabel);
                    AmplitudeTracker.send();
                }

                // The selection is recorded on the adapter before loading, so the adapter knows
                // which row's panel views are active while the lookup may still be in flight.
                adapter.selectedPosition = position;
                adapter.setSelectedViews(vItemBoostOption, vItemContent);
                // The deep-link path is chosen by action type. isFanFeed is true, so the list
                // scrolls to this row once the panel is bound.
                loadFirstFanAndOpen(actionType == ActionType.DEEPLINK, bean.getSourceUserStar(), position, true);
                break;
        }
    }

    /**
     * Opens the post via an ActionCallback handed to ActivityLauncher.runWithLogin with the
     * activity-page entry type.
     */
    private void openSinglePage(final long actionId, final long postId, final boolean isServer) {
        ActivityLauncher.runWithLogin(context, EntryType.TYPE_ACTIVITY_PAGE, new ActionCallback(this, actionId, postId, isServer));
    }

    /**
     * Opens the comment thread via a MentionAction carrying the comment and source-user details,
     * also routed through runWithLogin.
     */
    private void openCommentPage(final long actionId, final long postId, final long commentId, final long sourceUserId, final String sourceUserName) {
        ActivityLauncher.runWithLogin(context, EntryType.TYPE_ACTIVITY_PAGE, new MentionAction(this, actionId, postId, commentId, sourceUserId, sourceUserName));
    }

    /**
     * This listener is used only by the deep-link boost panel. It toggles loading and tracks taps
     * and long presses, but it logs no Amplitude properties and has no case for the no-credit
     * dialog or IAP events.
     */
    private BoostListener menuListener = new BoostListener() {
        @Override
        public void onEvent(BoostEvent event, HashMap<String, Object> data) {
            switch (event) {
                // As in the other listeners, onClick falls through so that a tap also starts
                // loading, and onFail falls through so that loading always ends.
                case onClick:
                    SysApplication.getInstance().analytics.track("ActivityPortraitBoostMenuItemTap", data);
                case onCallApiStart:
                    SysApplication.getInstance().setLoading(true);
                    break;

                case onFail:
                    if (data != null && data.containsKey("isNoCredit")) {
                        adapter.notifyDataSetChanged();
                    }
                case onShowConfirmDialog:
                case onShowNoCreditDialog:
                case onCancel:
                    SysApplication.getInstance().setLoading(false);
                    break;

                case onReleaseLongPress:
                    SysApplication.getInstance().analytics.track("ActivityPortraitBoostMenuItemPress", data);
                    break;
            }
        }

        @Override
        public void onSuccess(int result) {
            // A successful boost refreshes the whole list so that updated counts show, and then
            // shows the boost-completed toast.
            adapter.notifyDataSetChanged();
            ToastUtils.makeText(context, R.string.boost_completed, Toast.LENGTH_SHORT).show();
            SysApplication.getInstance().setLoading(false);
        }
    };
}
