/*
 * Backs the fan-feed comment screen's RecyclerView with one row list: the thread header at
 * position 0, the visible top comments, an optional super-star bar, then the shown super stars in
 * reverse rank order so the top-ranked one is last. reloadData builds both lists from the thread,
 * super stars first: that records their latest comment ids in hiddenCommentIds, which the comment
 * list then filters out, so those comments appear only on super-star rows. activeBoostPosition
 * names the one row whose boost panel is open, and expand, collapse and boost completion shift it
 * as rows move. Boosts go through FanFeedBoostManager with listener classes that call back here to
 * re-rank, refresh and reopen panels.
 */
package mobi.quarador.music.standard.mainView.comment;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.talmetec.EventParams;

import quarador.android.a601nikitamirzani.R;

import io.swagger.client.fanfeed.model.FanFeedComment;
import io.swagger.client.fanfeed.model.FanFeedReply;
import io.swagger.client.fanfeed.model.FanFeedCommentMeta;
import io.swagger.client.fanfeed.model.FanFeedContent;
import io.swagger.client.fanfeed.model.FanFeedUser;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import mobi.quarador.music.config.AppConfig;
import mobi.quarador.music.standard.FanFeedCommentActivity;
import mobi.quarador.music.standard.application.SysApplication;
import mobi.quarador.music.standard.domain.FanFeedBean;
import mobi.quarador.music.standard.domain.SuperStarBean;
import mobi.quarador.music.standard.event.EventType;
import mobi.quarador.music.standard.event.PostEvent;
import mobi.quarador.music.standard.mainView.viewHolder.CommentViewHolder2;
import mobi.quarador.music.standard.mainView.viewHolder.FansFooterHolder;
import mobi.quarador.music.standard.mainView.viewHolder.FanFeedCommentHolder;
import mobi.quarador.music.standard.util.AutoBoostBoxClickListener;
import mobi.quarador.music.standard.util.DialogUtil;
import mobi.quarador.music.standard.util.FanFeedBoostManager;
import mobi.quarador.music.standard.util.FanFeedUtils;
import mobi.quarador.music.standard.util.extendobject.ToastUtils;
import mobi.quarador.music.standard.util.fan2fan.Fan2FanManager;
import mobi.quarador.music.standard.util.fan2fan.usertagging.UserTaggingLocal;
import mobi.quarador.music.standard.util.listener.BoostEvent;
import mobi.quarador.music.standard.util.listener.BoostListener;

import org.greenrobot.eventbus.EventBus;

public final class FanFeedCommentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements CommentExpander {
    /**
     * Set once the thread has at least one super star and not cleared here; adds the bar row,
     * pushing super-star rows down by one.
     */
    public boolean hasSuperBar;
    /**
     * True when the thread has more than three super stars; drives the footer's message.
     */
    private boolean hasMoreSuperStars;
    /**
     * The panel pair whose boost options are currently shown, so showOptionsFor can hide it when
     * another row's panels open.
     */
    private View selectedOptionLayout;
    private View selectedCommentLayout;
    /**
     * Comments in display order, which is the reverse of the thread's top comments; row i+1 shows
     * comments.get(i).
     */
    public List<FanFeedComment> comments = new ArrayList<>();
    /**
     * Shown super stars, lowest shown rank first; expand prepends and collapse trims from the
     * front, keeping the top three at the end.
     */
    public List<SuperStarBean> superStarBeans = new ArrayList<>();
    public FanFeedBean thread;

    /**
     * Latest comment ids of the first three super stars; filled by prepareTopSuperStars and
     * cleared only by reloadData.
     */
    public Set<Long> hiddenCommentIds = new HashSet<>();

    public FanFeedCommentHolder pendingHolder;

    public FanFeedCommentActivity activity;
    public RecyclerView recyclerView;

    /**
     * Adapter position of the row with the open boost panel, or -1 when none.
     */
    public int activeBoostPosition = -1;

    public FanFeedCommentAdapter(FanFeedCommentActivity fanFeedCommentActivity, FanFeedBean fanFeedBean) {
        this.activity = fanFeedCommentActivity;
        if (fanFeedBean != null) {
            this.thread = fanFeedBean;
            reloadData();
        }
        // Runs even without a thread, in which case tagging gets the two empty lists.
        updateTaggingData();
    }

