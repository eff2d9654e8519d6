package io.swagger.client.feed.model;

import com.google.gson.annotations.SerializedName;

/**
 * One feed post.
 */
public class FeedGetPostResponse {
  @SerializedName(value = "code")
  private Integer code = null;

  @SerializedName(value = "message")
  private String message = null;

  @SerializedName(value = "data")
  private FeedPost data = null;

  public FeedGetPostResponse code(Integer code) {
    this.code = code;
    return this;
  }

  public Integer getCode() {
    return code;
  }

  public void setCode(Integer code) {
    this.code = code;
  }

  public FeedGetPostResponse message(String message) {
    this.message = message;
    return this;
  }

  public String getMessage() {
    return message;
  }

  public void setMessage(String message) {
    this.message = message;
  }

  public FeedPost getData() {
    return data;
  }

  public void setData(FeedPost data) {
    this.data = data;
  }
}
