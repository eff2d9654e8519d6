/*
 * Adds a data map to the FeedResponse fields. Its keys are strings because Gson reads them from
 * JSON object names, so look a post up with String.valueOf(postId).
 */
package io.swagger.client.feed.model;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

/**
 * The member's boosts, by post id.
 */
public class FeedGetBoostsResponse extends FeedResponse {
  @SerializedName(value = "data")
  private Map<String, FeedBoost> data = null;

  public Map<String, FeedBoost> getData() {
    return data;
  }

  public void setData(Map<String, FeedBoost> data) {
    this.data = data;
  }
}