    /**
     * Re-ranks the list after a boost, refreshes the activity and shows the completion toast.
     */
    void onBoostCompleted(SuperStarBean superStarBean) {
        // newRank is the bean's 1-based place in the thread list, or 0 when it is absent; an
        // originalRank of 0 makes the update range run to the end of the list.
        int originalRank = superStarBean.rank;
        int newRank = thread.superStarList.indexOf(superStarBean) + 1;
        // message is built but not logged
        new StringBuilder("originalRank: ").append(originalRank).append(", newRank: ").append(newRank);
        // Only a rise in rank, or a first rank, re-ranks a range; any other result just rebinds
        // all rows.
        if (originalRank == 0 || newRank < originalRank) {
            // Super-star rows are in reverse rank order, so a rise moves the active row down: rank
            // 5 to 2 adds 3 to activeBoostPosition. Positions up to comments.size() are header or
            // comment rows and stay put.
            if (activeBoostPosition > comments.size()) {
                activeBoostPosition += originalRank - newRank;
            }
            // The range spans the old and new places as 0-based indices: rank 5 to 2 updates
            // indices 1..4, and from rank 0 to 2 updates index 1 to the end.
            updateRankRange(Math.max(newRank - 1, 0), originalRank == 0 ? thread.superStarList.size() - 1 : originalRank - 1);
        } else {
            notifyDataSetChanged();
        }
        // The activity's star count follows only the current user's own bean.
        if (superStarBean.userId == SysApplication.myProfileId) {
            activity.updateStarCount(superStarBean.starCount);
        }
        activity.scrollToComment(activeBoostPosition);
        activity.showLoading(false);
        ToastUtils.makeText(activity, R.string.boost_completed, 0).show();
    }

    /**
     * Also sets hasSuperBar and hasMoreSuperStars and, through prepareTopSuperStars, adds to
     * hiddenCommentIds, so it must run before buildCommentList.
     */
    public List<SuperStarBean> buildSuperStarBeans(FanFeedBean fanFeedBean) {
        List<SuperStarBean> list = new ArrayList<>();
        if (fanFeedBean != null) {
            List<SuperStarBean> superStarList = fanFeedBean.getSuperStars();
            if (superStarList != null && superStarList.size() > 0) {
                this.hasSuperBar = true;
                hasMoreSuperStars = superStarList.size() > 3;
                // startingRank 1 marks the first page, which hides these stars' comments from the
                // comment list.
                list.addAll(prepareTopSuperStars(1, superStarList));
            }
        }
        return list;
    }


    /**
     * Returns the thread's top comments minus hidden ids, reversed; an empty list when there is no
     * thread.
     */
    public List<FanFeedComment> buildCommentList(FanFeedBean fanFeedBean) {
        List<FanFeedComment> list = new ArrayList<>();
        if (fanFeedBean != null) {
            list.addAll(filterHiddenComments(fanFeedBean.getTopComments()));
        }
        return list;
    }


    /**
     * Builds a star-only comment with id 0 for a super star without a usable comment; id 0 is how
     * the bind code and updateRankRange tell placeholders apart.
     */
    private static FanFeedComment createPlaceholderComment(SuperStarBean superStarBean) {
        FanFeedComment fanFeedComment = new FanFeedComment();
        FanFeedComment newSuperStarComment = fanFeedComment.postId(superStarBean.postId).commentId(0L).meta(new FanFeedCommentMeta()).content(new FanFeedContent().article("[{\"t\":0,\"w\":\"⭐️\"}]")).user(new FanFeedUser().memberAppProfileId(superStarBean.userId).userIcon(superStarBean.getUserIcon()).displayName(superStarBean.getUserName()));
        return newSuperStarComment;
    }

    /**
     * Takes up to three super stars from the list, fills in each one's name and icon from its
     * last comment or gives it a placeholder comment, and returns them in reverse order.
     * On the first page ({@code startingRank == 1}) their comments are hidden from the comment list.
     */
    private List<SuperStarBean> prepareTopSuperStars(int startingRank, List<SuperStarBean> allSuperStars) {
        List<SuperStarBean> preparedList = new ArrayList<>();
        if (allSuperStars == null) {
            return preparedList;
        }
        int limit = Math.min(allSuperStars.size(), 3);
        for (int i = 0; i < limit; i++) {
            SuperStarBean superStar = allSuperStars.get(i);
            FanFeedComment comment = superStar.lastFanFeedComment;
            // A missing comment, or one by an artist, is replaced by a placeholder, and the bean's
            // own name and icon are left unchanged.
            if (comment == null || comment.getUser().getIsArtist()) {
                superStar.lastFanFeedComment = createPlaceholderComment(superStar);
            } else {
                superStar.userName = comment.getUser().getDisplayName();
                superStar.userIcon = comment.getUser().getUserIcon();
                // Only the first page hides comments; stars added later by expand keep theirs in
                // the comment list.
                if (startingRank == 1) {
                    hiddenCommentIds.add(superStar.lastCommentId);
                }
            }
            // Inserting at 0 reverses the order: stars A, B, C come back as C, B, A, so the
            // top-ranked one ends up last.
            preparedList.add(0, superStar);
        }
        return preparedList;
    }

