/*
 * Gson fills each field from the JSON key named in its @SerializedName and leaves it null when
 * that key is missing. The getters and setters only read and write the fields, with no checks.
 */
package io.swagger.client.feed.model;

import com.google.gson.annotations.SerializedName;

/**
 * The artist account that published a feed post.
 */
public class FeedAuthor {
    @SerializedName("userId")
    private Long userId = null;
    @SerializedName("displayName")
    private String displayName = null;
    @SerializedName("portraitUrl")
    private String portraitUrl = null;

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getPortraitUrl() {
        return portraitUrl;
    }

    public void setPortraitUrl(String portraitUrl) {
        this.portraitUrl = portraitUrl;
    }
}
