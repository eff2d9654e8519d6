/*
 * Models an error body as Gson maps it: a numeric code, a message, an optional stack trace and a
 * string-to-string map of arguments. Values come in through the chainable methods or the setters,
 * and putArgumentsItem builds the map one entry at a time. equals, hashCode and toString all cover
 * the four fields.
 */
package io.swagger.client.feed.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.HashMap;
import java.util.Map;

import mobi.quarador.music.api.ObjectsCompat;

/**
 * the error body
 */
@ApiModel(description = "the error body")

public class FeedResponse  {
  
  @SerializedName(value = "code")
  private Integer code = null;

  
  @SerializedName(value = "message")
  private String message = null;

  
  @SerializedName(value = "stackTrace")
  private String stackTrace = null;

  
  /**
   * Stays null until arguments(...), setArguments or putArgumentsItem supplies a map.
   */
  @SerializedName(value = "arguments")
  private Map<String, String> arguments = null;

  public FeedResponse code(Integer code) {
    this.code = code;
    return this;
  }
  
  @ApiModelProperty(value = "code")
  public Integer getCode() {
    return code;
  }
  public void setCode(Integer code) {
    this.code = code;
  }

  public FeedResponse message(String message) {
    this.message = message;
    return this;
  }
  
  @ApiModelProperty(value = "message")
  public String getMessage() {
    return message;
  }
  public void setMessage(String message) {
    this.message = message;
  }

  public FeedResponse stackTrace(String stackTrace) {
    this.stackTrace = stackTrace;
    return this;
  }
  
  @ApiModelProperty(value = "The detail stack trace message for debug purpose. The property is not shown on producion site.")
  public String getStackTrace() {
    return stackTrace;
  }
  public void setStackTrace(String stackTrace) {
    this.stackTrace = stackTrace;
  }

  /**
   * Stores the caller's map itself, so later putArgumentsItem calls write into it and need it to
   * be modifiable.
   */
  public FeedResponse arguments(Map<String, String> arguments) {
    this.arguments = arguments;
    return this;
  }

  /**
   * Creates a HashMap on first use. A repeated key replaces the earlier value: put("id","1") then
   * put("id","2") leaves one entry, id=2.
   */
  public FeedResponse putArgumentsItem(String key, String argumentsItem) {
    if (this.arguments == null) {
      this.arguments = new HashMap<String, String>();
    }
    this.arguments.put(key, argumentsItem);
    return this;
  }

  
  @ApiModelProperty(value = "")
  public Map<String, String> getArguments() {
    return arguments;
  }
  public void setArguments(Map<String, String> arguments) {
    this.arguments = arguments;
  }

  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    FeedResponse feedResponse = (FeedResponse) o;
    // Maps compare as a whole through ObjectsCompat.equalsCompat, alongside code, message and
    // stackTrace.
    return ObjectsCompat.equalsCompat(this.code, feedResponse.code) &&
        ObjectsCompat.equalsCompat(this.message, feedResponse.message) &&
        ObjectsCompat.equalsCompat(this.stackTrace, feedResponse.stackTrace) &&
        ObjectsCompat.equalsCompat(this.arguments, feedResponse.arguments);
  }

  @Override
  public int hashCode() {
    return ObjectsCompat.hashCompat(code, message, stackTrace, arguments);
  }


  @Override
  public String toString()  {
    StringBuilder builder = new StringBuilder();
    builder.append("class FeedResponse {\n");
    
    builder.append("    code: ").append(toIndentedString(code)).append("\n");
    builder.append("    message: ").append(toIndentedString(message)).append("\n");
    builder.append("    stackTrace: ").append(toIndentedString(stackTrace)).append("\n");
    // The map prints through its own toString, e.g. {id=2}; a single-line value like that gains no
    // extra indent.
    builder.append("    arguments: ").append(toIndentedString(arguments)).append("\n");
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
    return o.toString().replace("\n", "\n    ");
  }

}