    public List<FanFeedComment> filterHiddenComments(List<FanFeedComment> comments) {
        List<FanFeedComment> filteredList = new ArrayList<>();
        if (comments != null) {
            for (FanFeedComment comment : comments) {
                // Each kept comment is inserted at the front, so the output is the input reversed;
                // a null list yields an empty one.
                if (!hiddenCommentIds.contains(comment.getCommentId())) {
                    filteredList.add(0, comment);
                }
            }
        }
        return filteredList;
    }

    public void updateTaggingData() {
        // Called after each full reload so user tagging works from the current comments and super
        // stars.
        UserTaggingLocal.INSTANCE.updateData(comments, superStarBeans);
    }

    public void reloadData() {
        // The ids are cleared before the super stars are rebuilt and the comments filtered,
        // because the filter reads the ids this rebuild records.
        hiddenCommentIds.clear();
        superStarBeans.clear();
        superStarBeans.addAll(buildSuperStarBeans(thread));
        comments.clear();
        comments.addAll(buildCommentList(thread));
        updateTaggingData();
        notifyDataSetChanged();
    }

    /**
     * Rebuilds only the super stars; comments keep their earlier filtering, and hiddenCommentIds
     * gains any first-page ids without being cleared.
     */
    void refreshSuperStarBeans() {
        superStarBeans.clear();
        superStarBeans.addAll(buildSuperStarBeans(thread));
        notifyDataSetChanged();
    }

    /**
     * Updates UI for a range of super star ranks.
     *
     * Iterates through the thread's super star list from {@code startIndex} to {@code endIndex},
     * updating each item. Refreshes the UI to show any rank changes.
     *
     * @param startIndex The starting index of the range to update.
     * @param endIndex   The ending index of the range to update.
     */
    public void updateRankRange(int startIndex, int endIndex) {
        // message is built but not logged
        new StringBuilder("myStarBean notifySuperListRankChange(").append(startIndex).append(", ").append(endIndex).append(")");
        // endIndex is clamped to the last index, so size - 1 or more updates to the end;
        // startIndex is not clamped.
        List<SuperStarBean> superStarList = thread.getSuperStars();
        int lastSuperStarIndex = superStarList.size() - 1;
        int limitedEndIndex = endIndex > lastSuperStarIndex ? lastSuperStarIndex : endIndex;
        for (int i = startIndex; i <= limitedEndIndex; i++) {
            SuperStarBean superStar = superStarList.get(i);
            boolean hasComment = true;
            FanFeedComment comment = superStar.lastFanFeedComment;
            if (comment == null) {
                hasComment = false;
                comment = createPlaceholderComment(superStar);
                superStar.lastFanFeedComment = comment;
            }
            // Rank follows list order: index 0 is rank 1.
            superStar.rank = i + 1;
            // A real comment object that already has id 0, such as one reset by unsubmitComment,
            // gets its article reset to the star text.
            if (hasComment && comment.getCommentId() == 0) {
                FanFeedContent content = comment.getContent();
                if (content == null) {
                    comment.setContent(new FanFeedContent().article("[{\"t\":0,\"w\":\"⭐️\"}]"));
                } else {
                    content.article("[{\"t\":0,\"w\":\"⭐️\"}]");
                }
            }
            // createSuperStarBean later reads this count from the comment's user.
            comment.getUser().setSuperstarCount(superStar.starCount);

        }
        // If the range ends at index 0 or reaches past the shown super stars, the shown list is
        // rebuilt; otherwise the shown beans are only re-sorted and all rows rebound.
        if (limitedEndIndex <= 0 || limitedEndIndex >= superStarBeans.size()) {
            refreshSuperStarBeans();
        } else {
            FanFeedUtils.sortSuperStars(superStarBeans, true);
            notifyDataSetChanged();
        }
    }

