/*
 * Wraps a generated FeedPost by copying each field through the superclass setters, then adds video
 * and superstar views of the post. The source's top comment list is reversed in place before being
 * stored, so this bean and the source share the reversed list. Superstar entries are built once
 * from the star users on first request and cached. getSubscriberOnly is gated by the app's
 * subscription switch, and getMe always returns a non-null FeedPostMe.
 */
package mobi.quarador.music.standard.domain;

import io.swagger.client.feed.model.FeedComment;
import io.swagger.client.feed.model.FeedPost;
import io.swagger.client.feed.model.FeedPostMe;
import io.swagger.client.feed.model.FeedStarUser;

import mobi.quarador.music.config.AppConfig;
import mobi.quarador.music.standard.video.VideoItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class FeedPostBean extends FeedPost implements SuperStarSource, VideoItem {

    public FeedPostBean(FeedPost feedPost) {
        super.setPostId(feedPost.getPostId());
        super.setPostType(feedPost.getPostType());
        super.setPostStatus(feedPost.getPostStatus());
        super.setSubscriberOnly(feedPost.getSubscriberOnly());
        super.setCreatedAt(feedPost.getCreatedAt());
        super.setForumId(feedPost.getForumId());
        super.setEngagementCount(feedPost.getEngagementCount());
        super.setCommentCount(feedPost.getCommentCount());
        super.setReplyCount(feedPost.getReplyCount());
        super.setSuperstarCount(feedPost.getSuperstarCount());
        super.setStarUsers(feedPost.getStarUsers());

        // This reverses the source post's own list, and that same list object is then stored here.
        // Both objects therefore see the reversed order, and wrapping the same FeedPost twice
        // restores the original order.
        Collections.reverse(feedPost.getTopComments());
        super.setTopComments(feedPost.getTopComments());

        super.setMe(feedPost.getMe());
        super.setContext(feedPost.getContext());
        super.setMultimedia(feedPost.getMultimedia());
        super.setSharedUrl(feedPost.getSharedUrl());
        super.setDeepLink(feedPost.getDeepLink());
    }

    /**
     * Null means not built yet; getSuperStars fills it on first call. Star users changed after
     * that call are not reflected.
     */
    public List<SuperStarBean> superStars = null;
    /**
     * Starts empty; the constructor does not fill it from the source post.
     */
    public List<FeedComment> comments = new ArrayList<>();

    @Override
    public long getVideoId() {
        return getPostId();
    }

    @Override
    public String getVideoUrl() {
        // With no multimedia attached this returns an empty string rather than null.
        // getLiveChannel follows the same rule.
        return getMultimedia() != null ? getMultimedia().getMediaUrl() : "";
    }

    @Override
    public String getLiveChannel() {
        return getMultimedia() != null ? getMultimedia().getLiveChannelName() : "";
    }

    @Override
    public List<SuperStarBean> getSuperStars() {
        // Built only on first call. Each star user becomes one SuperStarBean tagged with this
        // post's id, in the same order as the star users.
        if (superStars == null) {
            superStars = new ArrayList<>();
            List<FeedStarUser> starUsers = getStarUsers();

            for (FeedStarUser starUser : starUsers) {
                SuperStarBean superStarBean = new SuperStarBean(getPostId());
                superStarBean.userId = starUser.getUserId();
                superStarBean.starCount = starUser.getSuperstarCount();
                superStarBean.userIcon = starUser.getPortraitUrl();
                superStarBean.userName = starUser.getDisplayName();
                // The boxed id goes through setLastCommentId, so a null latest comment id is
                // stored as 0.
                superStarBean.setLastCommentId(starUser.getLatestCommentId());

                superStarBean.isSuperFan = starUser.getSuperFan();
                superStars.add(superStarBean);
            }
        }
        return superStars;
    }

    @Override
    public Boolean getSubscriberOnly() {
        // True only when the post is flagged subscriber-only and subscriptions are enabled in
        // AppConfig. A flagged post reports false while subscriptions are off.
        return super.getSubscriberOnly() && AppConfig.instance.subscription.enabled;
    }

    @Override
    public FeedPostMe getMe() {
        // On first access an empty FeedPostMe is created and stored, so callers can read and write
        // it without null checks.
        if (super.getMe() == null) {
            super.setMe(new FeedPostMe());
        }
        return super.getMe();
    }
}
