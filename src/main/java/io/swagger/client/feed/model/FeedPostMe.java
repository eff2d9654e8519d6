/*
 * Holds the viewer-specific part of a post as a Gson-mapped model with a single counter, boosted.
 * equals, hashCode and toString all rest on that one field.
 */
package io.swagger.client.feed.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import mobi.quarador.music.api.ObjectsCompat;

/**
 * informatoin for this user in the post
 */
@ApiModel(description = "informatoin for this user in the post")

public class FeedPostMe  {
  
  /**
   * Starts at 0, so JSON without boosted reports 0, even though the property is marked required.
   */
  @SerializedName(value = "boosted")
  private Integer boosted = 0;

  public FeedPostMe boosted(Integer boosted) {
    this.boosted = boosted;
    return this;
  }
  
  @ApiModelProperty(required = true, value = "the superstars this user put in this post")
  public Integer getBoosted() {
    return boosted;
  }
  public void setBoosted(Integer boosted) {
    this.boosted = boosted;
  }

  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    FeedPostMe feedPostMe = (FeedPostMe) o;
    // Two instances are equal only when they are of the same runtime class and their boosted
    // values match.
    return ObjectsCompat.equalsCompat(this.boosted, feedPostMe.boosted);
  }

  @Override
  public int hashCode() {
    return ObjectsCompat.hashCompat(boosted);
  }


  @Override
  public String toString()  {
    StringBuilder builder = new StringBuilder();
    builder.append("class FeedPostMe {\n");
    
    builder.append("    boosted: ").append(toIndentedString(boosted)).append("\n");
    builder.append("}");
    return builder.toString();
  }

  /**
   * Convert the given object to string with each line indented by 4 spaces
   * (except the first line).
   */
  private String toIndentedString(java.lang.Object o) {
    if (o == null) {
      return "null";
    }
    // Single-line values such as 3 pass through unchanged.
    return o.toString().replace("\n", "\n    ");
  }

}
