/*
 * Holds a post's media fields as Gson reads them: four nullable strings, each with a getter and
 * setter. Nothing here makes one field depend on another, so a reader has to test each one for
 * null. For example, a post may carry mediaPhotoUrl without mediaPhotoThumbnailUrl, and Gson
 * leaves any field whose key is missing at null.
 */
package io.swagger.client.feed.model;

import com.google.gson.annotations.SerializedName;

/**
 * The media of a feed post: photo (and its thumbnail), video/audio url or live channel.
 */
public class FeedMultimedia {
    @SerializedName("mediaPhotoUrl")
    private String mediaPhotoUrl = null;
    @SerializedName("mediaPhotoThumbnailUrl")
    private String mediaPhotoThumbnailUrl = null;
    @SerializedName("mediaUrl")
    private String mediaUrl = null;
    @SerializedName("liveChannelName")
    private String liveChannelName = null;

    public String getMediaPhotoUrl() {
        return mediaPhotoUrl;
    }

    public void setMediaPhotoUrl(String mediaPhotoUrl) {
        this.mediaPhotoUrl = mediaPhotoUrl;
    }

    public String getMediaPhotoThumbnailUrl() {
        return mediaPhotoThumbnailUrl;
    }

    public void setMediaPhotoThumbnailUrl(String mediaPhotoThumbnailUrl) {
        this.mediaPhotoThumbnailUrl = mediaPhotoThumbnailUrl;
    }

    public String getMediaUrl() {
        return mediaUrl;
    }

    public void setMediaUrl(String mediaUrl) {
        this.mediaUrl = mediaUrl;
    }

    public String getLiveChannelName() {
        return liveChannelName;
    }

    public void setLiveChannelName(String liveChannelName) {
        this.liveChannelName = liveChannelName;
    }
}
