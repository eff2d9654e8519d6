/*
 * RecyclerView adapter for the feed that mixes post rows with two kinds of native ad rows.
 * insertAds builds the shown list by putting ad entries in front of posts at configured slots, and
 * setItems swaps it in; view type, item id and binding all read items by position. Bound post rows
 * get click listeners that pass a login gate and a subscriber lock check before boostPost, and
 * boost listeners report back through updateStarCountFromAction and showBoostPopup. Attach and
 * detach callbacks keep a per-position flag for reportPostView and drive ad tracking and ad video
 * muting.
 */
package mobi.quarador.music.standard.mainView.comment;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.LongSparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.talmetec.EventParams;
import com.talmetec.Source;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.NativeAd;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.intowow.sdk.NativeAd.MediaView;

import quarador.android.a601nikitamirzani.R;

import io.swagger.client.feed.model.FeedComment;
import io.swagger.client.feed.model.FeedPost;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mobi.quarador.music.aggregate.FeedPageType;
import mobi.quarador.music.api.EntryType;
import mobi.quarador.music.standard.MainActivity;
import mobi.quarador.music.standard.application.AppCallback;
import mobi.quarador.music.standard.application.SysApplication;
import mobi.quarador.music.standard.domain.FeedPostBean;
import mobi.quarador.music.standard.domain.SuperStarBean;
import mobi.quarador.music.standard.mainView.NotzzFragment;
import mobi.quarador.music.standard.mainView.PlayPanelLayout;
import mobi.quarador.music.standard.mainView.PlayPanelPage;
import mobi.quarador.music.standard.mainView.viewHolder.AdViewHolder;
import mobi.quarador.music.standard.mainView.viewHolder.FeedIntowowAdViewHolder;
import mobi.quarador.music.standard.mainView.viewHolder.NotzzListViewHolder;
import mobi.quarador.music.standard.subscribe.SubscribeActivity;
import mobi.quarador.music.standard.util.ActivityLauncher;
import mobi.quarador.music.standard.util.BoostManager;
import mobi.quarador.music.standard.util.FanFeedUtils;
import mobi.quarador.music.standard.util.StringFormatter;
import mobi.quarador.music.standard.util.ads.AdConfigBean;
import mobi.quarador.music.standard.util.ads.AdConfigUtil;
import mobi.quarador.music.standard.util.ads.AdManager;
import mobi.quarador.music.standard.util.amplitude.utilities.AmplitudeTracker;
import mobi.quarador.music.standard.util.config.ConfigStore;
import mobi.quarador.music.standard.util.deeplink.DeepLink;
import mobi.quarador.music.standard.util.deeplink.DeepLinkParser;
import mobi.quarador.music.standard.util.item.ads.FeedAdItem;
import mobi.quarador.music.standard.util.fan2fan.Fan2FanManager;
import mobi.quarador.music.standard.util.l.NativeAdHolder;
import mobi.quarador.music.standard.util.listener.LinkClickListener;
import mobi.quarador.music.standard.util.task.DelayedTask;
import mobi.quarador.music.standard.video.VideoItem;
import mobi.quarador.music.standard.video.VideoItemProvider;
import mobi.quarador.music.standard.video.VideoManager;

public final class FeedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements LinkClickListener, VideoItemProvider {

    /**
     * View types returned by getItemViewType and switched on in onCreateViewHolder; any item that
     * is neither ad class falls back to the post type.
     */
    private static final int TYPE_POST = 0;
    private static final int TYPE_FACEBOOK_AD = 1;
    private static final int TYPE_INTOWOW_AD = 2;

    /**
     * Boost popup reused by showBoostPopup while it is showing. StarBoostListener reopens the
     * popup on a no-credit failure only when this is non-null.
     */
    public PopupWindow popupWindow;

    /**
     * Read once at construction; the Facebook ad binding falls back to the display width when this
     * is 0 or less.
     */
    private int screenWidth = SysApplication.getInstance().screenWidth;
    /**
     * Media view of the most recently bound in-content ad. Each bind replaces it, so muteVideo
     * only reaches that one.
     */
    private MediaView intowowMediaView;
    /**
     * Colour strings built in the constructor and inserted into the in-content ad title HTML.
     */
    private String mainColorHex;
    private String secondaryColorHex;
    /**
     * Time of the latest attach of any row. Detaching a Facebook ad row compares against it, not
     * against that row's own attach.
     */
    private long lastAttachTime;
    /**
     * Set in onAttachedToRecyclerView. boostPost needs it to find the row that now shows a post,
     * and skips the search while it is null.
     */
    private RecyclerView recyclerView;

    /**
     * Shown list of FeedPostBean, FeedAdItem and NativeAdHolder entries in display order, so
     * positions count ads as well as posts.
     */
    public final List<Object> items = new ArrayList<>();
    public List<FeedPostBean> feedPosts;

    public NotzzFragment fragment;
    FragmentActivity activity;
    Handler handler;

    /**
     * Keyed by adapter position: true from attach until reportPostView logs the view or the row
     * detaches, which gives one view event per attachment.
     */
    private LongSparseArray<Boolean> attachedPositions = new LongSparseArray<>();

    Map<String, Boolean> pendingFlags = new HashMap<>();

    /**
     * Position of the first post row bound, set once; ImageControllerListener compares its own
     * position with it. -1 means nothing has been bound yet.
     */
    int firstBindPosition = -1;

    /**
     * feedPosts must be non-null, since its size is read before any null check. The item list is
     * built at once when posts are given; an empty list leaves items empty until setItems is
     * called.
     */
    public FeedAdapter(FragmentActivity activity, Handler handler, List<FeedPostBean> feedPosts, NotzzFragment fragment) {
        SysApplication.getInstance();
        SysApplication.trace();
        SysApplication.getInstance();
        SysApplication.trace();
        new StringBuilder("feedPosts.size = ").append(feedPosts.size());
        this.activity = activity;
        this.handler = handler;
        if (!items.isEmpty()) {
            items.clear();
        }
        if (this.feedPosts != null) {
            this.feedPosts.clear();
        }
        this.feedPosts = feedPosts;
        this.fragment = fragment;
        // toHexString of an opaque ARGB colour gives eight digits starting with the alpha byte,
        // and substring(2) drops that byte: 0xFF336699 gives "ff336699" and then "#336699".
        mainColorHex = "#" + Integer.toHexString(ContextCompat.getColor(activity, R.color.main_color)).substring(2); //$NON-NLS-1$
        secondaryColorHex = "#" + Integer.toHexString(ContextCompat.getColor(activity, R.color.secondary_color)).substring(2); //$NON-NLS-1$
        if (this.feedPosts != null && this.feedPosts.size() > 0) {
            // Ads are inserted from post index 0, so every post is kept.
            setItems(insertAds(this.feedPosts, 0));
        }
        SysApplication.getInstance();
        SysApplication.trace();
    }

