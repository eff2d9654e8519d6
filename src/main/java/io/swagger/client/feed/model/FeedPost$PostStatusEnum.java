package io.swagger.client.feed.model;

import com.google.gson.annotations.JsonAdapter;

/**
 * the post status
 */
@JsonAdapter(FeedPost$PostStatusEnum$Adapter.class)
public enum FeedPost$PostStatusEnum {
  
  DONE("DONE"),
  
  PROCESSING("PROCESSING"),
  
  DELETED("DELETED"),
  
  SUSPEND("SUSPEND"),
  
  UNKNOWN("UNKNOWN");

  private String value;

  FeedPost$PostStatusEnum(String value) {
    this.value = value;
  }

  public final String getValue() {
    return value;
  }

  @Override
  public final String toString() {
    return String.valueOf(value);
  }

  /**
   * Matches the exact, case-sensitive string. Any other text, including null, returns null rather
   * than UNKNOWN, so callers must check for null.
   */
  public static FeedPost$PostStatusEnum fromValue(String text) {
    for (FeedPost$PostStatusEnum b : FeedPost$PostStatusEnum.values()) {
      if (String.valueOf(b.value).equals(text)) {
        return b;
      }
    }
    return null;
  }

}
