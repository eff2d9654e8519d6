/*
 * Binds FanFeedBean posts to fan feed cards in a RecyclerView. For each item it chooses between a
 * video thumbnail group (types 1 and 2) and a full-width image group, then fills in the author,
 * time, text, up to three top comments, counts and share buttons. It also tracks which adapter
 * positions are attached. Attaching position 0 on the SocialMedia page schedules a
 * DelayedPostViewTracker, whose later call to trackPostView logs one view and clears the flag. The
 * RecyclerView captured in onAttachedToRecyclerView lets refreshStars update visible holders in
 * place.
 */
package mobi.quarador.music.standard.mainView.comment;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.util.LongSparseArray;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.talmetec.EventParams;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import quarador.android.a601nikitamirzani.R;

import io.swagger.client.fanfeed.model.FanFeedComment;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import mobi.quarador.music.standard.MainActivity;
import mobi.quarador.music.standard.application.SysApplication;
import mobi.quarador.music.standard.domain.FanFeedBean;
import mobi.quarador.music.standard.mainView.FanFeedListFragment;
import mobi.quarador.music.standard.mainView.viewHolder.FanFeedHolder;
import mobi.quarador.music.standard.mainView.viewHolder.FanFeedHolder$7;
import mobi.quarador.music.standard.mainView.viewHolder.FanFeedHolder$8;
import mobi.quarador.music.standard.util.FanFeedUtils;
import mobi.quarador.music.standard.util.StringFormatter;
import mobi.quarador.music.standard.util.extendobject.VideoRecyclerView;
import mobi.quarador.music.standard.util.fan2fan.Fan2FanManager;
import mobi.quarador.music.standard.util.listener.LinkClickListener;
import mobi.quarador.music.standard.video.VideoItem;
import mobi.quarador.music.standard.video.VideoItemProvider;
import mobi.quarador.music.standard.video.VideoManager;

public final class FanFeedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements LinkClickListener, VideoItemProvider {
    /**
     * The constructor replaces this default with the caller's list by reference, so changes the
     * caller makes to that list show up on the next bind.
     */
    public List<FanFeedBean> items = new ArrayList<>();
    /**
     * Keyed by adapter position. true means the card is attached and its view has not yet been
     * logged. trackPostView sets the value to false after logging, and detaching removes the key.
     */
    private LongSparseArray<Boolean> attachedPositions = new LongSparseArray<>();
    private Context context;
    /**
     * May be null; then neither delayed view tracking nor the post-removal nudge is scheduled.
     */
    private Handler handler;
    public FanFeedListFragment fragment;
    /**
     * Set only in onAttachedToRecyclerView; refreshStars depends on it.
     */
    public RecyclerView recyclerView;

