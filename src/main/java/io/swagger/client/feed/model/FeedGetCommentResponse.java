package io.swagger.client.feed.model;

import com.google.gson.annotations.SerializedName;

/**
 * One comment.
 */
public class FeedGetCommentResponse {
  @SerializedName(value = "code")
  private Integer code = null;

  @SerializedName(value = "message")
  private String message = null;

  @SerializedName(value = "data")
  private FeedComment data = null;

  public FeedGetCommentResponse code(Integer code) {
    this.code = code;
    return this;
  }

  public Integer getCode() {
    return code;
  }

  public void setCode(Integer code) {
    this.code = code;
  }

  public FeedGetCommentResponse message(String message) {
    this.message = message;
    return this;
  }

  public String getMessage() {
    return message;
  }

  public void setMessage(String message) {
    this.message = message;
  }

  public FeedComment getData() {
    return data;
  }

  public void setData(FeedComment data) {
    this.data = data;
  }
}