    /**
     * Returns a new list holding the posts from index start onward, each preceded by any ad
     * entries whose config places an ad at that post index; posts before start are left out. A
     * config is used only with a digits-only start other than -1 and a non-empty uuid and pid, and
     * each of its non-empty networks is tried in turn. Both ad kinds are made only when
     * AdConfigUtil reports the config available.
     */
    public static List<Object> insertAds(List<FeedPostBean> posts, int start) {
        SysApplication.getInstance();
        SysApplication.trace();
        // Writes 1 under key 1 in ConfigStore's state map on every call, even when no ad is
        // inserted.
        ConfigStore.getInstance().stateMap.put(1, 1);

        List<Object> result = new ArrayList<>();
        List<AdConfigBean> adConfigBeans = AdConfigUtil.getInstance().adConfigs;
        // A null config list counts as zero configs, so the posts are copied with no ads.
        int adConfigSize = adConfigBeans == null ? 0 : adConfigBeans.size();
        int size = posts.size();
        for (int i = start; i < size; i++) {
            try {
                for (int j = 0; j < adConfigSize; j++) {
                    AdConfigBean adConfigBean = adConfigBeans.get(j);
                    int networkSize = adConfigBean.networks.size();
                    new StringBuilder("conjugate - TextUtils.isDigitsOnly(String.valueOf(adConfigBean.getStart())) = ").append(TextUtils.isDigitsOnly(String.valueOf(adConfigBean.start))); //$NON-NLS-1$
                    new StringBuilder("conjugate - adConfigBean.getStart() = ").append(adConfigBean.start); //$NON-NLS-1$
                    new StringBuilder("conjugate - TextUtils.isEmpty(adConfigBean.getPid()) = ").append(TextUtils.isEmpty(adConfigBean.pid)); //$NON-NLS-1$
                    new StringBuilder("conjugate - TextUtils.isEmpty(adConfigBean.getUuid()) = ").append(TextUtils.isEmpty(adConfigBean.uuid)); //$NON-NLS-1$
                    // String.valueOf of a negative start such as -3 contains a minus sign and
                    // fails the digits-only test, so only starts of 0 or more pass; -1 is also
                    // tested on its own.
                    if (!(!TextUtils.isDigitsOnly(String.valueOf(adConfigBean.start)) || adConfigBean.start == -1 || TextUtils.isEmpty(adConfigBean.uuid) || TextUtils.isEmpty(adConfigBean.pid))) {
                        for (int k = 0; k < networkSize; k++) {

                            String network = adConfigBean.networks.get(k);
                            new StringBuilder("conjugate - TextUtils.isEmpty(network) = ").append(TextUtils.isEmpty(network)); //$NON-NLS-1$
                            if (!TextUtils.isEmpty(network)) {
                                // An "fb" entry adds a FeedAdItem holding the shared feed native
                                // ad and the config's pid. Once the config is available, the
                                // continue moves on to the next network whether or not this index
                                // is a slot.
                                if (network.equals("fb")) { //$NON-NLS-1$
                                    AdConfigUtil.getInstance();
                                    if (AdConfigUtil.isAdAvailable(adConfigBean)) {
                                        if (isAdSlot(i, adConfigBeans.get(j).start, adConfigBeans.get(j).interval)) {
                                            NativeAd nativeAd = AdManager.getInstance().getNativeAd("feed"); //$NON-NLS-1$
                                            String pid = adConfigBeans.get(j).pid;

                                            FeedAdItem item = new FeedAdItem();
                                            item.nativeAd = nativeAd;
                                            item.pid = pid;
                                            result.add(item);
                                        }
                                        continue;
                                    }
                                }
                                // An "intowow" entry builds a new in-content native ad right here
                                // and starts loading it, wrapped in a NativeAdHolder. It also sets
                                // MainActivity.loggedIn to false, which onBindViewHolder reads to
                                // choose between this ad and MainActivity.nativeAd.
                                if (network.equals("intowow")) { //$NON-NLS-1$
                                    AdConfigUtil.getInstance();
                                    if (AdConfigUtil.isAdAvailable(adConfigBean) && isAdSlot(i, adConfigBeans.get(j).start, adConfigBeans.get(j).interval)) {
                                        NativeAdHolder nativeAdHolder = new NativeAdHolder();
                                        MainActivity mainActivity = MainActivity.getInstance();
                                        MainActivity.loggedIn = false;
                                        com.intowow.sdk.NativeAd nativeAd2 = new com.intowow.sdk.NativeAd(mainActivity, "IN_CONTENT_NATIVE"); //$NON-NLS-1$
                                        nativeAd2.setAdListener(new MainActivity.IntowowAdListener(mainActivity, nativeAd2));
                                        nativeAd2.loadAd(0L);
                                        nativeAdHolder.nativeAd = nativeAd2;
                                        result.add(nativeAdHolder);
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (Exception e2) {
                // A failure while scanning configs for one post is only logged. The post below is
                // still added, and any ads already added for it stay in front of it.
                Log.e("NotzzListAdapter", "placementSize for each Exception e = " + e2); //$NON-NLS-1$ //$NON-NLS-2$
            }
            // Ads come first: with one fb config at start 0 and interval 3, posts p0..p4 give ad,
            // p0, p1, p2, ad, p3, p4.
            result.add(posts.get(i));
        }
        SysApplication.getInstance();
        SysApplication.trace();
        return result;
    }

    /**
     * Items are mapped by class. getItem gives null for a position outside the list, so such a
     * position throws here instead of picking a type.
     */
    @Override
    public final int getItemViewType(int pos) {
        Object item = getItem(pos);
        if (item == null) {
            throw new IllegalStateException("Null object added"); //$NON-NLS-1$
        } else if (item instanceof FeedPostBean) {
            return TYPE_POST;
        } else {
            if (item instanceof FeedAdItem) {
                return TYPE_FACEBOOK_AD;
            }
            if (item instanceof NativeAdHolder) {
                return TYPE_INTOWOW_AD;
            }
            return TYPE_POST;
        }
    }

    /**
     * Returns the item only when it implements VideoItem; any other item, and any out-of-range
     * position, gives null.
     */
    @Override
    public final VideoItem getVideoItem(int pos) {
        Object item = getItem(pos);
        if (item == null || !(item instanceof VideoItem)) {
            return null;
        }
        return (VideoItem) item;
    }

    /**
     * Bounds-checked lookup used by the positional reads here. An index below 0, or at or past the
     * size, gives null.
     */
    public final Object getItem(int index) {
        if (!(index >= 0 && index < items.size())) {
            return null;
        }
        return items.get(index);
    }

    /**
     * Logs one FeedPostView event per attachment. The flag set on attach is cleared before
     * logging, so a second call for the same position does nothing until the row is attached
     * again. Posts are logged with their data and Facebook ad items with their pid; any other item
     * logs nothing.
     */
    public final void reportPostView(int pos) {
        Boolean valueOf = Boolean.valueOf(false);
        if (attachedPositions.get(pos, valueOf).booleanValue()) {
            attachedPositions.put(pos, false);
            Object item = getItem(pos);
            if (item instanceof FeedPostBean) {
                SysApplication.getInstance().analytics.logEvent("FeedPostView", new EventParams().withPost((FeedPostBean) item)); //$NON-NLS-1$
            } else if (item instanceof FeedAdItem) {
                SysApplication.getInstance().analytics.logEvent("FeedPostView", new EventParams().withAdPost(((FeedAdItem) item).pid)); //$NON-NLS-1$
            }
        }
    }

    @Override
    public final void onViewAttachedToWindow(RecyclerView.ViewHolder vh) {
        super.onViewAttachedToWindow(vh);
        // getAdapterPosition gives -1 for a holder without a position; getItemId then gives 0
        // because getItem returns null.
        int adapterPosition = vh.getAdapterPosition();
        long itemId = getItemId(adapterPosition);
        attachedPositions.put(adapterPosition, true);
        new StringBuilder("onViewAttachedToWindow , Position: ").append(adapterPosition).append(", feedId: ").append(itemId); //$NON-NLS-1$
        // The visible-item check is scheduled 1.5 s later only for the row at position 0, and only
        // on the Notzz page while the fragment is not paused and a handler was given.
        if ("Notzz".equalsIgnoreCase(MainActivity.currentPageType) && !NotzzFragment.isOnPause && this.handler != null && adapterPosition == 0) {
            this.handler.postDelayed(new VisibleItemCheckRunnable(this, adapterPosition), 1500L);
        }
        this.lastAttachTime = System.currentTimeMillis();
    }

    @Override
    public final void onViewDetachedFromWindow(RecyclerView.ViewHolder vh) {
        super.onViewDetachedFromWindow(vh);
        int adapterPosition = vh.getAdapterPosition();
        this.attachedPositions.remove(adapterPosition);
        // A Facebook ad row sends the tracker's queue only if at least 1000 ms have passed since
        // the latest attach of any row. An intowow row mutes the ad video; if the ad had paused
        // music, it clears that flag, resumes music and switches the play panel to the Notzz page.
        if (vh instanceof AdViewHolder) {
            if (System.currentTimeMillis() - this.lastAttachTime >= 1000) {
                AmplitudeTracker.getInstance().send();
            }
        } else if (vh instanceof FeedIntowowAdViewHolder) {
            muteVideo();
            if (SysApplication.getInstance().musicPausedByAd) {
                SysApplication.getInstance().musicPausedByAd = false;
                SysApplication.getInstance().setMusicPlaying(true);
                PlayPanelLayout.setPage(PlayPanelPage.NotzzPage);
            }
        }
    }

    /**
     * Posts use their post id; every ad entry and any out-of-range position give 0.
     */
    @Override
    public final long getItemId(int pos) {
        Object item = getItem(pos);
        if (item instanceof FeedPostBean) {
            return ((FeedPostBean) item).getPostId().longValue();
        }
        return 0;
    }

    @Override
    public final int getItemCount() {
        return items.size();
    }

    /**
     * Each view type gets its own layout, and post rows also keep a reference to this adapter. Any
     * other type value throws.
     */
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;
        switch (viewType) {
            case TYPE_POST:
                vh = new NotzzListViewHolder(this, LayoutInflater.from(this.activity).inflate(R.layout.notzz_list_item, parent, false));
                break;
            case TYPE_FACEBOOK_AD:
                vh = new AdViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.ad_list_item, parent, false));
                break;
            case TYPE_INTOWOW_AD:
                vh = new FeedIntowowAdViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.intowow_ad_list_item, parent, false));
                break;
            default:
                throw new RuntimeException("there is no type that matches the type " + viewType + " + make sure your using types correctly"); //$NON-NLS-1$ //$NON-NLS-2$
        }
        return vh;
    }

    /**
     * Binding branches on the holder class and reads the item at the same position. The ad
     * branches cast items.get(pos) directly, so holder class and item class must agree, which
     * getItemViewType and onCreateViewHolder keep.
     */
    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder vh, int pos) {
        View view;
        ViewGroup.LayoutParams layoutParams;
        if (vh instanceof NotzzListViewHolder) {
            NotzzListViewHolder notzzListViewHolder = (NotzzListViewHolder) vh;
            // The first post bind records its position once; later binds leave it.
            if (this.firstBindPosition == -1) {
                this.firstBindPosition = pos;
                SysApplication.getInstance();
                SysApplication.trace();
            }
            // The image frame's height is reset from the app on every bind, whatever the post
            // type.
            view = notzzListViewHolder.mainImageLayout;
            layoutParams = view.getLayoutParams();
            layoutParams.height = SysApplication.getInstance().getMainImageHeight();
            view.setLayoutParams(layoutParams);
            Object item = getItem(pos);
            if (item instanceof FeedPostBean) {
                FeedPostBean feedPostBean = (FeedPostBean) item;
                boolean subscriberOnly;
                String message;
                String articlePrefix;
                Map<String, Object> macroArguments;
                String mediaPhotoThumbnailUrl;
                long postId;
                boolean isVideo;
                new StringBuilder("bindModel - ").append(pos).append(" : id: ").append(feedPostBean.getPostId()).append(", topFan: ").append(feedPostBean.getSuperStars()); //$NON-NLS-1$ //$NON-NLS-2$
                subscriberOnly = feedPostBean.getSubscriberOnly().booleanValue();
                notzzListViewHolder.ivArtistBadge.setVisibility(subscriberOnly ? 0 : 8);
                // Locked means subscriber-only while the user is not subscribed. A locked post
                // shows the blur and lock overlays and any other post hides both, which also
                // clears overlays left on a recycled row.
                boolean locked = subscriberOnly && SysApplication.getInstance().isNotSubscribed();
                if (locked) {
                    notzzListViewHolder.blurView.setVisibility(0);
                    notzzListViewHolder.lockLayout.setVisibility(0);
                } else {
                    notzzListViewHolder.blurView.setVisibility(8);
                    notzzListViewHolder.lockLayout.setVisibility(8);
                }
                notzzListViewHolder.setTopFan(feedPostBean.getSuperStars());
                int boosted;
                // A post without a "me" entry counts as 0 boosts by the viewer.
                if (feedPostBean.getMe() != null) {
                    boosted = feedPostBean.getMe().getBoosted().intValue();
                } else {
                    boosted = 0;
                }
                notzzListViewHolder.imageLoader.displayImage(SysApplication.getInstance().getMyAvatarUrl(), notzzListViewHolder.ivMyAvatar, notzzListViewHolder.avatarOptions);
                notzzListViewHolder.ivMyBadge.setVisibility(SysApplication.getInstance().hasMyBadge() ? 0 : 8);
                notzzListViewHolder.setBoostedCount(boosted);
                postId = feedPostBean.getPostId();
                if (SysApplication.getInstance().isDebugMode()) {
                    notzzListViewHolder.tvId.setText(String.valueOf(postId));
                    notzzListViewHolder.tvId.setVisibility(View.VISIBLE);
                }
                notzzListViewHolder.tvPostTime.setText(StringFormatter.formatTimeAgo(System.currentTimeMillis(), feedPostBean.getCreatedAt().getMillis()));
                message = feedPostBean.getContext().getMessage();
                macroArguments = feedPostBean.getContext().getMacroArguments();
                articlePrefix = notzzListViewHolder.context.getString(R.string.notzz_name);
                if (subscriberOnly) {
                    articlePrefix = articlePrefix + " " + notzzListViewHolder.context.getString(R.string.FeedSuperArticlePrefix); //$NON-NLS-1$
                }
                // A non-empty message is formatted with its macro arguments. An empty or null one
                // goes through buildArticleText with the same prefix, which for subscriber-only
                // posts has the extra article prefix appended after a space.
                if (!TextUtils.isEmpty(message)) {
                    notzzListViewHolder.tvArticle.setText(Fan2FanManager.getInstance().formatArticle(articlePrefix, message, macroArguments, null));
                } else {
                    notzzListViewHolder.tvArticle.setText(FanFeedUtils.buildArticleText(articlePrefix, message));
                }
                // A fan-feed link shows both the badge and the link button. Any other link hides
                // the badge and shows the button only when hasDeepLink accepts it.
                if (FanFeedUtils.isFanFeedLink(feedPostBean.getDeepLink())) {
                    notzzListViewHolder.ivFanFeedBadge.setVisibility(View.VISIBLE);
                    notzzListViewHolder.btDeepLink.setVisibility(View.VISIBLE);
                } else {
                    notzzListViewHolder.ivFanFeedBadge.setVisibility(View.GONE);
                    notzzListViewHolder.btDeepLink.setVisibility(FanFeedUtils.hasDeepLink(feedPostBean.getDeepLink()) ? View.VISIBLE : View.GONE);
                }
                List<FeedComment> topComments = feedPostBean.getTopComments();
                int intValue = feedPostBean.getEngagementCount();
                notzzListViewHolder.tvCommentCount.setText(String.valueOf(intValue));
                // A first top comment with id 0 is removed from the list getTopComments returns,
                // before the three slots are filled.
                if (topComments != null && topComments.size() > 0 && topComments.get(0).getCommentId().longValue() == 0) {
                    topComments.remove(0);
                }
                // Slots are filled from the end of the list: with comments [a, b, c, d], slot 1
                // gets d, slot 2 gets c and slot 3 gets b; with only [a], slots 2 and 3 get null.
                int size = topComments == null ? 0 : topComments.size();
                FeedComment feedComment = size > 0 ? topComments.get(size - 1) : null;
                FeedComment feedComment2 = size > 1 ? topComments.get(size - 2) : null;
                FeedComment feedComment3 = size > 2 ? topComments.get(size - 3) : null;
                notzzListViewHolder.bindComment(notzzListViewHolder.tvComment1, notzzListViewHolder.ivSticker1, feedComment);
                notzzListViewHolder.bindComment(notzzListViewHolder.tvComment2, notzzListViewHolder.ivSticker2, feedComment2);
                notzzListViewHolder.bindComment(notzzListViewHolder.tvComment3, notzzListViewHolder.ivSticker3, feedComment3);
                notzzListViewHolder.tvStarCount.setText(String.valueOf(feedPostBean.getSuperstarCount()));
                notzzListViewHolder.ivShare.setVisibility(TextUtils.isEmpty(feedPostBean.getSharedUrl()) ? View.GONE : View.VISIBLE);
                // Both VIDEO and LIVE posts take the video path. The video layout starts hidden
                // and is shown again only when a thumbnail URL is present.
                isVideo = feedPostBean.getPostType() == FeedPost.PostTypeEnum.VIDEO || feedPostBean.getPostType() == FeedPost.PostTypeEnum.LIVE;
                View videoLayout = notzzListViewHolder.videoLayout;
                videoLayout.setVisibility(View.GONE);
                notzzListViewHolder.rootLayout.setTag(notzzListViewHolder);
                if (isVideo) {
                    notzzListViewHolder.hideMainImage();
                    notzzListViewHolder.blurVideoView.setVisibility((feedPostBean.getSubscriberOnly().booleanValue() && SysApplication.getInstance().isNotSubscribed()) ? 0 : 8);
                    mediaPhotoThumbnailUrl = feedPostBean.getMultimedia() != null ? feedPostBean.getMultimedia().getMediaPhotoThumbnailUrl() : ""; //$NON-NLS-1$
                    postId = feedPostBean.getPostId();
                    // A row bound for the post VideoManager is playing gets a forced replay 200 ms
                    // later; without a handler, nothing is scheduled.
                    if (this.handler != null) {
                        if (VideoManager.getInstance().playingPostId == postId) {
                            this.handler.postDelayed(new ForcePlayVideoRunnable(postId), 200);
                        }
                    }
                    new StringBuilder("showVideoThumbnail - url: ").append(mediaPhotoThumbnailUrl).append(", id: ").append(feedPostBean.getPostId()); //$NON-NLS-1$
                    if (!TextUtils.isEmpty(mediaPhotoThumbnailUrl)) {
                        notzzListViewHolder.videoLayout.setVisibility(View.VISIBLE);
                        notzzListViewHolder.videoThumbnail.setVisibility(View.VISIBLE);
                        notzzListViewHolder.videoProgressBar.setVisibility(View.VISIBLE);
                        VideoThumbnailListener videoThumbnailListener = new VideoThumbnailListener(this, notzzListViewHolder);
                        AbstractDraweeController controller;
                        try {
                            Uri uri = Uri.parse(mediaPhotoThumbnailUrl);
                            // The extension is the text after the last dot, lower-cased, and only
                            // jpg or jpeg turns on progressive rendering: ".../clip.JPG" gives
                            // "jpg" and is progressive, while ".../clip.png" is not. A URL with no
                            // dot yields the whole URL.
                            String extension = mediaPhotoThumbnailUrl.substring(mediaPhotoThumbnailUrl.lastIndexOf(".") + 1).toLowerCase(); //$NON-NLS-1$
                            boolean progressive = "jpeg".equals(extension) || "jpg".equals(extension); //$NON-NLS-1$ //$NON-NLS-2$
                            controller = ((PipelineDraweeControllerBuilder) Fresco.newDraweeControllerBuilder().setImageRequest(ImageRequestBuilder.newBuilderWithSource(uri).setProgressiveRenderingEnabled(progressive).build())).setControllerListener(videoThumbnailListener).setAutoPlayAnimations(true).build();
                            notzzListViewHolder.videoThumbnail.setController(controller);
                        } catch (Exception e4) {
                            // A bad URL or a controller error is only logged; the thumbnail views
                            // were already made visible above.
                            Log.e("NotzzListAdapter", "showVideoThumbnail Exception:" + e4); //$NON-NLS-1$ //$NON-NLS-2$
                        }
                    }
                    // Long press and tap go on both the layout and the thumbnail, so either view
                    // opens the same handlers.
                    bindLongClick(videoLayout, feedPostBean);
                    bindLongClick(notzzListViewHolder.videoThumbnail, feedPostBean);
                    PostLikeClickListener postLikeClickListener = new PostLikeClickListener(this, feedPostBean, notzzListViewHolder);
                    notzzListViewHolder.videoLayout.setOnClickListener(postLikeClickListener);
                    notzzListViewHolder.videoThumbnail.setOnClickListener(postLikeClickListener);
                } else {
                    String mediaPhotoUrl;
                    notzzListViewHolder.blurVideoView.setVisibility(View.GONE);
                    notzzListViewHolder.videoThumbnail.setVisibility(View.GONE);
                    notzzListViewHolder.videoProgressBar.setVisibility(View.GONE);
                    // The photo path clears both listeners from the video layout, so a recycled
                    // row that last showed a video keeps no video handlers.
                    notzzListViewHolder.videoLayout.setOnClickListener(null);
                    notzzListViewHolder.videoLayout.setOnLongClickListener(null);
                    if (feedPostBean.getMultimedia() != null) {
                        mediaPhotoUrl = feedPostBean.getMultimedia().getMediaPhotoUrl();
                    } else {
                        mediaPhotoUrl = null;
                    }
                    // Only URLs starting with "http" are loaded. Null or any other value hides the
                    // main image, and then no click or long-click is set on the image frame here.
                    if (mediaPhotoUrl == null || !mediaPhotoUrl.startsWith("http")) { //$NON-NLS-1$
                        notzzListViewHolder.hideMainImage();
                    } else {
                        notzzListViewHolder.mainImageLayout.setVisibility(View.VISIBLE);
                        notzzListViewHolder.imageProgressBar.setVisibility(View.VISIBLE);
                        if (!TextUtils.isEmpty(mediaPhotoUrl)) {
                            ImageControllerListener imageControllerListener = new ImageControllerListener(this, notzzListViewHolder, pos, feedPostBean);
                            AbstractDraweeController controller;
                            try {
                                Uri uri = Uri.parse(mediaPhotoUrl);
                                String extension = mediaPhotoUrl.substring(mediaPhotoUrl.lastIndexOf(".") + 1).toLowerCase(); //$NON-NLS-1$
                                boolean progressive = "jpeg".equals(extension) || "jpg".equals(extension); //$NON-NLS-1$ //$NON-NLS-2$
                                // The new controller is built with the image's current controller
                                // as the old one, and tapping retries a failed load.
                                controller = ((PipelineDraweeControllerBuilder) ((PipelineDraweeControllerBuilder) Fresco.newDraweeControllerBuilder().setImageRequest(ImageRequestBuilder.newBuilderWithSource(uri).setProgressiveRenderingEnabled(progressive).build()).setOldController(notzzListViewHolder.mainImage.getController())).setControllerListener(imageControllerListener).setTapToRetryEnabled(true).setAutoPlayAnimations(true)).build();
                                notzzListViewHolder.mainImage.setController(controller);
                            } catch (ClassCastException e5) {
                                Log.e("NotzzListAdapter", "setMainImage ClassCastException e = " + e5);//$NON-NLS-1$ //$NON-NLS-2$
                            }
                        }
                        bindLongClick(notzzListViewHolder.mainImageLayout, feedPostBean);
                        notzzListViewHolder.mainImageLayout.setOnClickListener(new PostToggleClickListener(this, feedPostBean, notzzListViewHolder));
                    }
                }
                // These three listeners are set for every post, whatever its type or lock state;
                // each listener checks the lock when it runs.
                notzzListViewHolder.ivArtistAvatar.setOnClickListener(new PortraitClickListener(this, feedPostBean, notzzListViewHolder));
                notzzListViewHolder.vLikeLayout.setOnClickListener(new StarClickListener(this, feedPostBean, notzzListViewHolder));
                notzzListViewHolder.vMyLayout.setOnClickListener(new BarClickListener(this, feedPostBean, notzzListViewHolder));
            }
        } else if (vh instanceof AdViewHolder) {
            AdViewHolder adViewHolder = (AdViewHolder) vh;
            FeedAdItem feedAdItem = (FeedAdItem) this.items.get(pos);
            NativeAd nativeAd = feedAdItem.nativeAd;
            new StringBuilder("adBean.getPid() = ").append(feedAdItem.pid); //$NON-NLS-1$
            view = adViewHolder.adLayout;
            if (nativeAd != null) {
                AmplitudeTracker.track("Ad_Click_pid", this.activity.getString(R.string.facebook_native_ad_api_key)); //$NON-NLS-1$
                // A recycled holder may have shown another ad, so any earlier registration is
                // dropped before the views are registered again below.
                nativeAd.unregisterView();
                new StringBuilder("ad.getId() = ").append(nativeAd.getId()); //$NON-NLS-1$
                new StringBuilder("ad.getPlacementId() = ").append(nativeAd.getPlacementId()); //$NON-NLS-1$
                // The AdChoices view is added at child index 1 only when that child is not already
                // one, so rebinding does not stack them. Rules 11 and 10 are RelativeLayout's
                // align-parent-right and align-parent-top.
                if (!(adViewHolder.adChoicesContainer.getChildAt(1) instanceof AdChoicesView)) {
                    AdChoicesView adChoicesView = new AdChoicesView(this.activity, nativeAd, true);
                    RelativeLayout.LayoutParams choicesParams = (RelativeLayout.LayoutParams) adChoicesView.getLayoutParams();
                    choicesParams.addRule(11);
                    choicesParams.addRule(10);
                    adChoicesView.setLayoutParams(choicesParams);
                    adViewHolder.adChoicesContainer.addView(adChoicesView, 1);
                }
                NativeAd.downloadAndDisplayImage(nativeAd.getAdIcon(), adViewHolder.iconView);
                String adSubtitle = nativeAd.getAdSubtitle();
                adViewHolder.subtitleView.setText(adSubtitle);
                String adTitle = nativeAd.getAdTitle();
                adViewHolder.titleView.setText(adTitle);
                String adCallToAction = nativeAd.getAdCallToAction();
                adViewHolder.callToActionView.setText(adCallToAction);
                List<View> arrayList = new ArrayList<>();
                arrayList.add(adViewHolder.iconView);
                arrayList.add(adViewHolder.subtitleView);
                arrayList.add(adViewHolder.titleView);
                arrayList.add(adViewHolder.contextView);
                arrayList.add(adViewHolder.callToActionView);
                arrayList.add(adViewHolder.mediaView);
                nativeAd.registerViewForInteraction(adViewHolder.adLayout, arrayList);
                nativeAd.setOnTouchListener(new AdTouchListener(this));
                view.setOnClickListener(AdClickListener.instance);
                // The height keeps the cover's aspect at the row width, capped at a third of the
                // screen height. Width 1080 and a 1200x628 cover give 565, under a 1920 / 3 = 640
                // cap; a 600x900 cover would give 1620 and is cut to 640.
                int coverWidth = nativeAd.getAdCoverImage().getWidth();
                int coverHeight = nativeAd.getAdCoverImage().getHeight();
                DisplayMetrics displayMetrics = this.activity.getResources().getDisplayMetrics();
                int adViewWidth = this.screenWidth > 0 ? this.screenWidth : displayMetrics.widthPixels;
                int adViewHeight = Math.min((int) ((((double) adViewWidth) / ((double) coverWidth)) * ((double) coverHeight)), displayMetrics.heightPixels / 3);
                adViewHolder.mediaView.setLayoutParams(new RelativeLayout.LayoutParams(adViewWidth, adViewHeight));
                adViewHolder.mediaView.setBackgroundColor(ContextCompat.getColor(this.activity, R.color.color_notzz_main_page_footer_background));
                adViewHolder.mediaView.setNativeAd(nativeAd);
                view.setVisibility(View.VISIBLE);
                // The impression is recorded on every bind of a row with an ad, including rebinds.
                AmplitudeTracker.track("Ad_Impression", feedAdItem.pid); //$NON-NLS-1$
            } else {
                // An item without an ad hides the ad layout.
                view.setVisibility(View.GONE);
            }
        } else if (vh instanceof FeedIntowowAdViewHolder) {
            FeedIntowowAdViewHolder feedIntowowAdViewHolder = (FeedIntowowAdViewHolder) vh;
            try {
                new StringBuilder("intowow isIntowowNativeAdLoaded = ").append(MainActivity.loggedIn); //$NON-NLS-1$
                NativeAdHolder nativeAdHolder = (NativeAdHolder) this.items.get(pos);
                com.intowow.sdk.NativeAd nativeAd2 = nativeAdHolder.nativeAd;
                // The holder's own ad is replaced by the shared MainActivity.nativeAd when
                // MainActivity.loggedIn is false and that shared ad exists.
                if (!(MainActivity.loggedIn || MainActivity.nativeAd == null)) {
                    nativeAd2 = MainActivity.nativeAd;
                }
                // Only a valid ad with video content is shown; anything else hides the ad unit.
                if (nativeAd2 == null || !nativeAd2.isValid() || !nativeAd2.hasVideoContent()) {
                    feedIntowowAdViewHolder.ad_unit.setVisibility(View.GONE);
                } else {
                    nativeAd2.unregisterView();
                    String adTitle = nativeAd2.getAdTitle();
                    String adBody = nativeAd2.getAdBody();
                    // Title and body go into one HTML string coloured with the constructor's main
                    // and secondary colours, e.g. a bold "#336699" title over a body in the
                    // secondary colour.
                    String html = "<b><font color='" + mainColorHex + "'>" + adTitle + "</font></b><br><font color='" + secondaryColorHex + "'>" + adBody + "</font></b>"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
                    feedIntowowAdViewHolder.native_ad_title.setText(Html.fromHtml(html));
                    String adCallToAction = nativeAd2.getAdCallToAction();
                    feedIntowowAdViewHolder.native_ad_call_to_action.setText(adCallToAction);
                    // The media view options are copied from AdConfigUtil's static flags at bind
                    // time, so later flag changes reach only rows bound afterwards.
                    Map<String, Object> hashMap = new HashMap<>();
                    hashMap.put("AUTO_CONTROL_VOLUME", AdConfigUtil.mIsAutoControlVolume); //$NON-NLS-1$
                    hashMap.put("HIDE_WIFITAG", AdConfigUtil.mIsHideWifiTag); //$NON-NLS-1$
                    hashMap.put("HIDE_SPEAKER", AdConfigUtil.mIsHideSpeaker); //$NON-NLS-1$
                    hashMap.put("HIDE_COUNTDOWN", AdConfigUtil.mIsHideCountdown); //$NON-NLS-1$
                    hashMap.put("VIDEO_AUTO_REPEAT", AdConfigUtil.mIsVideoAutoRepeat); //$NON-NLS-1$
                    hashMap.put("HIDE_AD_ICON", AdConfigUtil.mIsHideAdIcon); //$NON-NLS-1$
                    hashMap.put("SILENT_START", AdConfigUtil.mIsSilentStart); //$NON-NLS-1$
                    new StringBuilder("AdConfigUtil.mIsAutoControlVolume = ").append(AdConfigUtil.mIsAutoControlVolume); //$NON-NLS-1$
                    new StringBuilder("AdConfigUtil.mIsHideWifiTag = ").append(AdConfigUtil.mIsHideWifiTag); //$NON-NLS-1$
                    new StringBuilder("AdConfigUtil.mIsHideSpeaker = ").append(AdConfigUtil.mIsHideSpeaker); //$NON-NLS-1$
                    new StringBuilder("AdConfigUtil.mIsHideCountdown = ").append(AdConfigUtil.mIsHideCountdown); //$NON-NLS-1$
                    new StringBuilder("AdConfigUtil.mIsVideoAutoRepeat = ").append(AdConfigUtil.mIsVideoAutoRepeat); //$NON-NLS-1$
                    new StringBuilder("AdConfigUtil.mIsHideAdIcon = ").append(AdConfigUtil.mIsHideAdIcon); //$NON-NLS-1$
                    new StringBuilder("AdConfigUtil.mIsSilentStart = ").append(AdConfigUtil.mIsSilentStart); //$NON-NLS-1$
                    // A new media view is made on every bind. It replaces the previous one both in
                    // this row's layout and in the intowowMediaView field.
                    this.intowowMediaView = new MediaView(MainActivity.getInstance(), hashMap);
                    RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(-1, -2);
                    layoutParams2.width = SysApplication.getInstance().screenWidth;
                    this.intowowMediaView.setLayoutParams(layoutParams2);
                    this.intowowMediaView.setNativeAd(nativeAd2);
                    feedIntowowAdViewHolder.intowowMainLayout.removeAllViews();
                    feedIntowowAdViewHolder.intowowMainLayout.addView(this.intowowMediaView);
                    nativeAd2.registerViewForInteraction(feedIntowowAdViewHolder.ad_unit);
                    com.intowow.sdk.NativeAd.Image adIcon = nativeAd2.getAdIcon();
                    com.intowow.sdk.NativeAd.downloadAndDisplayImage(adIcon, feedIntowowAdViewHolder.native_ad_icon);
                    if (adIcon == null) {
                        feedIntowowAdViewHolder.native_ad_icon.setVisibility(View.INVISIBLE);
                    } else {
                        feedIntowowAdViewHolder.native_ad_icon.setVisibility(View.VISIBLE);
                    }
                    if (TextUtils.isEmpty(adCallToAction)) {
                        feedIntowowAdViewHolder.native_ad_call_to_action.setVisibility(View.INVISIBLE);
                    } else {
                        feedIntowowAdViewHolder.native_ad_call_to_action.setVisibility(View.VISIBLE);
                    }
                    if (TextUtils.isEmpty(adTitle) && TextUtils.isEmpty(adBody)) {
                        feedIntowowAdViewHolder.native_ad_title.setVisibility(View.INVISIBLE);
                    } else {
                        feedIntowowAdViewHolder.native_ad_title.setVisibility(View.VISIBLE);
                    }
                    feedIntowowAdViewHolder.intowowSecondaryLayout.setVisibility(View.VISIBLE);
                    // The secondary layout is hidden only when icon, call to action, title and
                    // body are all missing. Otherwise each missing part is made invisible, which
                    // keeps its space.
                    if (adIcon == null && TextUtils.isEmpty(adCallToAction) && TextUtils.isEmpty(adTitle) && TextUtils.isEmpty(adBody)) {
                        feedIntowowAdViewHolder.intowowSecondaryLayout.setVisibility(View.GONE);
                    }
                    feedIntowowAdViewHolder.ad_unit.setVisibility(View.VISIBLE);
                }
            } catch (Exception e6) {
                // Any exception in this branch is only logged; views set before it keep the state
                // they reached.
                Log.e("NotzzListAdapter", "onBindIntowowAdHolder Exception e = " + e6); //$NON-NLS-1$ //$NON-NLS-2$
            }
        }
    }

    /**
     * Refreshes a row after a boost from the post's current star count, top fans and own boost
     * count. With isLike true, it marks the first star shown and, while the activity is alive,
     * shows the first-star dialog; with false, it opens the boost popup. Loading is switched off
     * in every case, even when the holder or post is null, in which case nothing else happens.
     */
    static void updateStarCountFromAction(FeedAdapter adapter, NotzzListViewHolder notzzListViewHolder, FeedPostBean feedPostBean, boolean isLike) {
        if (notzzListViewHolder != null && feedPostBean != null) {
            notzzListViewHolder.tvStarCount.setText(String.valueOf(feedPostBean.getSuperstarCount()));
            notzzListViewHolder.setTopFan(feedPostBean.getSuperStars());
            notzzListViewHolder.setBoostedCount(feedPostBean.getMe() != null ? feedPostBean.getMe().getBoosted().intValue() : 0);
            if (isLike) {
                SysApplication.getInstance().onFirstStarShown();
                if (adapter.activity != null && !adapter.activity.isFinishing()) {
                    FanFeedUtils.showFirstStarDialog(adapter.activity, new ActionClickListener(adapter, notzzListViewHolder, feedPostBean));
                }
            } else {
                adapter.showBoostPopup(notzzListViewHolder, feedPostBean);
            }
        }
        SysApplication.getInstance().setLoading(false);
    }

    /**
     * Shared lock path: it remembers the post as current, records the three locked-post values and
     * sends the tracker queue; callers then open the subscribe screen.
     */
    static void onLockedPostClicked(FeedPostBean feedPostBean) {
        SysApplication.getInstance().currentPost = feedPostBean;
        AmplitudeTracker.track("SUBSCRIBE_PAGE_PV", "Locked_Post"); //$NON-NLS-1$ //$NON-NLS-2$
        AmplitudeTracker.track("SOCIAL_LOGIN_PV", "Feed"); //$NON-NLS-1$ //$NON-NLS-2$
        AmplitudeTracker.track("CLICKED_LOCKED_POST", "1"); //$NON-NLS-1$ //$NON-NLS-2$
        AmplitudeTracker.getInstance().send();
    }

    private void bindLongClick(View view, FeedPostBean feedPostBean) {
        view.setOnLongClickListener(new PostLongClickListener(this, feedPostBean));
    }

    /**
     * Looks for the photo shine image inside the view first and, when it is absent, for the video
     * shine image among the parent's descendants. With neither found, nothing changes.
     */
    static void setLikeShining(View view, boolean show) {
        View findViewById = view.findViewById(R.id.notzz_like_shining_image);
        if (findViewById == null) {
            ViewGroup viewGroup = (ViewGroup) view.getParent();
            if (viewGroup != null) {
                findViewById = viewGroup.findViewById(R.id.video_notzz_like_shining_image);
            }
        }
        if (findViewById != null) {
            findViewById.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Signed in, this opens the post detail at once. Signed out, it puts 1 under key 1 in
     * ConfigStore's state map, stores openPostDetail for this post as the fragment's userSession
     * callback and starts sign-in.
     */
    final void likePostAfterLogin(final FeedPostBean feedPostBean) {
        if (SysApplication.isLoggedIn) {
            openPostDetail(feedPostBean);
            return;
        }
        ConfigStore.getInstance().stateMap.put(1, 1);
        this.fragment.userSession = new AppCallback() {
            public final void execute() {
                FeedAdapter.this.openPostDetail(feedPostBean);
            }
        };
        ActivityLauncher.runWithLogin(this.activity, EntryType.TYPE_FEED_CONTENT, null);
    }

    /**
     * A locked post goes through onLockedPostClicked to the subscribe screen; any other post opens
     * its detail screen.
     */
    final void openPostDetail(FeedPostBean feedPostBean) {
        boolean subscriberOnly = feedPostBean.getSubscriberOnly();
        boolean notSubscribed = SysApplication.getInstance().isNotSubscribed();
        if (subscriberOnly && notSubscribed) {
            onLockedPostClicked(feedPostBean);
            ActivityLauncher.launchActivity(this.activity, SubscribeActivity.class, null);
            return;
        }
        ActivityLauncher.launchPostDetail(this.activity, feedPostBean, null);
    }

    /**
     * Same login gate as likePostAfterLogin; the callback captures the view, row and post and
     * defers starPost with them.
     */
    final void requireLoginForStar(final View view, final NotzzListViewHolder notzzListViewHolder, final FeedPostBean feedPostBean) {
        if (SysApplication.isLoggedIn) {
            starPost(view, notzzListViewHolder, feedPostBean);
            return;
        }
        ConfigStore.getInstance().stateMap.put(1, 1);
        this.fragment.userSession = new AppCallback() {
            public final void execute() {
                FeedAdapter.this.starPost(view, notzzListViewHolder, feedPostBean);
            }
        };
        ActivityLauncher.runWithLogin(this.activity, EntryType.TYPE_FEED_CONTENT, null);
    }

    /**
     * After the lock check, it lights the shine image, starts a DelayedTask with 1000 and a
     * HideViewCallback for the view, records the star event and then runs boostPost.
     */
    final void starPost(View view, NotzzListViewHolder notzzListViewHolder, FeedPostBean feedPostBean) {
        boolean subscriberOnly = feedPostBean.getSubscriberOnly();
        boolean notSubscribed = SysApplication.getInstance().isNotSubscribed();
        if (subscriberOnly && notSubscribed) {
            onLockedPostClicked(feedPostBean);
            ActivityLauncher.launchActivity(this.activity, SubscribeActivity.class, null);
            return;
        }
        setLikeShining(view, true);
        new DelayedTask(new HideViewCallback(this, view)).execute(new Integer[]{Integer.valueOf(1000)});
        AmplitudeTracker.track("sso_Feed_Post_Star", "sso_Feed_Post_Star"); //$NON-NLS-1$ //$NON-NLS-2$
        boostPost(notzzListViewHolder, feedPostBean);
    }

    /**
     * Opens a link once its redirect is resolved; null or empty input does nothing. The
     * URL-decoded text is checked for an escmigrate= deep link first. An app link is routed back
     * into MainActivity, while any other link opens as a plain VIEW intent.
     */
    @Override
    public final void onCheckRedirectComplete(String str) {
        if (!TextUtils.isEmpty(str)) {
            try {
                // URLDecoder throws IllegalArgumentException on a broken escape such as "%zz".
                // Both failures are only logged, and nothing is opened.
                String decode = URLDecoder.decode(str, "UTF-8"); //$NON-NLS-1$
                new StringBuilder("onCheckRedirectComplete - url: ").append(str).append(", decodeStr: ").append(decode); //$NON-NLS-1$ //$NON-NLS-2$

                String migratePath;

                if (decode.contains("escmigrate=")) { //$NON-NLS-1$
                    // The path is the text between the first and second escmigrate= markers:
                    // "a?escmigrate=page/x" gives "page/x", and a marker at the very end gives no
                    // path.
                    if (decode.split("escmigrate=").length > 1) { //$NON-NLS-1$
                        migratePath = decode.split("escmigrate=")[1]; //$NON-NLS-1$
                    } else {
                        migratePath = null;
                    }
                    if (migratePath != null) {
                        DeepLink deepLink = DeepLinkParser.parseDeepLink2(migratePath);
                        // Only a parsed page other than NONE is dispatched, and that ends the
                        // method; otherwise the link falls through to the intents below.
                        if (deepLink.page != FeedPageType.NONE) {
                            DeepLinkParser.dispatchPage2(this.activity, deepLink, Source.deeplink);
                            return;
                        }
                    }
                }
                Intent intent;
                if (SysApplication.isAppLink(decode)) {
                    intent = new Intent(this.activity, MainActivity.class);
                    intent.setAction("android.intent.action.VIEW"); //$NON-NLS-1$
                    intent.setData(Uri.parse(decode));
                } else {
                    // This intent uses the original string, not the decoded one.
                    intent = new Intent("android.intent.action.VIEW", Uri.parse(str)); //$NON-NLS-1$
                }
                this.activity.startActivity(intent);
            } catch (UnsupportedEncodingException e) {
                Log.e("NotzzListAdapter", "UnsupportedEncodingException - ex: " + e); //$NON-NLS-1$ //$NON-NLS-2$
            } catch (IllegalArgumentException e) {
                Log.e("NotzzListAdapter", "IllegalArgumentException - ex: " + e); //$NON-NLS-1$ //$NON-NLS-2$
            }
        }
    }

    /**
     * A first boost (no "me" entry, or 0 boosted) calls the API with 1 and a star count of 0. Any
     * later boost opens the popup instead. currentPost is set either way. A tap parked for a sign-in
     * caught a post and a row of the list that the sign-in reloaded: it acts on the list's post of
     * that id and on the row that shows it now (none when no row does).
     */
    final void boostPost(NotzzListViewHolder notzzListViewHolder, FeedPostBean feedPostBean) {
        FeedPostBean listed = SysApplication.getInstance().findFeedPost(feedPostBean.getPostId());
        if (listed != null && listed != feedPostBean) {
            feedPostBean = listed;
            notzzListViewHolder = null;
            // The scan keeps the last position whose item is that exact object and whose holder is
            // a post row. Without a recyclerView, the holder stays null, so the listener and popup
            // get no row.
            for (int i = 0; i < items.size() && recyclerView != null; i++) {
                if (items.get(i) == listed && recyclerView.findViewHolderForAdapterPosition(i) instanceof NotzzListViewHolder) {
                    notzzListViewHolder = (NotzzListViewHolder) recyclerView.findViewHolderForAdapterPosition(i);
                }
            }
        }
        SysApplication.getInstance().currentPost = feedPostBean;
        if (feedPostBean.getMe() == null || feedPostBean.getMe().getBoosted().intValue() == 0) {
            // getOrCreateStats resets the cached bean's star count to 0 before this call.
            BoostManager.getInstance().callBoostApi(getOrCreateStats(feedPostBean.getPostId().longValue(), 0), 1, new StarBoostListener(this, notzzListViewHolder, feedPostBean));
        } else {
            showBoostPopup(notzzListViewHolder, feedPostBean);
        }
    }

    /**
     * Returns the bean cached under 0, the post id and the recipient id, creating it from
     * loadMyProfile and caching it on a miss. Either way starCount is overwritten, so the shared
     * bean holds whatever count the latest caller passed.
     */
    private static SuperStarBean getOrCreateStats(long postId, int starCount) {
        SuperStarBean stats = SysApplication.getInstance().getSuperStar(0, postId, SysApplication.recipientId);
        if (stats == null) {
            SuperStarBean superStarBean = new SuperStarBean();
            superStarBean.postId = postId;
            superStarBean.userId = SysApplication.recipientId;
            stats = superStarBean.loadMyProfile();
            SysApplication.getInstance().putSuperStar(0, postId, SysApplication.recipientId, stats);
        }
        stats.starCount = starCount;
        return stats;
    }

    /**
     * Does nothing while the activity is null or finishing. A showing popup is reused; otherwise a
     * new one is made. The to-first button gets a listener only for a ranking above 0 and the
     * completed button only when stars are available, while the add listener is always passed. The
     * stats bean's star count is set to the viewer's boosts on this post.
     */
    final void showBoostPopup(NotzzListViewHolder notzzListViewHolder, FeedPostBean feedPostBean) {
        BoostCompletedListener noCompletedListener = null;
        if (this.activity != null && !this.activity.isFinishing()) {
            if (this.popupWindow == null || !this.popupWindow.isShowing()) {
                this.popupWindow = FanFeedUtils.createBoostPopup(this.activity);
            }
            int intValue = feedPostBean.getMe() != null ? feedPostBean.getMe().getBoosted().intValue() : 0;
            long longValue = feedPostBean.getPostId().longValue();
            int myReputationRanking = FanFeedUtils.getMyReputationRanking(FanFeedUtils.getMyReputationArticle(feedPostBean), SysApplication.recipientId, intValue);
            int starAvailableCount = FanFeedUtils.getAvailableStarCount();
            BoostManager.getInstance().bindPopupButtons(this.activity, getOrCreateStats(longValue, intValue), this.popupWindow, myReputationRanking, myReputationRanking > 0 ? new BoostToFirstListener(this, notzzListViewHolder, feedPostBean) : null, starAvailableCount, starAvailableCount > 0 ? new BoostCompletedListener(this, notzzListViewHolder, feedPostBean) : noCompletedListener, new BoostAddListener(this, notzzListViewHolder, feedPostBean));
            View contentView = this.popupWindow.getContentView();
            // Gravity 80 is Gravity.BOTTOM, so the popup sits at the bottom with no offset.
            this.popupWindow.showAtLocation(contentView, 80, 0, 0);
        }
    }

    @Override
    public final void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
    }

    /**
     * A null list is ignored and keeps the current items; any other list replaces them all and
     * redraws every row.
     */
    public final void setItems(List<Object> list) {
        if (list != null) {
            this.items.clear();
            this.items.addAll(list);
            notifyDataSetChanged();
            new StringBuilder("playVideo - setItemList, notifyDataSetChanged(), playId: ").append(VideoManager.getInstance().playingPostId); //$NON-NLS-1$
        }
    }

    // A post index is an ad slot at the start index and then every interval posts.
    private static boolean isAdSlot(int i, int start, int interval) {
        // Worked: start 2 with interval 5 gives slots at 2, 7 and 12, while index 6 or 1 is no
        // slot. Interval 0 gives only index 2, and a negative start gives none.
        return start >= 0 && i >= start && ((interval > 0 && (i - start) % interval == 0) || i == start);
    }

    /**
     * Mutes only the media view bound last, and only if it is not muted already; with no intowow
     * row bound yet, it does nothing.
     */
    public final void muteVideo() {
        if (this.intowowMediaView != null && !this.intowowMediaView.isMute()) {
            this.intowowMediaView.mute();
        }
    }
}
