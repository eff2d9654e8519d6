/*
 * A reply as decoded from JSON, holding its author, content and createTime. Its postId, commentId
 * and replyId locate it and are the same three ids that ReplyApi.deleteReplyWithHttpInfo puts in
 * its path. Every field starts null, so a missing key leaves a null wrapper rather than 0.
 */
package io.swagger.client.fanfeed.model;

import com.google.gson.annotations.SerializedName;

/**
 * A reply to a fan feed comment; createTime in milliseconds.
 */
public class FanFeedReply {
    @SerializedName("postId")
    private Long postId = null;
    @SerializedName("commentId")
    private Long commentId = null;
    @SerializedName("replyId")
    private Long replyId = null;
    @SerializedName("user")
    private FanFeedUser user = null;
    @SerializedName("content")
    private FanFeedContent content = null;
    /**
     * Unlike FanFeedComment.createTime, this is null rather than 0 when the key is missing.
     */
    @SerializedName("createTime")
    private Long createTime = null;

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

    public Long getReplyId() {
        return replyId;
    }

    public void setReplyId(Long replyId) {
        this.replyId = replyId;
    }

    public FanFeedUser getUser() {
        return user;
    }

    public void setUser(FanFeedUser user) {
        this.user = user;
    }

    public FanFeedContent getContent() {
        return content;
    }

    public void setContent(FanFeedContent content) {
        this.content = content;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }
}
