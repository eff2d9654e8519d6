/*
 * Holds one reply as a Gson-mapped model. It is located by the forum, post and comment it belongs
 * to, plus its own replyId. Fields are filled through the chainable methods or the setters.
 * equals, hashCode and toString each cover all seven fields in the same order. There are no lists
 * or defaults: every field starts null.
 */
package io.swagger.client.feed.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import mobi.quarador.music.api.ObjectsCompat;

import org.joda.time.DateTime;

/**
 * Feed reply object, that contains all the information of the reply
 */
@ApiModel(description = "Feed reply object, that contains all the information of the reply")

public class FeedReply  {
  
  @SerializedName(value = "forumId")
  private String forumId = null;

  
  /**
   * postId and commentId point to the parent post and comment; postId is a Long here, as in
   * FeedPost.
   */
  @SerializedName(value = "postId")
  private Long postId = null;

  
  @SerializedName(value = "commentId")
  private Long commentId = null;

  
  @SerializedName(value = "replyId")
  private Long replyId = null;

  
  @SerializedName(value = "createdAt")
  private DateTime createdAt = null;

  
  /**
   * Typed FeedStarUser here, whereas FeedPost.author is a FeedAuthor, so the two author fields do
   * not hold the same type.
   */
  @SerializedName(value = "author")
  private FeedStarUser author = null;

  
  @SerializedName(value = "context")
  private FeedMessageContext context = null;

  public FeedReply forumId(String forumId) {
    this.forumId = forumId;
    return this;
  }
  
  @ApiModelProperty(value = "the id of the forum.")
  public String getForumId() {
    return forumId;
  }
  public void setForumId(String forumId) {
    this.forumId = forumId;
  }

  public FeedReply postId(Long postId) {
    this.postId = postId;
    return this;
  }
  
  @ApiModelProperty(value = "the id of the post.")
  public Long getPostId() {
    return postId;
  }
  public void setPostId(Long postId) {
    this.postId = postId;
  }

  public FeedReply commentId(Long commentId) {
    this.commentId = commentId;
    return this;
  }
  
  @ApiModelProperty(value = "the id of the comment")
  public Long getCommentId() {
    return commentId;
  }
  public void setCommentId(Long commentId) {
    this.commentId = commentId;
  }

  public FeedReply replyId(Long replyId) {
    this.replyId = replyId;
    return this;
  }
  
  @ApiModelProperty(value = "the id of the reply")
  public Long getReplyId() {
    return replyId;
  }
  public void setReplyId(Long replyId) {
    this.replyId = replyId;
  }

  public FeedReply createdAt(DateTime createdAt) {
    this.createdAt = createdAt;
    return this;
  }
  
  @ApiModelProperty(value = "created time in UTC")
  public DateTime getCreatedAt() {
    return createdAt;
  }
  public void setCreatedAt(DateTime createdAt) {
    this.createdAt = createdAt;
  }

  /**
   * Chainable form. For example, new FeedReply().postId(7L).commentId(3L).replyId(1L) returns the
   * same reply with all three ids set.
   */
  public FeedReply author(FeedStarUser author) {
    this.author = author;
    return this;
  }
  
  @ApiModelProperty(value = "")
  public FeedStarUser getAuthor() {
    return author;
  }
  public void setAuthor(FeedStarUser author) {
    this.author = author;
  }

  public FeedReply context(FeedMessageContext context) {
    this.context = context;
    return this;
  }
  
  @ApiModelProperty(value = "")
  public FeedMessageContext getContext() {
    return context;
  }
  public void setContext(FeedMessageContext context) {
    this.context = context;
  }

  /**
   * Equal only for the exact same class and matching values in all seven fields via
   * ObjectsCompat.equalsCompat; a subclass instance never matches.
   */
  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    FeedReply feedReply = (FeedReply) o;
    return ObjectsCompat.equalsCompat(this.forumId, feedReply.forumId) &&
        ObjectsCompat.equalsCompat(this.postId, feedReply.postId) &&
        ObjectsCompat.equalsCompat(this.commentId, feedReply.commentId) &&
        ObjectsCompat.equalsCompat(this.replyId, feedReply.replyId) &&
        ObjectsCompat.equalsCompat(this.createdAt, feedReply.createdAt) &&
        ObjectsCompat.equalsCompat(this.author, feedReply.author) &&
        ObjectsCompat.equalsCompat(this.context, feedReply.context);
  }

  /**
   * Hashes the same seven fields that equals compares, so equal replies share a hash.
   */
  @Override
  public int hashCode() {
    return ObjectsCompat.hashCompat(forumId, postId, commentId, replyId, createdAt, author, context);
  }


  /**
   * Prints one labelled line per field. A reply with only replyId 1 set shows replyId: 1 and null
   * for the other six.
   */
  @Override
  public String toString()  {
    StringBuilder builder = new StringBuilder();
    builder.append("class FeedReply {\n");
    
    builder.append("    forumId: ").append(toIndentedString(forumId)).append("\n");
    builder.append("    postId: ").append(toIndentedString(postId)).append("\n");
    builder.append("    commentId: ").append(toIndentedString(commentId)).append("\n");
    builder.append("    replyId: ").append(toIndentedString(replyId)).append("\n");
    builder.append("    createdAt: ").append(toIndentedString(createdAt)).append("\n");
    builder.append("    author: ").append(toIndentedString(author)).append("\n");
    builder.append("    context: ").append(toIndentedString(context)).append("\n");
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
    // Nested author or context output gains four spaces after each line break, keeping it under
    // its label.
    return o.toString().replace("\n", "\n    ");
  }

}
