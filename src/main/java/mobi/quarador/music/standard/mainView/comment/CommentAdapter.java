/*
 * Feeds a RecyclerView with one post's comment screen: a header row for the post, the post's
 * ordinary comments, an optional super-fan bar, and a block of super-fan comment rows in which the
 * bottom row holds rank 1. Two lists, feedComments and starComments, are built from the same
 * FeedPostBean, and the star list is built first so that comments shown on star rows can be hidden
 * from the ordinary list. getItemCount, getItemViewType, getItem and removeComment all assume that
 * row order. Boost flows start at showOptionsFor, go through startBoost or confirmBoost, and come
 * back through onBoostCompleted, which reorders the star rows and scrolls to the selected
 * position. expand and collapse grow the star block three rows at a time up to twenty and shrink
 * it back to three.
 */
package mobi.quarador.music.standard.mainView.comment;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import quarador.android.a601nikitamirzani.R;

import io.swagger.client.feed.model.FeedComment;
import io.swagger.client.feed.model.FeedMessageContext;
import io.swagger.client.feed.model.FeedStarUser;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

import mobi.quarador.music.callback.CommentRequestTask;
import mobi.quarador.music.config.AppConfig;
import mobi.quarador.music.standard.CommentActivity;
import mobi.quarador.music.standard.application.SysApplication;
import mobi.quarador.music.standard.domain.FeedPostBean;
import mobi.quarador.music.standard.domain.SuperStarBean;
import mobi.quarador.music.standard.event.EventMessage;
import mobi.quarador.music.standard.event.EventType;
import mobi.quarador.music.standard.mainView.viewHolder.CommentViewHolder;
import mobi.quarador.music.standard.mainView.viewHolder.FansFooterHolder;
import mobi.quarador.music.standard.mainView.viewHolder.MentionUserClickListener;
import mobi.quarador.music.standard.mainView.viewHolder.MentionUserClickListenerAlt;
import mobi.quarador.music.standard.mainView.viewHolder.NotzzCommentViewHolder;
import mobi.quarador.music.standard.util.BoostManager;
import mobi.quarador.music.standard.util.BoostDialogCallback;
import mobi.quarador.music.standard.util.DialogUtil;
import mobi.quarador.music.standard.util.FanFeedBoostManager;
import mobi.quarador.music.standard.util.FanFeedUtils;
import mobi.quarador.music.standard.util.extendobject.ToastUtils;
import mobi.quarador.music.standard.util.fan2fan.Fan2FanManager;
import mobi.quarador.music.standard.util.fan2fan.usertagging.UserTaggingLocal;
import mobi.quarador.music.standard.util.listener.BoostEvent;
import mobi.quarador.music.standard.util.listener.BoostListener;

import com.talmetec.EventParams;

/**
 * Row layout for n ordinary comments: position 0 is the header, 1 to n the comments, n + 1 the bar
 * when hasSuperBar is set, and the star rows after that.
 */
