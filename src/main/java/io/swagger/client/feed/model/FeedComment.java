/*
 * Holds one comment as Gson reads it: ids, creation time, author, message and reply figures,
 * filled from the keys in the @SerializedName annotations. Besides the plain setters, postId,
 * commentId, context and author have chained setters that return this, so a comment can be built
 * in one expression, e.g. new FeedComment().postId(1L).commentId(2L).context(ctx). createdAt is a
 * Joda DateTime, so the Gson instance that reads this type must be able to convert that type.
 */
package io.swagger.client.feed.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import org.joda.time.DateTime;

/**
 * A comment on a feed post, with its reply count and the first replies.
 */
public class FeedComment {
    @SerializedName("postId")
    private Long postId = null;
    @SerializedName("commentId")
    private Long commentId = null;
    @SerializedName("createdAt")
    private DateTime createdAt = null;
    @SerializedName("author")
    private FeedStarUser author = null;
    @SerializedName("context")
    private FeedMessageContext context = null;
    /**
     * Starts at 0, so a missing key reads as 0 rather than null. It is not worked out from
     * topReplies, which holds only the first replies and may be shorter.
     */
    @SerializedName("replyCount")
    private Integer replyCount = 0;
    @SerializedName("topReplies")
    private List<FeedReply> topReplies = null;

    public Long getPostId() {
        return postId;
    }

    public void setPostId(Long postId) {
        this.postId = postId;
    }

    public Long getCommentId() {
        return commentId;
    }

    public void setCommentId(Long commentId) {
        this.commentId = commentId;
    }

    public DateTime getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(DateTime createdAt) {
        this.createdAt = createdAt;
    }

    public FeedStarUser getAuthor() {
        return author;
    }

    public void setAuthor(FeedStarUser author) {
        this.author = author;
    }

    public FeedMessageContext getContext() {
        return context;
    }

    public void setContext(FeedMessageContext context) {
        this.context = context;
    }

    public Integer getReplyCount() {
        return replyCount;
    }

    public void setReplyCount(Integer replyCount) {
        this.replyCount = replyCount;
    }

    public List<FeedReply> getTopReplies() {
        return topReplies;
    }

    public void setTopReplies(List<FeedReply> topReplies) {
        this.topReplies = topReplies;
    }

    public FeedComment postId(Long postId) {
        this.postId = postId;
        return this;
    }

    public FeedComment commentId(Long commentId) {
        this.commentId = commentId;
        return this;
    }

    public FeedComment context(FeedMessageContext context) {
        this.context = context;
        return this;
    }

    public FeedComment author(FeedStarUser author) {
        this.author = author;
        return this;
    }
}
