/*
 * A post as Gson decodes it: ids, author, content, sharing and deep links, superstar and comment
 * counts, and creation time. Unlike FanFeedComment it has only plain getters and setters, with no
 * fluent methods. When a key is missing, the counts default to 0 and every other field, createTime
 * included, to null, so a stats-only response from getPostStats leaves the non-count fields null.
 */
package io.swagger.client.fanfeed.model;

import com.google.gson.annotations.SerializedName;

/**
 * A fan feed post with its author, content, links and counts.
 */
public class FanFeedPost {
    @SerializedName("postId")
    private Long postId = null;
    @SerializedName("user")
    private FanFeedUser user = null;
    @SerializedName("content")
    private FanFeedContent content = null;
    @SerializedName("sharingLink")
    private String sharingLink = null;
    @SerializedName("deepLink")
    private String deepLink = null;
    /**
     * Integer totals that default to 0 rather than null, so a post without counts reads as zero.
     */
    @SerializedName("superstarCount")
    private Integer superstarCount = 0;
    @SerializedName("commentCount")
    private Integer commentCount = 0;
    /**
     * Stays null when absent, unlike FanFeedComment's 0, so check it before unboxing.
     */
    @SerializedName("createTime")
    private Long createTime = null;

    public Long getPostId() {
        return postId;
    }

    public void setPostId(Long postId) {
        this.postId = postId;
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

    public String getSharingLink() {
        return sharingLink;
    }

    public void setSharingLink(String sharingLink) {
        this.sharingLink = sharingLink;
    }

    public String getDeepLink() {
        return deepLink;
    }

    public void setDeepLink(String deepLink) {
        this.deepLink = deepLink;
    }

    public Integer getSuperstarCount() {
        return superstarCount;
    }

    public void setSuperstarCount(Integer superstarCount) {
        this.superstarCount = superstarCount;
    }

    public Integer getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(Integer commentCount) {
        this.commentCount = commentCount;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }
}
