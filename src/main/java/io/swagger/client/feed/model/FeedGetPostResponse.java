/*
 * Carries a single FeedPost as data on top of FeedResponse; data is null when the response has no
 * data key.
 */
package io.swagger.client.feed.model;

import com.google.gson.annotations.SerializedName;

/**
 * One feed post.
 */
public class FeedGetPostResponse extends FeedResponse {
  @SerializedName(value = "data")
  private FeedPost data = null;

  public FeedPost getData() {
    return data;
  }

  public void setData(FeedPost data) {
    this.data = data;
  }
}
