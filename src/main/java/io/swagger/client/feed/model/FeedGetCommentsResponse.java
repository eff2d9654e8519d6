package io.swagger.client.feed.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A page of comments of a post (or of its star users' comments).
 */
public class FeedGetCommentsResponse extends FeedResponse {
  @SerializedName(value = "data")
  private List<FeedComment> data = null;

  public List<FeedComment> getData() {
    return data;
  }

  public void setData(List<FeedComment> data) {
    this.data = data;
  }
}
