/*
 * Holds a fan record as Gson reads it, used both in star lists and as a comment's author. userId,
 * displayName, portraitUrl and superFan have fluent setters that return this, and superstarCount
 * has a plain setter. artist, latestCommentId and postId have getters only, so only JSON sets
 * them. The Boolean and count fields start at false and 0, so a missing key reads as false or 0
 * rather than null, while the ids and strings stay null.
 */
package io.swagger.client.feed.model;

import com.google.gson.annotations.SerializedName;

/**
 * A fan as shown on a post: name, portrait, artist/superfan flags and the superstars given to it.
 */
public class FeedStarUser {
    @SerializedName("userId")
    private Long userId = null;
    @SerializedName("displayName")
    private String displayName = null;
    @SerializedName("portraitUrl")
    private String portraitUrl = null;
    @SerializedName("artist")
    private Boolean artist = false;
    @SerializedName("superFan")
    private Boolean superFan = false;
    @SerializedName("superstarCount")
    private Integer superstarCount = 0;
    @SerializedName("latestCommentId")
    private Long latestCommentId = null;
    @SerializedName("postId")
    private Long postId = null;

    public FeedStarUser userId(Long userId) {
        this.userId = userId;
        return this;
    }

    public Long getUserId() {
        return userId;
    }

    public FeedStarUser displayName(String displayName) {
        this.displayName = displayName;
        return this;
    }

    public String getDisplayName() {
        return displayName;
    }

    public FeedStarUser portraitUrl(String portraitUrl) {
        this.portraitUrl = portraitUrl;
        return this;
    }

    public String getPortraitUrl() {
        return portraitUrl;
    }

    /**
     * There is no setter; the value comes only from JSON and is false otherwise.
     */
    public Boolean getArtist() {
        return artist;
    }

    public FeedStarUser superFan(Boolean superFan) {
        this.superFan = superFan;
        return this;
    }

    public Boolean getSuperFan() {
        return superFan;
    }

    public Integer getSuperstarCount() {
        return superstarCount;
    }

    public void setSuperstarCount(Integer superstarCount) {
        this.superstarCount = superstarCount;
    }

    public Long getLatestCommentId() {
        return latestCommentId;
    }

    public Long getPostId() {
        return postId;
    }
}
