/*
 * Adds a comment's replies to FeedResponse as a list in data, kept in response order; data is null
 * when the key is absent.
 */
package io.swagger.client.feed.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A page of replies to a comment.
 */
public class FeedGetRepliesResponse extends FeedResponse {
  @SerializedName(value = "data")
  private List<FeedReply> data = null;

  public List<FeedReply> getData() {
    return data;
  }

  public void setData(List<FeedReply> data) {
    this.data = data;
  }
}