    public FanFeedAdapter(Context context, Handler handler, List<FanFeedBean> datas, FanFeedListFragment fragment) {
        this.fragment = fragment;
        this.context = context;
        this.handler = handler;
        this.items = datas;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every view type gets the same holder and the fanfeed_cardview layout; viewType is not
        // consulted.
        return new FanFeedHolder(this, LayoutInflater.from(this.context).inflate(R.layout.fanfeed_cardview, parent, false));
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof FanFeedHolder) {
            FanFeedHolder holder = (FanFeedHolder) viewHolder;
            FanFeedBean item = this.items.get(position);
            long postId = item.postId;
            // Only in debug mode is the post id written into idView and made visible.
            if (SysApplication.getInstance().isDebugMode()) {
                holder.idView.setText(String.valueOf(postId));
                holder.idView.setVisibility(0);
            }
            holder.rootView.setTag(holder);
            // Types 1 and 2 use the video layout; any other type, including 0, falls through to
            // the image layout.
            switch (item.type) {
                case 1:
                case 2:
                    holder.vImageGroup.setVisibility(8);
                    holder.vVideoGroup.setVisibility(0);
                    holder.attachLongClick(holder.videoLayout, item);
                    holder.attachLongClick(holder.ivVideoThumbnail, item);
                    String photoUrl = item.photo;
                    long feedId = item.postId;
                    VideoRecyclerView recyclerView = holder.adapter.fragment.recyclerView;
                    long playId = VideoManager.getInstance().currentVideoId;
                    StringBuilder sb = new StringBuilder("showVideoThumbnail playVideo checkVideoReset - feedId: ");
                    sb.append(feedId);
                    sb.append(", playId: ");
                    sb.append(playId);
                    // Auto-play is scheduled 200 ms later only when this post is the one
                    // VideoManager reports as current, or when no video is current (id -1).
                    if (recyclerView != null && (playId == feedId || playId == -1)) {
                        recyclerView.postDelayed(() -> FanFeedHolder.setAutoPlay(recyclerView), 200);
                    }
                    StringBuilder sb2 = new StringBuilder("showVideoThumbnail - url: ");
                    sb2.append(photoUrl);
                    sb2.append(", id: ");
                    sb2.append(item.postId);
                    if (!TextUtils.isEmpty(photoUrl)) {
                        holder.videoLayout.setVisibility(0);
                        holder.ivVideoThumbnail.setVisibility(0);
                        holder.pbVideo.setVisibility(0);
                        // This listener is attached to the thumbnail controller below and receives
                        // Fresco's load callbacks for it.
                        FanFeedHolder$8 listener = new FanFeedHolder$8(holder);
                        try {
                            Uri uri = Uri.parse(photoUrl);
                            // The extension is the text after the last dot, lowercased. For a URL
                            // ending "a.JPG" that is "jpg", which turns progressive rendering on.
                            // A URL without a dot yields the whole string, which matches neither
                            // value.
                            String extension = photoUrl.substring(photoUrl.lastIndexOf(".") + 1).toLowerCase();
                            boolean enableProgressive = "jpeg".equals(extension) || "jpg".equals(extension);
                            ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri)
                                    .setProgressiveRenderingEnabled(enableProgressive)
                                    .build();
                            AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                                    .setImageRequest(request)
                                    .setControllerListener(listener)
                                    .setAutoPlayAnimations(true)
                                    .build();
                            holder.ivVideoThumbnail.setController(controller);
                        } catch (Exception e) {
                            StringBuilder sb3 = new StringBuilder("showVideoThumbnail Exception:");
                            sb3.append(e);
                            Log.e("FanFeedHolder", sb3.toString());
                        }
                    } else {
                        holder.videoLayout.setVisibility(8);
                        holder.ivVideoThumbnail.setVisibility(8);
                        holder.pbVideo.setVisibility(8);
                    }
                    break;
                default:
                    holder.vVideoGroup.setVisibility(8);
                    String photoUrl2 = item.photo;
                    // Only non-empty URLs starting with "http" are loaded; anything else hides the
                    // image group.
                    if (!TextUtils.isEmpty(photoUrl2) && photoUrl2.startsWith("http")) {
                        ViewGroup.LayoutParams params = holder.vImageGroup.getLayoutParams();
                        // The image group's height is set to the display width, which makes the
                        // area square when it spans the full width.
                        params.height = SysApplication.getInstance().getDisplayWidth();
                        holder.vImageGroup.setLayoutParams(params);
                        holder.vImageGroup.setVisibility(0);
                        holder.pbImage.setVisibility(0);
                        holder.attachLongClick(holder.vImageGroup, item);
                        FanFeedHolder$7 listener2 = new FanFeedHolder$7(holder, item);
                        try {
                            Uri uri2 = Uri.parse(photoUrl2);
                            String extension2 = photoUrl2.substring(photoUrl2.lastIndexOf(".") + 1).toLowerCase();
                            boolean enableProgressive2 = "jpeg".equals(extension2) || "jpg".equals(extension2);
                            ImageRequest request2 = ImageRequestBuilder.newBuilderWithSource(uri2)
                                    .setProgressiveRenderingEnabled(enableProgressive2)
                                    .build();
                            AbstractDraweeController controller2 = Fresco.newDraweeControllerBuilder()
                                    .setImageRequest(request2)
                                    .setOldController(holder.ivMainImage.getController())
                                    .setControllerListener(listener2)
                                    .setTapToRetryEnabled(true)
                                    .setAutoPlayAnimations(true)
                                    .build();
                            holder.ivMainImage.setController(controller2);
                            break;
                        } catch (ClassCastException e2) {
                            StringBuilder sb4 = new StringBuilder("setMainImage ClassCastException e = ");
                            sb4.append(e2);
                            Log.e("FanFeedHolder", sb4.toString());
                            break;
                        }
                    } else {
                        holder.vImageGroup.setVisibility(8);
                        break;
                    }
            }
            // The star list is passed only when isDownloadTopFans is set; otherwise the holder
            // receives null.
            holder.bindFanStars(item.isDownloadTopFans ? item.superStarList : null);
            holder.refreshMyProfile(item.selfSuperstarCount);
            holder.imageLoader.displayImage(FanFeedUtils.getAvatarUrl(false, item.userId, item.userIcon), holder.ivAuthorAvatar, holder.avatarOptions);
            // The age is measured from the current clock to the item's createTime at bind time, so
            // it only changes when the card is bound again.
            holder.tvPostTime.setText(StringFormatter.formatTimeAgo(System.currentTimeMillis(), item.createTime));
            holder.tvArticle.setText(Fan2FanManager.getInstance().format(item.userName, item.article, null));
            // The deep-link button is shown only when getDeepLinkUrl returns a non-blank URL.
            holder.btDeepLink.setVisibility(FanFeedUtils.isNotBlank(FanFeedHolder.getDeepLinkUrl(item)) ? 0 : 8);
            List<FanFeedComment> comments = item.getTopComments();
            // A leading comment with id 0 is a placeholder and is not shown
            if (comments != null && comments.size() > 0 && comments.get(0).getCommentId().longValue() == 0) {
                // Only the first entry is checked; after it is removed, the new first entry is not
                // examined again.
                comments.remove(0);
            }
            int commentsSize = 0;
            if (comments != null) {
                commentsSize = comments.size();
            }
            // Up to three comments fill the three slots. For example, with commentsSize 2, slots
            // one and two get comments 0 and 1, and slot three gets null.
            holder.bindFanComment(holder.tvComment1, holder.ivSticker1, commentsSize > 0 ? comments.get(0) : null);
            holder.bindFanComment(holder.tvComment2, holder.ivSticker2, commentsSize > 1 ? comments.get(1) : null);
            holder.bindFanComment(holder.tvComment3, holder.ivSticker3, commentsSize > 2 ? comments.get(2) : null);
            holder.tvStarCount.setText(String.valueOf(item.superstarCount));
            holder.tvCommentCount.setText(String.valueOf(item.engagementCount));
            // Share buttons depend on both the login state and the item's sharing link at bind
            // time.
            holder.updateShareButtons(SysApplication.getInstance().isLoggedIn(), item.sharingLink);
        }
    }

    @Override
    public final int getItemCount() {
        // A null list counts as zero items.
        return this.items == null ? 0 : items.size();
    }

    @Override
    public final VideoItem getVideoItem(int position) {
        // getItem returns null for out-of-range positions, so the video layer receives null for
        // those.
        return getItem(position);
    }

    @Override
    public final void onViewAttachedToWindow(RecyclerView.ViewHolder viewHolder) {
        super.onViewAttachedToWindow(viewHolder);
        int adapterPosition = viewHolder.getAdapterPosition();
        long feedId = getItemId(adapterPosition);
        attachedPositions.put(adapterPosition, true);
        StringBuilder sb = new StringBuilder("onViewAttachedToWindow , Position: ");
        sb.append(adapterPosition);
        sb.append(", feedId: ");
        sb.append(feedId);
        // Tracking is scheduled only for position 0, only on the SocialMedia page, and only while
        // the fragment is not paused. The tracker re-checks position and pause state 1500 ms
        // later.
        if ("SocialMedia".equalsIgnoreCase(MainActivity.currentPageType) && !FanFeedListFragment.isPaused && handler != null && adapterPosition == 0) {
            handler.postDelayed(new DelayedPostViewTracker(this, adapterPosition), 1500);
        }
    }

    @Override
    public final void onViewDetachedFromWindow(RecyclerView.ViewHolder viewHolder) {
        super.onViewDetachedFromWindow(viewHolder);
        // Removing the key makes a pending DelayedPostViewTracker for this position do nothing,
        // since trackPostView reads a missing key as false.
        attachedPositions.remove(viewHolder.getAdapterPosition());
    }

    public final FanFeedBean getItem(int position) {
        // Returns null instead of throwing for positions outside 0 to getItemCount() - 1.
        return (position < 0 || position >= getItemCount()) ? null : items.get(position);
    }

    public final void removeItem(FanFeedBean item) {
        // The index is taken before removal, so notifyItemRemoved receives the item's old
        // position.
        int index = items.indexOf(item);
        items.remove(item);
        // Clears the application's current feed whenever an item is removed. About 1500 ms later
        // the fragment is nudged through FanFeedAdapter$1.
        SysApplication.getInstance().setCurrentFeed(null);
        notifyItemRemoved(index);
        if (handler != null) {
            handler.postDelayed(new FanFeedAdapter$1(this), 1500);
        }
    }

    @Override
    public final void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // refreshStars needs this reference; calling it before the adapter is attached would
        // dereference a null recyclerView.
        this.recyclerView = recyclerView;
    }

    /**
     * For each item, copies that item's own star count from starsMap by post id, defaulting to 0
     * when the id is missing. For example, with the map {7→3}, postId 7 gets 3 and postId 8 gets
     * 0. Holders found on screen are updated directly; other positions are rebound through
     * notifyItemChanged.
     */
    public final void refreshStars(LongSparseArray<Integer> starsMap) {
        int size = items.size();
        for (int i = 0; i < size; i++) {
            FanFeedBean item = items.get(i);
            item.selfSuperstarCount = starsMap.get(item.postId, 0).intValue();
            RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(i);
            if (viewHolder instanceof FanFeedHolder) {
                FanFeedHolder holder = (FanFeedHolder) viewHolder;
                holder.refreshMyProfile(item.selfSuperstarCount);
                holder.updateShareButtons(SysApplication.getInstance().isLoggedIn(), item.sharingLink);
                StringBuilder sb = new StringBuilder("resetMyStars - position: ");
                sb.append(i);
                sb.append(", postId: ");
                sb.append(item.postId);
            } else {
                notifyItemChanged(i);
                StringBuilder sb2 = new StringBuilder("resetMyStars - position: ");
                sb2.append(i);
                sb2.append(", postId: ");
                sb2.append(item.postId);
                sb2.append("(notifyItemChanged)");
            }
        }
    }

    @Override
    public final void onCheckRedirectComplete(String url) {
        if (url != null) {
            try {
                String internalUrl = URLDecoder.decode(url, "UTF-8");
                Intent intent;
                if (SysApplication.isInternalUrl(internalUrl)) {
                    intent = new Intent(context, MainActivity.class);
                    intent.setAction("android.intent.action.VIEW");
                    intent.setData(Uri.parse(internalUrl));
                } else {
                    intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                }
                context.startActivity(intent);
            } catch (UnsupportedEncodingException | IllegalArgumentException | ActivityNotFoundException ex) {
                Log.e("FanFeedAdapter", "UnsupportedEncodingException - ex: ", ex);
            }
        }
    }

    public final void trackPostView(int position) {
        // Logs FanPostView at most once per attachment. The flag is set to false before tracking,
        // and a position that is not attached (missing key) logs nothing.
        boolean attached = attachedPositions.get(position, false).booleanValue();
        if (attached) {
            attachedPositions.put(position, false);
            FanFeedBean feed = getItem(position);
            // The instanceof check also filters out the null that getItem returns for an
            // out-of-range position.
            if (feed instanceof FanFeedBean) {
                SysApplication.getInstance().eventTracker.track("FanPostView", new EventParams().withMediaItem(feed));
            }
        }
    }
}
