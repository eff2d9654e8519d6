/*
 * Builds a flat map of analytics parameters through chained calls, each storing one or more keys
 * and returning the same map. Every helper ends in withParam, which writes through HashMap.put, so
 * a later call for a key overwrites an earlier one. Several helpers share the keys "type",
 * "source", "option", "postid" and "lock". Ids are stored as decimal strings, while counts, levels
 * and flags keep their int, long or boolean form. Enum arguments are stored by their constant
 * names.
 */
package com.talmetec;

import java.util.HashMap;

import mobi.quarador.music.standard.application.SysApplication;
import mobi.quarador.music.standard.domain.FanFeedBean;
import mobi.quarador.music.standard.domain.FeedPostBean;

public final class EventParams extends HashMap<String, Object> {

    @Override
    public Object put(String key, Object value) {
        // Sends plain map puts through withParam so direct puts and chained calls store alike;
        // callers get this map back, not the previous value for the key.
        return withParam(key, value);
    }

    public EventParams withParam(String key, Object value) {
        // super.put is needed because put itself calls withParam, and calling put here would
        // recurse without end.
        super.put(key, value);
        return this;
    }

    public EventParams withNew(boolean isNew) {
        return withParam("new", isNew);
    }

    public EventParams withPostAndSource(long postId, long commentId, Source source) {
        return withPostId(postId).withCommentId(commentId).withParam("source", source.toString());
    }

    public EventParams withPostSource(long postId, Source source) {
        return withPostId(postId).withParam("source", source.toString());
    }

    public EventParams withVote(VoteDirection direction) {
        // Shares the "option" key with withOptionName; whichever runs last wins.
        return withParam("option", direction.toString());
    }

    public EventParams withPostAndBoostType(long postId, long commentId, BoostType type) {
        // The boost kind goes under "type", e.g. BoostType.boosted stores "boosted".
        return withPostId(postId).withCommentId(commentId).withParam("type", type.toString());
    }

    public EventParams withPostState(long postId, int level) {
        return withPostId(postId).withParam("state", level);
    }

    public EventParams withAdPost(String postId) {
        // Ad posts keep their string id as given and are always marked unlocked with type "ad".
        return withParam("postid", postId).withLock(false).withParam("type", "ad");
    }

    public EventParams withPost(FeedPostBean postBean) {
        // A null bean leaves the map unchanged and returns it as is.
        EventParams params = this;
        if (postBean != null) {
            // The subscriber-only flag of the post becomes the "lock" value.
            params = withPostId(postBean.getPostId()).withLock(postBean.getSubscriberOnly());
            String postType = "";

            // A post type other than the four listed matches no case and stores an empty type
            // string.
            switch (postBean.getPostType()) {
                case IMAGE:
                    postType = "image";
                    break;
                case VIDEO:
                    postType = "video";
                    break;
                case LIVE:
                    postType = "live";
                    break;
                case AUDIO:
                    postType = "audio";
                    break;
            }

            params = params.withParam("type", postType);
        }

        return params;
    }

    public EventParams withMediaItem(FanFeedBean mediaItem) {
        EventParams params = this;
        if (mediaItem != null) {
            params = withPostId(mediaItem.postId);
            String mediaType = "";
            // Only codes 1 (video) and 3 (image) are named; any other code, such as 2, stores an
            // empty type.
            switch (mediaItem.type) {
                case 1:
                    mediaType = "video";
                    break;
                case 3:
                    mediaType = "image";
                    break;
            }
            params = params.withParam("type", mediaType);
        }

        return params;
    }

    public EventParams withPostPosition(long postId, boolean isSubscriber, Audience audience) {
        // "position" is the Audience level, e.g. FAN2 stores 2.
        return withPostId(postId).withLock(isSubscriber).withParam("position", audience.level);
    }

    public EventParams withPostBoostCount(long postId, boolean isSubscriber, int count) {
        return withPostId(postId).withLock(isSubscriber).withParam("boostcount", count);
    }

    public EventParams withLock(boolean isSubscriber) {
        return withParam("lock", isSubscriber);
    }

    public EventParams withUserId(long userId) {
        // Ids become decimal strings, e.g. 42 is stored as "42".
        return withParam("userid", String.valueOf(userId));
    }

    public EventParams withPostId(long postId) {
        return withParam("postid", String.valueOf(postId));
    }

    public EventParams withCommentId(long commentId) {
        return withParam("commentid", String.valueOf(commentId));
    }

    public EventParams withTagCounts(long tagCounts) {
        return withParam("tagcounts", tagCounts);
    }

    public EventParams withAutoBoost(boolean isAutoBoost) {
        return withParam("autoboost", isAutoBoost);
    }

    public EventParams withFree(boolean isFree) {
        return withParam("free", isFree);
    }

    public EventParams withEnough(boolean enough) {
        return withParam("enough", enough);
    }

    public EventParams withOptionName(String name) {
        return withParam("option", name);
    }

    public EventParams withMessage(String message) {
        return withParam("message", message);
    }

    public EventParams withStars(String stars) {
        return withParam("stars", stars);
    }

    public EventParams withCampaign(String campaign) {
        return withParam("campaign", campaign);
    }

    public EventParams withLocation(String location) {
        return withParam("location", location);
    }

    public EventParams withType(int type) {
        // withType stores an int and withTypeName a string under the same "type" key, so the last
        // call decides its type.
        return withParam("type", type);
    }

    public EventParams withRead(boolean read) {
        return withParam("read", read);
    }

    public EventParams withTypeName(String name) {
        return withParam("type", name);
    }

    public EventParams withTarget(long target) {
        return withParam("target", String.valueOf(target));
    }

    public EventParams withAmount(int amount) {
        return withParam("amount", amount);
    }

    public EventParams withReceiver(long receiver) {
        // A receiver equal to SysApplication.P is recorded as "self"; any other id as its decimal
        // string.
        return withParam("receiver", String.valueOf(receiver == SysApplication.P ? "self" : String.valueOf(receiver)));
    }

    public EventParams withMedia(String mediaType, boolean hasPosts, boolean hasPhoto, boolean isSubscriber) {
        // The keys differ from the argument names: hasPosts goes to "attachment" and hasPhoto to
        // "status".
        return withParam("mediatype", mediaType)
                .withParam("attachment", hasPosts)
                .withParam("status", hasPhoto)
                .withLock(isSubscriber);
    }

    public EventParams withUrl(String url) {
        return withParam("url", url);
    }

    public EventParams withSourceName(String source) {
        return withParam("source", source);
    }

    public EventParams withSuccess(boolean isSuccess) {
        return withParam("success", isSuccess);
    }
}
