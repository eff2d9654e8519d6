/*
 * Adds one FeedComment as data to the FeedResponse fields; data stays null when the JSON has no
 * data key.
 */
package io.swagger.client.feed.model;

import com.google.gson.annotations.SerializedName;

/**
 * One comment.
 */
public class FeedGetCommentResponse extends FeedResponse {
  @SerializedName(value = "data")
  private FeedComment data = null;

  public FeedComment getData() {
    return data;
  }

  public void setData(FeedComment data) {
    this.data = data;
  }
}
