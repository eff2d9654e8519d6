/*
 * Holds one post's boost as Gson reads it. postId has no setter, so only JSON sets it, and
 * superstarCount reads 0 when the JSON has no such key.
 */
package io.swagger.client.feed.model;

import com.google.gson.annotations.SerializedName;

/**
 * The superstars the member gave on one post.
 */
public class FeedBoost {
  @SerializedName(value = "postId")
  private Long postId = null;

  @SerializedName(value = "superstarCount")
  private Integer superstarCount = 0;

  public Long getPostId() {
    return postId;
  }

  public Integer getSuperstarCount() {
    return superstarCount;
  }

  public void setSuperstarCount(Integer superstarCount) {
    this.superstarCount = superstarCount;
  }
}
