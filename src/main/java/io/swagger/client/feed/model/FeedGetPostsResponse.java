package io.swagger.client.feed.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A page of feed posts.
 */
public class FeedGetPostsResponse {
  @SerializedName(value = "code")
  private Integer code = null;

  @SerializedName(value = "message")
  private String message = null;

  @SerializedName(value = "data")
  private List<FeedPost> data = null;

  public FeedGetPostsResponse code(Integer code) {
    this.code = code;
    return this;
  }

  public Integer getCode() {
    return code;
  }

  public void setCode(Integer code) {
    this.code = code;
  }

  public FeedGetPostsResponse message(String message) {
    this.message = message;
    return this;
  }

  public String getMessage() {
    return message;
  }

  public void setMessage(String message) {
    this.message = message;
  }

  public List<FeedPost> getData() {
    return data;
  }

  public void setData(List<FeedPost> data) {
    this.data = data;
  }
}