    /**
     * Shows a comment's loaded replies: they become its top replies and its row is rebound.
     */
    public void addReplies(FanFeedComment comment, List<FanFeedReply> replies) {
        // A comment without meta keeps no replies, but its row is still rebound.
        if (comment.getMeta() != null) {
            comment.getMeta().setTopReplies(replies);
        }
        int index = comments.indexOf(comment);
        if (index >= 0) {
            // +1 skips the header row at position 0.
            notifyItemChanged(index + 1);
        }
    }

    /**
     * Removes the comment from the thread and from the list, and turns it back into
     * a star placeholder.
     *
     * @param fanFeedComment The comment to remove.
     * @param position       The position of the item view to update.
     */
    public void unsubmitComment(FanFeedComment fanFeedComment, int position) {
        if (fanFeedComment != null) {
            SysApplication.getInstance().pendingComment = null;
            long oldCommentId = fanFeedComment.getCommentId();
            // Only a posted comment (id above 0) is taken out of the thread's list and counts.
            if (oldCommentId > 0) {
                List<FanFeedComment> topComments = thread.getTopComments();
                thread.setCommentCount(thread.commentCount - 1);
                thread.engagementCount = thread.engagementCount - 1;
                // Breaking right after remove stops the for-each loop from continuing over the
                // list it just changed, which would throw ConcurrentModificationException.
                for (FanFeedComment topComment : topComments) {
                    if (topComment.getCommentId() == oldCommentId) {
                        topComments.remove(topComment);
                        break;
                    }
                }
                // Posts a notifyDataSetChanged event on the default EventBus for any subscribers.
                EventBus.getDefault().post(new PostEvent(EventType.notifyDataSetChanged));
            }
            long commentId = fanFeedComment.getCommentId();
            if (commentId > 0) {
                int removePosition = -1;
                int count = comments.size();
                for (int i = 0; i < count; i++) {
                    FanFeedComment comment = comments.get(i);
                    if (comment.getCommentId() == commentId) {
                        // Removes the first matching row and notifies at i+1 because of the header
                        // row.
                        comments.remove(comment);
                        removePosition = i;
                        break;
                    }
                }
                if (removePosition >= 0) {
                    notifyItemRemoved(removePosition + 1);
                }
            }
            // The object is kept and turned into a placeholder, so a super-star row holding it
            // shows the star text without reply button or time.
            fanFeedComment.setCommentId(0L);
            FanFeedContent content = fanFeedComment.getContent();
            if (content != null) {
                content.setArticle("[{\"t\":0,\"w\":\"⭐️\"}]");
            }
            notifyItemChanged(position);
        }
    }

    @Override
    public int getItemCount() {
        // Example: 4 comments, 3 super stars and the bar give 9 rows.
        int commentsCount = comments == null ? 0 : comments.size();
        int superStarsCount = superStarBeans == null ? 0 : superStarBeans.size();
        // main item + comments + super stars + super star bar(optional)
        return 1 + commentsCount + superStarsCount + (hasSuperBar ? 1 : 0);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an item's id changes whenever rows before it are inserted or
        // removed.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Types: 0 header, 1 comment, 2 super-star bar, 3 super-star row.
        if (position == 0) {
            return 0;
        } else {
            int commentsCount = comments == null ? 0 : comments.size();
            if (hasSuperBar && position == 1 + commentsCount) {
                return 2;
            } else {
                // With 4 comments and the bar, rows 1-4 are type 1, row 5 is the bar and rows 6
                // onward type 3; without the bar, type 3 starts at row 5.
                return (hasSuperBar ? 1 : 0) + commentsCount < position ? 3 : 1;
            }
        }
    }

