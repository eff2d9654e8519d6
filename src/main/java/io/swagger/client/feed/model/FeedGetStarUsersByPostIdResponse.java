package io.swagger.client.feed.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The fans who starred a post, by superstar count.
 */
public class FeedGetStarUsersByPostIdResponse extends FeedResponse {
  @SerializedName(value = "data")
  private List<FeedStarUser> data = null;

  public List<FeedStarUser> getData() {
    return data;
  }

  public void setData(List<FeedStarUser> data) {
    this.data = data;
  }
}
