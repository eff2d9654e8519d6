/*
 * The body sent to create a post, comment or reply, with the same three JSON keys as
 * FanFeedContent: type, article and metadata. type starts at 0, so a request built with only
 * article("...") still carries a type. The fluent setters return this for chaining, as in new
 * FanFeedContentRequest().article("hi").
 */
package io.swagger.client.fanfeed.model;

import com.google.gson.annotations.SerializedName;

/**
 * The content a member sends for a new post, comment or reply.
 */
public class FanFeedContentRequest {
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

    public FanFeedContentRequest type(Integer type) {
        this.type = type;
        return this;
    }

    public String getArticle() {
        return article;
    }

    public void setArticle(String article) {
        this.article = article;
    }

    public FanFeedContentRequest article(String article) {
        this.article = article;
        return this;
    }

    public String getMetadata() {
        return metadata;
    }

    public void setMetadata(String metadata) {
        this.metadata = metadata;
    }

    public FanFeedContentRequest metadata(String metadata) {
        this.metadata = metadata;
        return this;
    }
}