    public Object getItemAt(int position) {
        Object item = null;
        if (position >= 0) {
            if (position == 0) {
                item = thread;
            } else {
                int commentIndex = position - 1;
                int commentsCount = comments.size();
                if (commentIndex < commentsCount) {
                    item = comments.get(commentIndex);
                } else {
                    int offset = commentIndex - commentsCount;
                    if (hasSuperBar) {
                        // Steps over the bar row: with 4 comments and the bar, position 6 maps to
                        // superStarBeans.get(0), while the bar itself gives offset -1 and returns
                        // null, as do positions past the end.
                        offset--;
                    }
                    if (offset >= 0) {
                        if (offset < superStarBeans.size()) {
                            item = superStarBeans.get(offset);
                        }
                    }
                }
            }
        }
        return item;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        switch (i) {
            case 0:
                return new CommentViewHolder2(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.comment_header_layout, viewGroup, false));
            // Comment and super-star rows share one holder and layout; onBindViewHolder tells them
            // apart by the item's class.
            case 1:
            case 3:
                return new FanFeedCommentHolder(this, LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.notzz_comment_item, viewGroup, false));
            case 2:
                return new FansFooterHolder(this, LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.notzz_comment_super_bar, viewGroup, false));
            default:
                throw new RuntimeException("there is no type that matches the type " + i + " + make sure your using types correctly");
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof FanFeedCommentHolder) {
            Object item = getItemAt(position);
            if (item != null) {
                FanFeedCommentHolder commentHolder = (FanFeedCommentHolder) viewHolder;
                if (item instanceof SuperStarBean) {
                    SuperStarBean superStarBean = (SuperStarBean) item;
                    // message is built but not logged
                    new StringBuilder("onBindItemHolder(").append(position).append(")");
                    // Rank is the distance from the end: with 10 rows, position 9 is rank 1 and
                    // position 7 is rank 3.
                    superStarBean.rank = getItemCount() - position;
                    FanFeedCommentActivity activity = this.activity;
                    FanFeedComment comment = superStarBean.lastFanFeedComment;
                    if (comment != null) {
                        // message is built but not logged
                        new StringBuilder("setSuperCommentView - superStarBean: ").append(superStarBean);
                        // Placeholders have id 0 and nothing to reply to, so reply button and time
                        // are hidden.
                        if (comment.getCommentId() == 0) {
                            commentHolder.replyButton.setVisibility(View.GONE);
                            commentHolder.timeTextView.setVisibility(View.GONE);
                        } else {
                            commentHolder.replyButton.setVisibility(View.VISIBLE);
                            commentHolder.timeTextView.setVisibility(View.VISIBLE);
                        }
                        FanFeedUser fanFeedUser = comment.getUser();
                        long userId = fanFeedUser.getMemberAppProfileId();
                        ImageLoader.getInstance().displayImage(FanFeedUtils.getIconUrl(false, userId, fanFeedUser.getUserIcon()), commentHolder.iconImageView, commentHolder.avatarOptions);
                        commentHolder.setSubIconVisible(FanFeedUtils.isSubIconVisible(fanFeedUser.getIsSuperfan(), fanFeedUser.getMemberAppProfileId()));
                        int rank = superStarBean.rank;
                        if (rank > 0) {
                            commentHolder.rankTextView.setText(String.format(commentHolder.context.getString(R.string.top_fan_rank), rank));
                            commentHolder.rankTextView.setVisibility(View.VISIBLE);
                        } else {
                            commentHolder.rankTextView.setVisibility(View.GONE);
                        }
                        commentHolder.superstarCount.setText(String.valueOf(superStarBean.starCount));
                        // Other users' counts are hidden when the app config says so; the current
                        // user always sees their own.
                        commentHolder.superstarLayout.setVisibility(userId != SysApplication.myProfileId && AppConfig.current.fanFeed.hideOtherStarCounts ? View.GONE : View.VISIBLE);
                        FanFeedCommentMeta meta = comment.getMeta();
                        commentHolder.bindComment(userId, FanFeedUtils.getDisplayName(false, userId, fanFeedUser.getDisplayName()), comment.getContent(), comment.getCreateTime(), meta == null ? null : meta.getTopReplies(), activity.editText, comment);
                    }
                    View commentLayout = commentHolder.commentLayout;
                    View superStarOptionLayout = commentHolder.superStarOptionLayout;
                    ImageView iconImageView = commentHolder.iconImageView;
                    // The open panel follows activeBoostPosition, so a holder recycled for another
                    // row hides its buttons.
                    if (position == activeBoostPosition) {
                        showOptionsFor(superStarOptionLayout, commentLayout, superStarBean);
                    } else {
                        FanFeedBoostManager.getInstance().hideButtons(superStarOptionLayout, commentLayout);
                    }
                    // The listener captures this row's position and bean along with its two
                    // panels.
                    iconImageView.setOnClickListener(new PanelToggleListener(this, superStarOptionLayout, commentLayout, position, superStarBean));
                    FanFeedComment fanFeedComment = superStarBean.lastFanFeedComment;
                    commentHolder.bindReplyControls(fanFeedComment);
                    commentHolder.bindCommentClicks(this, fanFeedComment);
                } else if (item instanceof FanFeedComment) {
                    FanFeedComment comment = (FanFeedComment) item;
                    FanFeedCommentActivity activity = this.activity;
                    commentHolder.rankTextView.setVisibility(View.GONE);
                    commentHolder.superstarLayout.setVisibility(View.GONE);
                    commentHolder.replyButton.setVisibility(View.VISIBLE);
                    commentHolder.timeTextView.setVisibility(View.VISIBLE);
                    FanFeedUser fanFeedUser = comment.getUser();
                    long userId = fanFeedUser.getMemberAppProfileId();
                    ImageLoader.getInstance().displayImage(FanFeedUtils.getIconUrl(fanFeedUser.getIsArtist(), userId, fanFeedUser.getUserIcon()), commentHolder.iconImageView, commentHolder.avatarOptions);
                    commentHolder.setSubIconVisible(FanFeedUtils.isSubIconVisible(fanFeedUser.getIsSuperfan(), userId));
                    FanFeedCommentMeta meta = comment.getMeta();
                    commentHolder.bindComment(userId, FanFeedUtils.getDisplayName(fanFeedUser.getIsArtist(), userId, fanFeedUser.getDisplayName()), comment.getContent(), comment.getCreateTime(), meta == null ? null : meta.getTopReplies(), activity.editText, comment);
                    View viewCommentLayout = commentHolder.commentLayout;
                    ImageView framefileIconImageView = commentHolder.iconImageView;
                    FanFeedUser commentUser = comment.getUser();
                    long userId2 = commentUser.getMemberAppProfileId();
                    FanFeedUser commentUser2 = comment.getUser();
                    long commentUserId = commentUser2 == null ? 0L : commentUser2.getMemberAppProfileId();
                    // Looks up the commenter's cached super-star bean for this post, keyed by the
                    // constant 1, the post id and the user id; when absent, one is built from the
                    // comment and cached.
                    SuperStarBean superStarBean2 = SysApplication.getInstance().getSuperStar(1, comment.getPostId(), commentUserId);
                    if (superStarBean2 == null) {
                        superStarBean2 = createSuperStarBean(comment);
                    }
                    View superStarStatusLayout = commentHolder.superStarOptionLayout;
                    // The panel opens only on the active row, and only for a non-artist with at
                    // least one star.
                    if (position != activeBoostPosition || commentUser.getIsArtist() || superStarBean2.starCount <= 0) {
                        FanFeedBoostManager.getInstance().hideButtons(superStarStatusLayout, viewCommentLayout);
                    } else {
                        showOptionsFor(superStarStatusLayout, viewCommentLayout, superStarBean2);
                    }
                    framefileIconImageView.setOnClickListener(new SuperstarClickListener(this, superStarStatusLayout, viewCommentLayout, commentUser, position, superStarBean2, userId2));
                    commentHolder.bindReplyControls(comment);
                    commentHolder.bindCommentClicks(this, comment);
                }
            }
        } else if (viewHolder instanceof FansFooterHolder) {
            List<SuperStarBean> allSuperStars = thread.getSuperStars();
            int size = allSuperStars.size();
            // Tells the footer whether more super stars remain within the cap of 20 that expand
            // also uses: 12 in total with 6 shown gives true.
            int limit = Math.min(size, 20);
            FansFooterHolder footerHolder = (FansFooterHolder) viewHolder;
            footerHolder.setExpanded(limit > superStarBeans.size());
            footerHolder.setMessageVisible(hasMoreSuperStars);
        } else if (viewHolder instanceof CommentViewHolder2) {
            CommentViewHolder2 headerHolder = (CommentViewHolder2) viewHolder;
            // See-more appears only while the activity reports more comments and the thread counts
            // more comments than it has loaded.
            boolean isSeeMoreVisible = FanFeedCommentActivity.hasMoreComments && thread.commentCount > thread.getTopComments().size();
            headerHolder.setSeeMoreVisible(isSeeMoreVisible);
            String userName = thread.userName;
            headerHolder.loadIcon(FanFeedUtils.getIconUrl(false, thread.userId, thread.userIcon));
            headerHolder.setSubIconVisible(FanFeedUtils.isSubIconVisible(thread.isAvailable, thread.userId));
            headerHolder.setTime(thread.createTime);
            headerHolder.messageView.setText(Fan2FanManager.getInstance().formatMessage(userName, thread.article, activity.editText));
            headerHolder.messageView.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }


    private SuperStarBean createSuperStarBean(FanFeedComment fanFeedComment) {
        SuperStarBean superStarBean = new SuperStarBean();
        superStarBean.postId = fanFeedComment.getPostId();
        try {
            FanFeedUser commentUser = fanFeedComment.getUser();
            superStarBean.userId = commentUser.getMemberAppProfileId();
            superStarBean.userName = commentUser.getDisplayName();
            superStarBean.userIcon = commentUser.getUserIcon();
            superStarBean.starCount = commentUser.getSuperstarCount();
            // Searches the shown list from its end for the same user's comment, skipping artist
            // comments, to fill the bean's last comment.
            for (int index = comments.size() - 1; index >= 0; index--) {
                FanFeedComment comment = comments.get(index);
                FanFeedUser user = comment.getUser();
                if (user.getMemberAppProfileId() == superStarBean.userId && !user.getIsArtist()) {
                    superStarBean.lastFanFeedComment = comment;
                    superStarBean.lastCommentId = comment.getCommentId();
                    break;
                }
            }
            // Caches under the same key getSuperStar reads, so the next bind reuses this bean.
            SysApplication.getInstance().putSuperStar(1, fanFeedComment.getPostId(), superStarBean.userId, superStarBean);
        } catch (Exception e2) {
            Log.e("FanFeedCommentAdapter", "createSuperStarBean Exception");
        }
        return superStarBean;
    }

    public void startBoost(View optionLayout, View commentLayout, SuperStarBean superStarBean, int position, boolean fromSuperBar) {
        FanFeedBoostManager boostManager = FanFeedBoostManager.getInstance();
        BoostListener listener = new SuperStarBoostListener(this, superStarBean, optionLayout, commentLayout, fromSuperBar, position);
        // Boosts by one star; SuperStarBoostListener decides the follow-up from the result.
        boostManager.callBoostApi(superStarBean, 1, listener);
    }

    public void confirmBoost(View optionView, View commentView, SuperStarBean superStarBean, int position) {
        FanFeedBoostManager boostManager = FanFeedBoostManager.getInstance();
        BoostListener boostListener = new AutoBoostListener(this, position, superStarBean, optionView, commentView);
        Context context = activity;
        // Level comes from the post cached in SysApplication and the bean's current starCount.
        int reachedBoostLevel = FanFeedUtils.getBoostLevel(SysApplication.getInstance().getPost(superStarBean.postId), superStarBean.userId, superStarBean.starCount);
        // Nothing to auto-boost: the cancel path runs at once, reopening this row's panel and
        // hiding loading.
        if (reachedBoostLevel == 0) {
            boostListener.onEvent(BoostEvent.onCancel, null);
        } else {
            // The dialog shows 10 credits per level: level 3 shows 30.
            int boostCredits = reachedBoostLevel * 10;
            String message;
            // The first auto-boost gets the longer message, whose resource is picked by whether
            // the artistName string equals the sample name; marking it shown makes later calls use
            // the short one.
            if (SysApplication.getInstance().isFirstAutoBoost()) {
                String artistName = context.getString(R.string.artistName);
                message = "Sample Artist".equals(artistName) ? String.format(context.getString(R.string.CommentAutoBoost1stDBBobMarley), boostCredits, context.getString(R.string.CurrencyBasic), context.getString(R.string.boost_exchange_rate)) :
                        String.format(context.getString(R.string.CommentAutoBoost1stDB), boostCredits, context.getString(R.string.CurrencyBasic), artistName, context.getString(R.string.boost_exchange_rate));
                SysApplication.getInstance().markFirstAutoBoostShown();
            } else {
                message = String.format(context.getString(R.string.CommentAutoBoostDB), boostCredits, context.getString(R.string.CurrencyBasic));
            }
            // The boost itself is left to AutoBoostBoxClickListener, which is given the manager,
            // listener, level and bean.
            DialogUtil.showConfirmDialogWithTitle(context, context.getString(R.string.CommentAutoBoost), message, context.getString(R.string.BoostDBConfirm), new AutoBoostBoxClickListener(boostManager, boostListener, reachedBoostLevel, superStarBean, context));
        }
    }

    /**
     * Clears the active boost position and refreshes the item that held it.
     */
    public void clearBoostPosition() {
        // The old row is rebound after the field is cleared, so onBindViewHolder hides its panel.
        int oldPosition = activeBoostPosition;
        activeBoostPosition = -1;
        notifyItemChanged(oldPosition);
    }


    /**
     * Shows the boost options for a super star.
     *
     * Hides the options previously shown in other panels, then calculates the
     * available boost options and binds them to the panels.
     *
     * @param optionLayout The panel containing boost options.
     * @param commentLayout The panel containing the comment.
     * @param superStarBean The superstar to boost.
     */
    void showOptionsFor(View optionLayout, View commentLayout, SuperStarBean superStarBean) {
        BoostListener boostListener = null;
        // Views are compared by identity; only a different pair causes the previous panels to be
        // hidden and replaced.
        if (selectedOptionLayout != optionLayout || selectedCommentLayout != commentLayout) {
            FanFeedBoostManager.getInstance().hideButtons(selectedOptionLayout, selectedCommentLayout);
            selectedOptionLayout = optionLayout;
            selectedCommentLayout = commentLayout;
        }
        // The level uses the thread's post and the bean's starCount; credits come from
        // FanFeedUtils.getUserCredits.
        int reachedBoostLevel = FanFeedUtils.getBoostLevel(FanFeedUtils.resolvePost(thread), superStarBean.userId, superStarBean.starCount);
        int userCredits = FanFeedUtils.getUserCredits();
        // The tap option gets a listener only when a level is reached, and the purchase option
        // only when credits are above zero; otherwise null is passed. The main button always gets
        // a PortraitBoostListener.
        FanFeedBoostManager.getInstance().bindBoostButtons(activity, superStarBean, optionLayout, commentLayout, reachedBoostLevel, reachedBoostLevel <= 0 ? null : new PortraitBoostTapListener(this, superStarBean, optionLayout, commentLayout), userCredits, userCredits <= 0 ? boostListener : new PortraitBoostIapListener(this, superStarBean, optionLayout, commentLayout), new PortraitBoostListener(this, superStarBean, optionLayout, commentLayout));
    }

    @Override
    public boolean expand() {
        boolean hadMoreSuperStars = false;
        // Without a thread or super-star list, nothing is added and false is returned.
        if (thread != null && thread.superStarList != null) {
            List<SuperStarBean> allSuperStars = thread.superStarList;
            int limit = Math.min(allSuperStars.size(), 20);
            int currentCount = superStarBeans.size();
            if (limit > currentCount) {
                // Adds at most three stars per call within a cap of 20: with 10 stars and 3 shown
                // it takes indices 3..5, with 9 shown only index 9.
                int increment = 3;
                int newTotalCount = currentCount + increment;
                List<SuperStarBean> newStars = allSuperStars.subList(currentCount, newTotalCount > limit ? limit : newTotalCount);
                // A startingRank above 1 keeps these stars' comments in the comment list.
                List<SuperStarBean> preparedStars = prepareTopSuperStars(currentCount + 1, newStars);
                int addedCount = preparedStars.size();
                // Position of the bar row; new rows go right after it, at the start of the
                // super-star rows.
                int insertPosition = comments.size() + 1;
                // Rows after the bar move down by the number added: with 5 comments and 3 added,
                // active row 8 becomes 11.
                if (activeBoostPosition > insertPosition) {
                    activeBoostPosition += addedCount;
                }
                // Prepended so lower ranks sit higher and the top three stay at the end.
                superStarBeans.addAll(0, preparedStars);
                notifyItemRangeInserted(insertPosition + 1, addedCount);
                currentCount += addedCount;
            }
            SysApplication.getInstance().analytics.logEvent("CommentMoreTap", new EventParams().withPostState(thread.postId, currentCount));
            // Returns whether more remain under the cap after this call.
            hadMoreSuperStars = currentCount < limit;
        }
        return hadMoreSuperStars;
    }


    @Override
    public void collapse() {
        int insertPosition = comments.size() + 1;
        int removedCount = 0;
        // Drops from the front, the lowest shown ranks, until the top three remain.
        while (superStarBeans.size() > 3) {
            superStarBeans.remove(0);
            removedCount++;
        }
        // With 5 comments and 9 shown stars, rows 7-12 go: active row 14 becomes 8, active row 10
        // was removed and is cleared to -1, and rows up to 6 stay.
        if (activeBoostPosition > insertPosition + removedCount) {
            activeBoostPosition -= removedCount;
        } else if (activeBoostPosition > insertPosition) {
            activeBoostPosition = -1;
        }
        if (removedCount > 0) {
            notifyItemRangeRemoved(insertPosition + 1, removedCount);
        }
        // Logged with 3 as the shown count.
        SysApplication.getInstance().analytics.logEvent("CommentMoreTap", new EventParams().withPostState(thread.postId, 3));
    }
}
