package io.swagger.client.feed.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The fans who starred a post, by superstar count.
 */
public class FeedGetStarUsersByPostIdResponse {
  @SerializedName(value = "code")
  private Integer code = null;

  @SerializedName(value = "message")
  private String message = null;

  @SerializedName(value = "data")
  private List<FeedStarUser> data = null;

  public FeedGetStarUsersByPostIdResponse code(Integer code) {
    this.code = code;
    return this;
  }

  public Integer getCode() {
    return code;
  }

  public void setCode(Integer code) {
    this.code = code;
  }

  public FeedGetStarUsersByPostIdResponse message(String message) {
    this.message = message;
    return this;
  }

  public String getMessage() {
    return message;
  }

  public void setMessage(String message) {
    this.message = message;
  }

  public List<FeedStarUser> getData() {
    return data;
  }

  public void setData(List<FeedStarUser> data) {
    this.data = data;
  }
}
