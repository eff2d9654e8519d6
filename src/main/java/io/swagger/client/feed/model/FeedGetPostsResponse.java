/*
 * Adds the page's posts to FeedResponse as a list in data, which Gson fills in response order; it
 * is null without a data key.
 */
package io.swagger.client.feed.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A page of feed posts.
 */
public class FeedGetPostsResponse extends FeedResponse {
  @SerializedName(value = "data")
  private List<FeedPost> data = null;

  public List<FeedPost> getData() {
    return data;
  }

  public void setData(List<FeedPost> data) {
    this.data = data;
  }
}
