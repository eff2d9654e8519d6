package io.swagger.client.fanfeed.model;

import com.google.gson.annotations.SerializedName;

/**
 * The content of a fan feed post, comment or reply: its type (0 text), the text and a JSON metadata string (photo, video, sticker).
 */
public class FanFeedContent {
    @SerializedName("type")
    private Integer type = 0;
    @SerializedName("article")
    private String article = null;
    @SerializedName("metadata")
    private String metadata = null;

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public FanFeedContent type(Integer type) {
        this.type = type;
        return this;
    }

    public String getArticle() {
        return article;
    }

    public void setArticle(String article) {
        this.article = article;
    }

    public FanFeedContent article(String article) {
        this.article = article;
        return this;
    }

    public String getMetadata() {
        return metadata;
    }

    public void setMetadata(String metadata) {
        this.metadata = metadata;
    }

    public FanFeedContent metadata(String metadata) {
        this.metadata = metadata;
        return this;
    }
}
