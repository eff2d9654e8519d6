package io.swagger.client.feed.model;

import com.google.gson.annotations.JsonAdapter;

/**
 * the post type
 */
@JsonAdapter(FeedPost$PostTypeEnum$Adapter.class)
public enum FeedPost$PostTypeEnum {
  
  IMAGE("IMAGE"),
  
  VIDEO("VIDEO"),
  
  LIVE("LIVE"),
  
  AUDIO("AUDIO"),
  
  UNKNOWN("UNKNOWN");

  private String value;

  FeedPost$PostTypeEnum(String value) {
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
   * Matches the exact, case-sensitive string. Other text, including null, yields null rather than
   * UNKNOWN, so callers must check for null.
   */
  public static FeedPost$PostTypeEnum fromValue(String text) {
    for (FeedPost$PostTypeEnum b : FeedPost$PostTypeEnum.values()) {
      if (String.valueOf(b.value).equals(text)) {
        return b;
      }
    }
    return null;
  }

}
