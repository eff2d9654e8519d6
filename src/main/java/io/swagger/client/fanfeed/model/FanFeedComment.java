/*
 * Holds one comment as Gson decodes it: its post and comment ids, author, content, creation time
 * and reply and superstar meta, each bound to its JSON key by @SerializedName. Every field has a
 * plain setter and a fluent variant that returns this, so a comment can be built in one chain such
 * as new FanFeedComment().postId(1L).commentId(2L).
 */
package io.swagger.client.fanfeed.model;

import com.google.gson.annotations.SerializedName;

/**
 * A comment on a fan feed post; createTime in milliseconds (0 until set, as on the star rows' placeholder
 * comments).
 */
public class FanFeedComment {
    @SerializedName("postId")
    private Long postId = null;
    @SerializedName("commentId")
    private Long commentId = null;
    @SerializedName("user")
    private FanFeedUser user = null;
    @SerializedName("content")
    private FanFeedContent content = null;
    /**
     * Starts at 0 instead of null, so a comment whose JSON has no createTime reads as 0 and is
     * safe to unbox. Gson keeps initializer values for missing keys because the class has a no-arg
     * constructor.
     */
    @SerializedName("createTime")
    private Long createTime = 0L;
    /**
     * Null when the response carries no meta; check it before reading reply counts.
     */
    @SerializedName("meta")
    private FanFeedCommentMeta meta = null;

    public Long getPostId() {
        return postId;
    }

    public void setPostId(Long postId) {
        this.postId = postId;
    }

    /**
     * Same as setPostId but returns this for chaining; the other fluent methods follow the same
     * pattern.
     */
    public FanFeedComment postId(Long postId) {
        this.postId = postId;
        return this;
    }

    public Long getCommentId() {
        return commentId;
    }

    public void setCommentId(Long commentId) {
        this.commentId = commentId;
    }

    public FanFeedComment commentId(Long commentId) {
        this.commentId = commentId;
        return this;
    }

    public FanFeedUser getUser() {
        return user;
    }

    public void setUser(FanFeedUser user) {
        this.user = user;
    }

    public FanFeedComment user(FanFeedUser user) {
        this.user = user;
        return this;
    }

    public FanFeedContent getContent() {
        return content;
    }

    public void setContent(FanFeedContent content) {
        this.content = content;
    }

    public FanFeedComment content(FanFeedContent content) {
        this.content = content;
        return this;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    public FanFeedComment createTime(Long createTime) {
        this.createTime = createTime;
        return this;
    }

    public FanFeedCommentMeta getMeta() {
        return meta;
    }

    public void setMeta(FanFeedCommentMeta meta) {
        this.meta = meta;
    }

    public FanFeedComment meta(FanFeedCommentMeta meta) {
        this.meta = meta;
        return this;
    }
}
