/*
 * Carries per-comment counts decoded from JSON. When a key is absent, replyCount and
 * selfSuperstarCount default to 0 and topReplies to null. replyCount is a field of its own, not
 * the size of topReplies, so the two can differ.
 */
package io.swagger.client.fanfeed.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Counts of a comment: its replies (with the first few) and the superstars the member gave its author.
 */
public class FanFeedCommentMeta {
    @SerializedName("replyCount")
    private Integer replyCount = 0;
    @SerializedName("topReplies")
    private List<FanFeedReply> topReplies = null;
    @SerializedName("selfSuperstarCount")
    private Integer selfSuperstarCount = 0;

    public Integer getReplyCount() {
        return replyCount;
    }

    public void setReplyCount(Integer replyCount) {
        this.replyCount = replyCount;
    }

    /**
     * Fluent setter that returns this, like the other two fluent methods in this class.
     */
    public FanFeedCommentMeta replyCount(Integer replyCount) {
        this.replyCount = replyCount;
        return this;
    }

    public List<FanFeedReply> getTopReplies() {
        return topReplies;
    }

    public void setTopReplies(List<FanFeedReply> topReplies) {
        this.topReplies = topReplies;
    }

    public FanFeedCommentMeta topReplies(List<FanFeedReply> topReplies) {
        this.topReplies = topReplies;
        return this;
    }

    public Integer getSelfSuperstarCount() {
        return selfSuperstarCount;
    }

    public void setSelfSuperstarCount(Integer selfSuperstarCount) {
        this.selfSuperstarCount = selfSuperstarCount;
    }

    public FanFeedCommentMeta selfSuperstarCount(Integer selfSuperstarCount) {
        this.selfSuperstarCount = selfSuperstarCount;
        return this;
    }
}