public final class CommentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
implements CommentExpander
{
    /**
     * True when the post has more than three super stars; set in buildStarComments and used to
     * show the bar's message.
     */
    private boolean hasMoreTopComments;
    /**
     * Comment and option views of the row whose boost buttons are currently shown; showOptionsFor
     * hides them before moving to another row.
     */
    private View selectedCommentLayout;
    private View selectedOptionLayout;
    public CommentActivity activity;
    public NotzzCommentViewHolder superBarHolder;
    public List<FeedComment> feedComments;
    public FeedPostBean post;
    public RecyclerView recyclerView;
    /**
     * Adapter position of the row with open boost options, or -1 for none; expand, collapse and
     * onBoostCompleted shift it when star rows are inserted or removed above it.
     */
    public int selectedPosition;
    /**
     * Star rows in display order: the lowest shown rank first and rank 1 last, because
     * toStarComments reverses its input and expand prepends.
     */
    public List<SuperStarBean> starComments;
    /**
     * Ids of comments already shown as a star row's last comment; filterHidden drops them from the
     * ordinary list.
     */
    public Set<Long> excludedCommentIds;
    /**
     * Read once from the application when the adapter is built.
     */
    private Set<Long> blockedUserIds;
    /**
     * Set to true once buildStarComments finds any super star; nothing in this class sets it back.
     * It adds one row, the bar, to the count.
     */
    public boolean hasSuperBar;

    /**
     * Runs after a boost succeeds. It compares the star's rank as last bound in onBindViewHolder
     * with its new 1-based index in the post's super-star list, then either patches that range or
     * rebuilds the star rows, updates the user's own count, scrolls and shows a toast.
     */
    final void onBoostCompleted(SuperStarBean superstarbean)
    {
        int originalRank = superstarbean.rank;
        int newRank = post.getSuperStars().indexOf(superstarbean) + 1;
        new StringBuilder("originalRank: ").append(originalRank).append(", newRank: ").append(newRank);
        // A smaller rank number is better. Example: originalRank 5 and newRank 2 move the star
        // three rows lower, since rank 1 sits last, so a selection past the comment block is
        // shifted by the same 3.
        if (newRank < originalRank)
        {
            // Only positions past the ordinary comments belong to the bar or the star block.
            if (selectedPosition > feedComments.size())
            {
                selectedPosition = originalRank - newRank + selectedPosition;
            }
            refreshStarRange(newRank, originalRank);
        } else
        {
            // Same or worse rank: rebuild the visible star rows from the post and re-sort them
            // instead of patching a range.
            starComments.clear();
            starComments.addAll(buildStarComments(post));
            FanFeedUtils.sortStars(starComments, true, false);
            notifyDataSetChanged();
        }
        // Only the current user's own star total is pushed to the activity.
        if (superstarbean.userId == SysApplication.currentUserId)
        {
            activity.updateStarCount(superstarbean.starCount);
        }
        activity.scrollToPosition(selectedPosition);
        activity.setLoading(false);
        ToastUtils.makeText(activity, R.string.boost_completed, 0).show();
    }

    /**
     * With a null post nothing is loaded, post stays null and only the header row is counted.
     */
    public CommentAdapter(CommentActivity commentactivity, FeedPostBean feedpostbean)
    {
        super();
        feedComments = new ArrayList();
        starComments = new ArrayList();
        excludedCommentIds = new HashSet();
        selectedPosition = -1;
        blockedUserIds = SysApplication.getInstance().getBlockedUserIds();
        activity = commentactivity;
        if (feedpostbean != null)
        {
            post = feedpostbean;
            reloadData();
        }
        updateUserTagging();
    }

    /**
     * Turns at most the first three entries of list into star rows. Each star gets a lastComment:
     * a placeholder from createStarComment when it has none, otherwise its name, icon and
     * super-fan flag are refreshed from that comment's author. Every entry is inserted at index 0,
     * so the output is reversed: [A, B, C] comes back as [C, B, A], putting the best rank last.
     * Comment ids are added to excludedCommentIds only when i is 1.
     */
    private List<SuperStarBean> toStarComments(int i, List<SuperStarBean> list)
    {
        int l = 0;
        ArrayList arraylist = new ArrayList();
        if (list != null)
        {
            int k = list.size();
            // Caps the batch at three stars.
            if (k > 3)
            {
                k = 3;
            }
            for (int j = 0; j < k; j++)
            {
                SuperStarBean superstarbean = (SuperStarBean)list.get(j);
                FeedComment feedcomment = superstarbean.lastComment;
                if (feedcomment == null)
                {
                    feedcomment = createStarComment(superstarbean.postId, superstarbean.userId, superstarbean.getUserName(), superstarbean.getUserIcon(), superstarbean.isSuperFan);
                    superstarbean.lastComment = feedcomment;
                } else
                {
                    FeedStarUser feedstaruser = feedcomment.getAuthor();
                    if (feedstaruser != null)
                    {
                        superstarbean.userName = feedstaruser.getDisplayName();
                        superstarbean.userIcon = feedstaruser.getPortraitUrl();
                        superstarbean.isSuperFan = feedstaruser.getSuperFan();
                    }
                }
                // buildStarComments passes 1; expand passes k + 1, which is 1 only when no star
                // rows exist yet.
                if (i == 1)
                {
                    excludedCommentIds.add(feedcomment.getCommentId());
                }
                arraylist.add(l, superstarbean);
            }

        }
        return arraylist;
    }

    /**
     * Builds the first batch of star rows and, as side effects, sets hasSuperBar,
     * hasMoreTopComments and the exclusion ids. Example: six super stars give hasMoreTopComments
     * true and three rows holding ranks 3, 2, 1 in that order.
     */
    public final List<SuperStarBean> buildStarComments(FeedPostBean feedpostbean)
    {
        ArrayList arraylist = new ArrayList();
        if (feedpostbean != null)
        {
            List list = feedpostbean.getSuperStars();
            if (list != null && list.size() > 0)
            {
                hasSuperBar = true;
                boolean flag;
                if (list.size() > 3)
                {
                    flag = true;
                } else
                {
                    flag = false;
                }
                hasMoreTopComments = flag;
                arraylist.addAll(toStarComments(1, list));
            }
        }
        return arraylist;
    }

    /**
     * Returns the post's loaded comments minus those already on star rows, so it has to run after
     * buildStarComments has filled excludedCommentIds.
     */
    public final List<FeedComment> buildCommentList(FeedPostBean feedpostbean)
    {
        ArrayList arraylist = new ArrayList();
        if (feedpostbean != null)
        {
            arraylist.addAll(filterHidden(feedpostbean.comments));
        }
        return arraylist;
    }

    /**
     * Builds a placeholder comment for a star without one: comment id 0, a fixed emoji message,
     * and an author made from the star's id, name, icon and super-fan flag. Rows with id 0 get no
     * reply, delete or block actions in onBindViewHolder, and removeComment turns a star's real
     * comment back into this form.
     */
    public static FeedComment createStarComment(long l, long l1, String s, String s1, boolean flag)
    {
        return (new FeedComment()).postId(Long.valueOf(l)).commentId(Long.valueOf(0L)).context((new FeedMessageContext()).message("\u2B50\uFE0F")).author((new FeedStarUser()).userId(Long.valueOf(l1)).displayName(s).portraitUrl(s1).superFan(Boolean.valueOf(flag)));
    }

    /**
     * Keeps input order; a null list gives an empty result.
     */
    public final List<FeedComment> filterHidden(List<FeedComment> list)
    {
        ArrayList arraylist = new ArrayList();
        if (list != null)
        {
            for (Iterator iterator = list.iterator(); iterator.hasNext();)
            {
                FeedComment feedcomment = (FeedComment)iterator.next();
                if (!excludedCommentIds.contains(feedcomment.getCommentId()))
                {
                    arraylist.add(feedcomment);
                }
            }

        }
        return arraylist;
    }

    /**
     * Passes the current comment and star lists to the shared UserTaggingLocal instance.
     */
    public final void updateUserTagging()
    {
        UserTaggingLocal.INSTANCE.updateData(feedComments, starComments);
    }

    /**
     * Full rebuild. The exclusion set is cleared first, and the star rows are built before the
     * comment list because the filtering uses the ids that the star build adds.
     */
    public final void reloadData()
    {
        excludedCommentIds.clear();
        starComments.clear();
        starComments.addAll(buildStarComments(post));
        feedComments.clear();
        feedComments.addAll(buildCommentList(post));
        updateUserTagging();
        notifyDataSetChanged();
    }

    /**
     * Rebuilds only the star rows; the exclusion set is neither cleared nor reapplied to
     * feedComments.
     */
    final void reloadStars()
    {
        starComments.clear();
        starComments.addAll(buildStarComments(post));
        notifyDataSetChanged();
    }

    /**
     * Gives each super star from index i through j a lastComment, with j clamped to the last
     * index, then re-sorts the existing rows or, when j is 0 or not below the number of rows
     * shown, rebuilds them. Example: ten super stars, three rows, i 2 and j 5: indices 2 to 5 get
     * placeholders where needed, and since 5 is not below 3, reloadStars runs.
     */
    public final void refreshStarRange(int i, int j)
    {
        List list = post.getSuperStars();
        // An empty list makes k -1, so the loop is skipped and reloadStars runs.
        int k = list.size() - 1;
        if (j > k)
        {
            j = k;
        }
        for (; i <= j; i++)
        {
            SuperStarBean superstarbean = (SuperStarBean)list.get(i);
            if (superstarbean.lastComment == null)
            {
                superstarbean.lastComment = createStarComment(superstarbean.postId, superstarbean.userId, superstarbean.getUserName(), superstarbean.getUserIcon(), superstarbean.isSuperFan);
            }
        }
        if (j > 0 && j < starComments.size())
        {
            FanFeedUtils.sortStars(starComments, true, false);
            notifyDataSetChanged();
        } else
        {
            reloadStars();
        }
    }

    /**
     * Removes a deleted comment everywhere the screen keeps it: the ordinary list, the post's top
     * and loaded comments, and any star whose last comment it was, which falls back to placeholder
     * form. Then it fixes the post's counts and notifies the exact rows affected.
     */
    final void removeComment(FeedComment feedcomment)
    {
        boolean flag = false;
        Long long1 = Long.valueOf(-1L);
        int i;
        int j;
        // Finds the comment's index in the ordinary list; i ends as -1 when it is absent, and
        // long1 stays -1 so the next loop removes nothing.
        for (i = 0; i < feedComments.size(); i++)
        {
            if (!feedcomment.getCommentId().equals(((FeedComment)feedComments.get(i)).getCommentId()))
            {
                continue;
            }
            long1 = feedcomment.getCommentId();
            flag = true;
            break;
        }

        if (!flag)
        {
            i = -1;
        }
        for (j = 0; j < feedComments.size(); j++)
        {
            if (!long1.equals(((FeedComment)feedComments.get(j)).getCommentId()))
            {
                continue;
            }
            feedComments.remove(j);
            break;
        }

        // Each loop breaks right after removing from the list, so the iterator is never advanced
        // over the modified list.
        for (Iterator iterator = post.getTopComments().iterator(); iterator.hasNext();)
        {
            FeedComment feedcomment1 = (FeedComment)iterator.next();
            if (feedcomment1.getCommentId().equals(feedcomment.getCommentId()))
            {
                post.getTopComments().remove(feedcomment1);
                break;
            }
        }

        for (Iterator iterator1 = post.comments.iterator(); iterator1.hasNext();)
        {
            FeedComment feedcomment2 = (FeedComment)iterator1.next();
            if (feedcomment2.getCommentId().equals(feedcomment.getCommentId()))
            {
                post.comments.remove(feedcomment2);
                break;
            }
        }

        // Both counts drop by one on every call, whether or not the comment was found in the lists
        // above.
        post.setCommentCount(Integer.valueOf(-1 + post.getCommentCount().intValue()));
        post.setEngagementCount(Integer.valueOf(-1 + post.getEngagementCount().intValue()));
        // Posts a notifyDataSetChanged event on the default EventBus for other subscribers.
        EventBus.getDefault().post(new EventMessage(EventType.notifyDataSetChanged));
        int k;
        // A star row whose last comment was this one stays but reverts to placeholder form, with
        // id 0 and the fixed emoji message; the post's full super-star list and the activity's own
        // star are treated the same way below.
        for (k = 0; k < starComments.size(); k++)
        {
            FeedComment feedcomment3 = ((SuperStarBean)starComments.get(k)).lastComment;
            if (!feedcomment.getCommentId().equals(feedcomment3.getCommentId()))
            {
                continue;
            }
            ((SuperStarBean)starComments.get(k)).lastCommentId = 0L;
            feedcomment3.setCommentId(0L);
            feedcomment3.getContext().setMessage("\u2B50\uFE0F");
            break;
        }

        // k is -1 when no star row matched.
        if (k >= starComments.size())
        {
            k = -1;
        }
        for (int l = 0; l < post.getSuperStars().size(); l++)
        {
            FeedComment feedcomment4 = ((SuperStarBean)post.getSuperStars().get(l)).lastComment;
            // super stars that were never shown may not have a comment yet
            if (feedcomment4 == null || !feedcomment.getCommentId().equals(feedcomment4.getCommentId()))
            {
                continue;
            }
            ((SuperStarBean)post.getSuperStars().get(l)).lastCommentId = 0L;
            feedcomment4.setCommentId(0L);
            feedcomment4.getContext().setMessage("\u2B50\uFE0F");
            break;
        }

        if (activity.getMySuperstar2() != null && activity.getMySuperstar2().lastComment != null && activity.getMySuperstar2().lastComment.getCommentId().equals(feedcomment.getCommentId()))
        {
            activity.getMySuperstar2().lastCommentId = 0L;
            activity.getMySuperstar2().lastComment.setCommentId(0L);
            activity.getMySuperstar2().lastComment.getContext().setMessage("\u2B50\uFE0F");
        }
        // Positions are shifted by one for the header row.
        if (i >= 0)
        {
            notifyItemRemoved(i + 1);
        }
        if (k >= 0)
        {
            // Star row k comes after the header, the comments (already one fewer) and the bar.
            // Example: 4 comments left, bar shown and k 2 give 2 + 5 + 1 = 8.
            int i1 = k + (1 + feedComments.size());
            if (hasSuperBar)
            {
                i = 1;
            } else
            {
                i = 0;
            }
            notifyItemChanged(i1 + i);
        }
    }

    /**
     * Header plus comments plus star rows, plus one for the bar. Example: 2 comments, 3 stars and
     * the bar give 7 rows.
     */
    @Override
    public final int getItemCount()
    {
        int j;
        int k;
        int i;
        if (feedComments == null)
        {
            i = 0;
        } else
        {
            i = feedComments.size();
        }
        if (starComments == null)
        {
            j = 0;
        } else
        {
            j = starComments.size();
        }
        k = i + (j + 1);
        if (hasSuperBar)
        {
            i = 1;
        } else
        {
            i = 0;
        }
        return k + i;
    }

    @Override
    public final long getItemId(int i)
    {
        return (long)i;
    }

    // 0: post header, 1: comment, 2: super fan bar, 3: super fan comment
    @Override
    public final int getItemViewType(int i)
    {
        // Position 0 is always the header.
        if (i == 0)
        {
            return 0;
        }
        int j;
        if (feedComments == null)
        {
            j = 0;
        } else
        {
            j = feedComments.size();
        }
        // Example: with 2 comments and the bar, position 3 is the bar and 4 onward are star rows;
        // without the bar, position 3 is already a star row.
        if (hasSuperBar && i == j + 1)
        {
            return 2;
        }
        int k;
        if (hasSuperBar)
        {
            k = 1;
        } else
        {
            k = 0;
        }
        if (i > j + k)
        {
            return 3;
        } else
        {
            return 1;
        }
    }

    /**
     * Maps a position to the post, a FeedComment or a SuperStarBean in the same layout as
     * getItemViewType; the bar position and anything out of range give null.
     */
    public final Object getItem(int i)
    {
        if (i < 0)
        {
            return null;
        }
        if (i == 0)
        {
            return post;
        }
        int j = i - 1;
        int k = feedComments.size();
        if (j < k)
        {
            return feedComments.get(j);
        }
        int l = j - k;
        if (hasSuperBar)
        {
            l--;
        }
        if (l >= 0 && l < starComments.size())
        {
            return starComments.get(l);
        }
        return null;
    }

    @Override
    public final void onAttachedToRecyclerView(RecyclerView recyclerview)
    {
        super.onAttachedToRecyclerView(recyclerview);
        // Keeps the attached RecyclerView in the public field.
        recyclerView = recyclerview;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewgroup, int i)
    {
        RecyclerView.ViewHolder viewholder;
        // Types 1 and 3 share one holder and layout and differ only in how onBindViewHolder fills
        // them; any other type throws.
        switch (i)
        {
        default:
            throw new RuntimeException((new StringBuilder("there is no type that matches the type ")).append(i).append(" + make sure your using types correctly").toString());

        case 0:
            viewholder = new CommentViewHolder(LayoutInflater.from(viewgroup.getContext()).inflate(R.layout.comment_header_layout, viewgroup, false));
            break;

        case 1:
        case 3:
            viewholder = new NotzzCommentViewHolder(this, LayoutInflater.from(viewgroup.getContext()).inflate(R.layout.notzz_comment_item, viewgroup, false));
            break;

        case 2:
            viewholder = new FansFooterHolder(this, LayoutInflater.from(viewgroup.getContext()).inflate(R.layout.notzz_comment_super_bar, viewgroup, false));
            break;
        }
        return viewholder;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewholder, int i)
    {
        // Binding the header row reports to the application that comments are shown.
        if (i == 0)
        {
            SysApplication.getInstance();
            SysApplication.onCommentsShown();
        }
        // Comment and star rows share a tail that wires the avatar, reply, delete and block
        // actions; the bar shows expand state and debug timing text; the header shows the post
        // itself.
        if (viewholder instanceof NotzzCommentViewHolder)
        {
            Object obj = getItem(i);
            // The bar and out-of-range positions give null and are left unbound.
            if (obj == null)
            {
                return;
            }
            NotzzCommentViewHolder notzzcommentviewholder = (NotzzCommentViewHolder)viewholder;
            FeedComment feedcomment;
            SuperStarBean superstarbean;
            if (obj instanceof SuperStarBean)
            {
                superstarbean = (SuperStarBean)obj;
                feedcomment = superstarbean.lastComment;
                if (feedcomment == null)
                {
                    return;
                }
                // Rank counts up from the bottom: with 7 rows, position 6 is rank 1 and position 4
                // rank 3. onBoostCompleted later reads this stored rank.
                superstarbean.rank = getItemCount() - i;
                CommentActivity commentactivity = activity;
                notzzcommentviewholder.rankTextView.setText(String.format(notzzcommentviewholder.context.getString(R.string.top_fan_rank), Integer.valueOf(notzzcommentviewholder.adapter.getItemCount() - notzzcommentviewholder.getAdapterPosition())));
                notzzcommentviewholder.rankTextView.setVisibility(0);
                notzzcommentviewholder.superstarCount.setText(String.valueOf(superstarbean.starCount));
                // The star count is hidden on other users' rows when the hideFanStarCount setting
                // is on; the current user always sees their own.
                notzzcommentviewholder.superstarLayout.setVisibility(superstarbean.userId != SysApplication.currentUserId && AppConfig.instance.settings.hideFanStarCount ? 8 : 0);
                FeedComment feedcomment1 = superstarbean.lastComment;
                if (feedcomment1 != null)
                {
                    FeedStarUser feedstaruser = feedcomment1.getAuthor();
                    boolean flag;
                    // A missing or blocked author gets no mention listener and no replies.
                    if (feedstaruser != null && !notzzcommentviewholder.blockedUserIds.contains(feedstaruser.getUserId()))
                    {
                        flag = false;
                    } else
                    {
                        flag = true;
                    }
                    MentionUserClickListener mentionuserclicklistener;
                    if (flag)
                    {
                        mentionuserclicklistener = null;
                    } else
                    {
                        mentionuserclicklistener = new MentionUserClickListener(notzzcommentviewholder, feedcomment1, feedstaruser);
                    }
                    notzzcommentviewholder.bindComment(feedcomment1.getCommentId().longValue(), feedstaruser, false, feedcomment1.getContext(), feedcomment1.getCreatedAt(), commentactivity.editText, mentionuserclicklistener);
                    notzzcommentviewholder.bindReplies(flag ? null : feedcomment1.getTopReplies(), commentactivity.editText, mentionuserclicklistener);
                }
            } else
            if (obj instanceof FeedComment)
            {
                feedcomment = (FeedComment)obj;
                FeedStarUser feedstaruser1 = feedcomment.getAuthor();
                // Looks up whether the comment's author is one of this post's super stars, so an
                // ordinary row can still offer boost options.
                superstarbean = SysApplication.getInstance().findSuperStar(0, feedcomment.getPostId().longValue(), feedstaruser1 != null ? feedstaruser1.getUserId().longValue() : 0L);
                CommentActivity commentactivity1 = activity;
                notzzcommentviewholder.rankTextView.setVisibility(8);
                notzzcommentviewholder.superstarLayout.setVisibility(8);
                if (feedcomment != null)
                {
                    FeedStarUser feedstaruser2 = feedcomment.getAuthor();
                    boolean flag1;
                    if (feedstaruser2 != null && !notzzcommentviewholder.blockedUserIds.contains(feedstaruser2.getUserId()))
                    {
                        flag1 = false;
                    } else
                    {
                        flag1 = true;
                    }
                    MentionUserClickListenerAlt mentionuserclicklisteneralt;
                    if (flag1)
                    {
                        mentionuserclicklisteneralt = null;
                    } else
                    {
                        mentionuserclicklisteneralt = new MentionUserClickListenerAlt(notzzcommentviewholder, feedcomment, feedstaruser2);
                    }
                    notzzcommentviewholder.bindComment(feedcomment.getCommentId().longValue(), feedstaruser2, true, feedcomment.getContext(), feedcomment.getCreatedAt(), commentactivity1.editText, mentionuserclicklisteneralt);
                    notzzcommentviewholder.bindReplies(flag1 ? null : feedcomment.getTopReplies(), commentactivity1.editText, mentionuserclicklisteneralt);
                }
            } else
            {
                return;
            }
            View commentlayout = notzzcommentviewholder.commentLayout;
            LinearLayout linearlayout1 = notzzcommentviewholder.superStarOptionLayout;
            ImageView imageview = notzzcommentviewholder.iconImageView;
            // Shared tail for both row kinds. A missing author gives an empty name and user id 0.
            FeedStarUser feedstaruser3 = feedcomment.getAuthor();
            String s;
            if (feedstaruser3 == null)
            {
                s = "";
            } else
            {
                s = feedstaruser3.getDisplayName();
            }
            long l;
            if (feedstaruser3 == null)
            {
                l = 0L;
            } else
            {
                l = feedstaruser3.getUserId();
            }
            boolean isArtist;
            if (feedstaruser3 != null && feedstaruser3.getArtist().booleanValue())
            {
                isArtist = true;
            } else
            {
                isArtist = false;
            }
            long l3;
            // A star match counts only with a non-empty name; boost options also need a non-artist
            // author with a star count above zero, and flag3 marks the current user's own star.
            if (superstarbean != null && !TextUtils.isEmpty(s))
            {
                l3 = superstarbean.userId;
            } else
            {
                l3 = 0L;
            }
            boolean flag2;
            if (!isArtist && l3 > 0L && superstarbean.starCount > 0)
            {
                flag2 = true;
            } else
            {
                flag2 = false;
            }
            boolean flag3;
            if (l3 > 0L && l3 == SysApplication.currentUserId)
            {
                flag3 = true;
            } else
            {
                flag3 = false;
            }
            // Only the row at selectedPosition shows its boost buttons; a recycled holder bound to
            // any other boostable row has them hidden.
            if (flag2)
            {
                superstarbean.userName = s;
                if (i == selectedPosition)
                {
                    showOptionsFor(linearlayout1, commentlayout, superstarbean, i);
                } else
                {
                    FanFeedBoostManager.getInstance();
                    FanFeedBoostManager.hideButtons(linearlayout1, commentlayout);
                }
            }
            imageview.setOnClickListener(new CommentClickListener2(this, feedcomment, isArtist, flag2, flag3, linearlayout1, commentlayout, i, superstarbean));
            TextView textview = notzzcommentviewholder.replyButton;
            // Placeholder rows with id 0 and blocked authors get no reply button, no reply-more
            // link and no tap on the comment body.
            if (feedcomment.getCommentId().longValue() != 0L && !blockedUserIds.contains(l))
            {
                textview.setVisibility(0);
                textview.setOnClickListener(new MentionedUserClickListener(this, feedcomment, isArtist, l, s));
                notzzcommentviewholder.bindReplyMore(feedcomment.getReplyCount().intValue(), new MentionedUserCommentClickListener(this, feedcomment, isArtist, l, s));
                commentlayout.setOnClickListener(new CommentThreadTapListener(this, feedcomment, notzzcommentviewholder, isArtist, l, s));
            } else
            {
                textview.setVisibility(8);
                notzzcommentviewholder.bindReplyMore(0, null);
                commentlayout.setOnClickListener(null);
            }
            boolean isModerator = SysApplication.getInstance().isModerator();
            boolean canEdit;
            // Delete and block are wired only for the comment's author or a moderator, and never
            // for comments with id 0 or below.
            if ((feedstaruser3 == null || SysApplication.currentUserId != feedstaruser3.getUserId().longValue()) && !isModerator || feedcomment.getCommentId().longValue() <= 0L)
            {
                canEdit = false;
            } else
            {
                canEdit = true;
            }
            LinearLayout deletelayout = notzzcommentviewholder.deleteLayout;
            LinearLayout blocklayout = notzzcommentviewholder.blockLayout;
            if (canEdit)
            {
                deletelayout.setOnClickListener(new CommentDeleteListener2(this, notzzcommentviewholder, feedcomment));
                blocklayout.setOnClickListener(new CommentBlockListener2(this, notzzcommentviewholder, feedcomment));
            } else
            {
                deletelayout.setOnClickListener(null);
                blocklayout.setOnClickListener(null);
            }
        } else
        if (viewholder instanceof FansFooterHolder)
        {
            // The star block grows to at most 20 rows; setExpanded gets true while more stars
            // remain beyond the rows listed.
            int k1 = post.getSuperStars().size();
            if (k1 > 20)
            {
                k1 = 20;
            }
            FansFooterHolder fansfooterholder = (FansFooterHolder)viewholder;
            fansfooterholder.setExpanded(k1 > starComments.size());
            fansfooterholder.setMessageVisible(hasMoreTopComments);
            String s1 = activity.commentsMessage;
            // Timing messages from the activity show only in debug mode and only when non-empty.
            if (SysApplication.getInstance().isDebugMode() && !TextUtils.isEmpty(s1))
            {
                fansfooterholder.timeView.setText(s1);
                fansfooterholder.timeView.setVisibility(0);
            } else
            {
                fansfooterholder.timeView.setVisibility(8);
            }
            String s2 = activity.starUsersMessage;
            if (SysApplication.getInstance().isDebugMode() && !TextUtils.isEmpty(s2))
            {
                fansfooterholder.starTimeView.setText(s2);
                fansfooterholder.starTimeView.setVisibility(0);
            } else
            {
                fansfooterholder.starTimeView.setVisibility(8);
            }
        } else
        if (viewholder instanceof CommentViewHolder)
        {
            CommentViewHolder commentviewholder = (CommentViewHolder)viewholder;
            // See-more shows until the activity reports the end and while the engagement count
            // exceeds the comments loaded.
            commentviewholder.setSeeMoreVisible(!CommentActivity.reachedEnd && post.getEngagementCount().intValue() > post.comments.size());
            ImageLoader.getInstance().displayImage("drawable://2131231053", commentviewholder.commentIcon, commentviewholder.options);
            commentviewholder.setSubIconVisible(false);
            commentviewholder.setTime(post.getCreatedAt().getMillis());
            TextView textview2 = commentviewholder.commentMessage;
            String s3;
            if (post.getContext() != null)
            {
                s3 = post.getContext().getMessage();
            } else
            {
                s3 = "";
            }
            Map map;
            if (post.getContext() != null)
            {
                map = post.getContext().getMacroArguments();
            } else
            {
                map = null;
            }
            // A non-empty message is built with mention links and made clickable through
            // LinkMovementMethod; an empty one falls back to plain formatting.
            if (!TextUtils.isEmpty(s3))
            {
                textview2.setText(Fan2FanManager.getInstance().buildMessage(activity.getString(R.string.notzz_name), s3, map, activity.editText));
                textview2.setMovementMethod(LinkMovementMethod.getInstance());
            } else
            {
                textview2.setText(FanFeedUtils.formatMessage(activity.getString(R.string.notzz_name), s3));
            }
        }
    }

    /**
     * Calls the boost API with one unit for this star; StarBoostCallback handles the reply.
     */
    public final void startBoost(View view, View view1, SuperStarBean superstarbean, int i, boolean flag)
    {
        BoostManager.getInstance().callBoostApi(superstarbean, 1, new StarBoostCallback(this, superstarbean, flag, view, view1, i));
    }

    /**
     * Asks the user to confirm an auto-boost. The unit count comes from
     * FanFeedUtils.getBoostUnits; with zero units the listener gets a cancel event at once and no
     * dialog appears. The cost shown is units times 10, so 3 units read as 30.
     */
    public final void confirmBoost(View view, View view1, SuperStarBean superstarbean, int i)
    {
        BoostManager boostmanager = BoostManager.getInstance();
        Context context = activity;
        BoostListener boostlistener = new BoostConfirmListener(this, i, superstarbean, view, view1);
        int j = FanFeedUtils.getBoostUnits(SysApplication.getInstance().getPostSuperStars(superstarbean.postId), superstarbean.userId, superstarbean.starCount);
        if (j == 0)
        {
            boostlistener.onEvent(BoostEvent.onCancel, null);
            return;
        }
        String s1;
        // The first boost gets a longer text, and the flag is then stored so later boosts use the
        // short one. A different first-boost template is picked when the artist name string equals
        // Sample Artist.
        if (SysApplication.getInstance().isFirstBoost())
        {
            String s2 = context.getString(R.string.artistName);
            String s3;
            if ("Sample Artist".equals(s2))
            {
                s3 = String.format(context.getString(R.string.CommentAutoBoost1stDBBobMarley), new Object[] {
                    Integer.valueOf(j * 10), context.getString(R.string.CurrencyBasic), context.getString(R.string.boost_exchange_rate)
                });
            } else
            {
                s3 = String.format(context.getString(R.string.CommentAutoBoost1stDB), new Object[] {
                    Integer.valueOf(j * 10), context.getString(R.string.CurrencyBasic), s2, context.getString(R.string.boost_exchange_rate)
                });
            }
            SysApplication.getInstance().setFirstBoostShown();
            s1 = s3;
        } else
        {
            s1 = String.format(context.getString(R.string.CommentAutoBoostDB), new Object[] {
                Integer.valueOf(j * 10), context.getString(R.string.CurrencyBasic)
            });
        }
        DialogUtil.showConfirmDialogWithTitle(context, context.getString(R.string.CommentAutoBoost), s1, context.getString(R.string.BoostDBConfirm), new BoostDialogCallback(boostmanager, boostlistener, j, superstarbean, context));
    }

    /**
     * Clears the selection and rebinds the row that had it, so its buttons are hidden on the next
     * bind.
     */
    public final void clearBoostSelection()
    {
        int i = selectedPosition;
        selectedPosition = -1;
        notifyItemChanged(i);
    }

    /**
     * Opens boost buttons on one row after hiding those of the previously selected row and
     * remembering the new views. The paid listener exists only with units above zero and the free
     * one only while free boosts remain; bindButtons also gets a third ExtraBoostOptionListener
     * that is always created. The list then scrolls to the row.
     */
    public final void showOptionsFor(View view, View view1, SuperStarBean superstarbean, int i)
    {
        if (selectedOptionLayout != view || selectedCommentLayout != view1)
        {
            if (selectedOptionLayout != view || selectedCommentLayout != view1)
            {
                FanFeedBoostManager.getInstance();
                FanFeedBoostManager.hideButtons(selectedOptionLayout, selectedCommentLayout);
                selectedOptionLayout = view;
                selectedCommentLayout = view1;
            }
        }
        int j = FanFeedUtils.getBoostUnits(FanFeedUtils.getPostSuperStars(post), superstarbean.userId, superstarbean.starCount);
        int k = FanFeedUtils.getFreeBoostCount();
        CommentBoostOptionListener boostoptionlistener;
        ExtraBoostOptionListener extraboostoptionlistener;
        if (j <= 0)
        {
            boostoptionlistener = null;
        } else
        {
            boostoptionlistener = new CommentBoostOptionListener(this, superstarbean);
        }
        if (k > 0)
        {
            extraboostoptionlistener = new ExtraBoostOptionListener(this, superstarbean);
        } else
        {
            extraboostoptionlistener = null;
        }
        BoostManager.getInstance().bindButtons(activity, superstarbean, view, view1, j, boostoptionlistener, k, extraboostoptionlistener, new ExtraBoostOptionListener(this, superstarbean));
        activity.scrollToPosition(i);
    }

    /**
     * Reveals up to three more star rows, capped at 20 in total, and returns whether more remain.
     * Example: 10 super stars and 3 rows: ranks 4 to 6 are converted, prepended so rank 6 comes
     * first, and inserted just below the bar, leaving 6 rows and returning true.
     */
    @Override
    public final boolean expand()
    {
        int i = 20;
        boolean flag;
        if (post != null && post.getSuperStars() != null)
        {
            List list = post.getSuperStars();
            int j = list.size();
            if (j <= 20)
            {
                i = j;
            }
            int k = starComments.size();
            if (i > k)
            {
                int l = k + 3;
                List list1 = toStarComments(k + 1, list.subList(k, l > i ? i : l));
                int i1 = list1.size();
                // j1 is the bar's position; new rows go right after it, so a selection below the
                // bar moves down by the number of rows added.
                int j1 = feedComments.size() + 1;
                if (selectedPosition > j1)
                {
                    selectedPosition += i1;
                }
                starComments.addAll(0, list1);
                notifyItemRangeInserted(j1 + 1, i1);
                k += i1;
            }
            // Logs the post id with the new number of rows shown.
            SysApplication.getInstance().analytics.logEvent("CommentMoreTap", (new EventParams()).withPostState(post.getPostId().longValue(), k));
            flag = k < i;
        } else
        {
            flag = false;
        }
        return flag;
    }

    /**
     * Drops star rows from the top until three remain, keeping the best three ranks.
     */
    @Override
    public final void collapse()
    {
        int k = feedComments.size() + 1;
        int i = 0;
        while (starComments.size() > 3)
        {
            starComments.remove(0);
            i++;
        }

        // A selection below the removed rows moves up by i; one inside them is cleared. Example: 2
        // comments with the bar at 3 and rows 4 to 7 removed: selection 9 becomes 5 and selection
        // 6 becomes -1.
        if (selectedPosition > k + i)
        {
            selectedPosition -= i;
        } else
        if (selectedPosition > k)
        {
            selectedPosition = -1;
        }
        if (i > 0)
        {
            notifyItemRangeRemoved(k + 1, i);
        }
        // Logs the post id with the collapsed size of three.
        SysApplication.getInstance().analytics.logEvent("CommentMoreTap", (new EventParams()).withPostState(post.getPostId().longValue(), 3));
    }

    /**
     * Starts a CommentRequestTask with the id, flag and text passed as strings; an id of zero or
     * below starts nothing.
     */
    final void submitCommentRequest(long l, boolean flag, String s)
    {
        if (l > 0L)
        {
            new CommentRequestTask(new CommentRequestCallback(this)).execute(new String[] {
                String.valueOf(l), String.valueOf(flag), s
            });
        }
    }
}
