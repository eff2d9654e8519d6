package io.swagger.client.feed.model;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

/**
 * The member's boosts, by post id.
 */
public class FeedGetBoostsResponse {
  @SerializedName(value = "code")
  private Integer code = null;

  @SerializedName(value = "message")
  private String message = null;

  @SerializedName(value = "data")
  private Map<String, FeedBoost> data = null;

  public FeedGetBoostsResponse code(Integer code) {
    this.code = code;
    return this;
  }

  public Integer getCode() {
    return code;
  }

  public void setCode(Integer code) {
    this.code = code;
  }

  public FeedGetBoostsResponse message(String message) {
    this.message = message;
    return this;
  }

  public String getMessage() {
    return message;
  }

  public void setMessage(String message) {
    this.message = message;
  }

  public Map<String, FeedBoost> getData() {
    return data;
  }

  public void setData(Map<String, FeedBoost> data) {
    this.data = data;
  }
}
