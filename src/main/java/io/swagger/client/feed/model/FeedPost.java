/*
 * Holds one feed post as Gson reads it from or writes it to JSON. Each field's @SerializedName
 * gives its JSON key, and the two nested enums carry their own TypeAdapter, so post type and
 * status travel as plain strings. Callers fill a post either through the chainable methods that
 * return this or through the plain setters; both write the same fields. The add...Item methods
 * create the two lists on demand. equals, hashCode and toString each walk all eighteen fields, so
 * a field added to the class has to be added to all three to keep them consistent.
 */
package io.swagger.client.feed.model;

import com.google.gson.TypeAdapter;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import mobi.quarador.music.api.ObjectsCompat;

import org.joda.time.DateTime;

/**
 * Feed post object, that contains all the information of the post
 */
@ApiModel(description = "Feed post object, that contains all the information of the post")

public class FeedPost  {
  
  /**
   * Boxed id that stays null until set or until JSON supplies a postId key.
   */
  @SerializedName(value = "postId")
  private Long postId = null;

  
  /**
   * This field is typed as the nested enum, so its JSON text is converted by the adapter named on
   * PostTypeEnum.
   */
  @SerializedName(value = "postType")
  private PostTypeEnum postType = null;

  
  /**
   * Status is read through PostStatusEnum.Adapter, so status text that matches no constant lands
   * here as null, not as UNKNOWN.
   */
  @SerializedName(value = "postStatus")
  private PostStatusEnum postStatus = null;

  
  /**
   * Starts as false instead of null. Gson builds the object with the implicit no-argument
   * constructor, so JSON without this key leaves false, while an explicit JSON null stores null.
   */
  @SerializedName(value = "subscriberOnly")
  private Boolean subscriberOnly = false;

  
  /**
   * No adapter is named on this field, so converting this Joda DateTime to and from JSON depends
   * on how the Gson instance handling FeedPost treats DateTime.
   */
  @SerializedName(value = "createdAt")
  private DateTime createdAt = null;

  
  /**
   * A String id, unlike the numeric postId.
   */
  @SerializedName(value = "forumId")
  private String forumId = null;

  
  /**
   * The four counters start at 0, not null, so a post built in code, or read from JSON that lacks
   * the key, reports zero. An explicit JSON null still stores null, and unboxing that to int
   * throws a NullPointerException.
   */
  @SerializedName(value = "engagementCount")
  private Integer engagementCount = 0;

  
  @SerializedName(value = "commentCount")
  private Integer commentCount = 0;

  
  @SerializedName(value = "replyCount")
  private Integer replyCount = 0;

  
  @SerializedName(value = "superstarCount")
  private Integer superstarCount = 0;

  
  /**
   * Stays null until starUsers(...), setStarUsers or the first addStarUsersItem call supplies a
   * list, so getStarUsers can return null rather than an empty list.
   */
  @SerializedName(value = "starUsers")
  private List<FeedStarUser> starUsers = null;

  
  /**
   * Same lazy rule as starUsers: null until topComments(...), setTopComments or addTopCommentsItem
   * provides a list.
   */
  @SerializedName(value = "topComments")
  private List<FeedComment> topComments = null;

  
  /**
   * Nested FeedPostMe, read and written as a JSON object under the key me.
   */
  @SerializedName(value = "me")
  private FeedPostMe me = null;

  
  @SerializedName(value = "context")
  private FeedMessageContext context = null;

  
  @SerializedName(value = "multimedia")
  private FeedMultimedia multimedia = null;

  
  @SerializedName(value = "sharedUrl")
  private String sharedUrl = null;

  
  @SerializedName(value = "deepLink")
  private String deepLink = null;

  
  /**
   * Typed FeedAuthor here, while FeedReply types its author as FeedStarUser.
   */
  @SerializedName(value = "author")
  private FeedAuthor author = null;

  /**
   * The fluent setters return this so calls can chain, e.g. new
   * FeedPost().postId(5L).postType(PostTypeEnum.VIDEO).
   */
  public FeedPost postId(Long postId) {
    this.postId = postId;
    return this;
  }
  
  @ApiModelProperty(value = "the id of the post.")
  public Long getPostId() {
    return postId;
  }
  /**
   * Plain JavaBean setter; unlike postId(Long) it returns nothing and cannot be chained.
   */
  public void setPostId(Long postId) {
    this.postId = postId;
  }

  public FeedPost postType(PostTypeEnum postType) {
    this.postType = postType;
    return this;
  }
  
  @ApiModelProperty(value = "the post type")
  public PostTypeEnum getPostType() {
    return postType;
  }
  public void setPostType(PostTypeEnum postType) {
    this.postType = postType;
  }

  public FeedPost postStatus(PostStatusEnum postStatus) {
    this.postStatus = postStatus;
    return this;
  }
  
  @ApiModelProperty(value = "the post status")
  public PostStatusEnum getPostStatus() {
    return postStatus;
  }
  public void setPostStatus(PostStatusEnum postStatus) {
    this.postStatus = postStatus;
  }

  public FeedPost subscriberOnly(Boolean subscriberOnly) {
    this.subscriberOnly = subscriberOnly;
    return this;
  }
  
  @ApiModelProperty(value = "This content is for subscriber or not.")
  public Boolean getSubscriberOnly() {
    return subscriberOnly;
  }
  public void setSubscriberOnly(Boolean subscriberOnly) {
    this.subscriberOnly = subscriberOnly;
  }

  public FeedPost createdAt(DateTime createdAt) {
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

  public FeedPost forumId(String forumId) {
    this.forumId = forumId;
    return this;
  }
  
  @ApiModelProperty(value = "The id of the forum")
  public String getForumId() {
    return forumId;
  }
  public void setForumId(String forumId) {
    this.forumId = forumId;
  }

  public FeedPost engagementCount(Integer engagementCount) {
    this.engagementCount = engagementCount;
    return this;
  }
  
  @ApiModelProperty(value = "the engagement count of this post")
  public Integer getEngagementCount() {
    return engagementCount;
  }
  public void setEngagementCount(Integer engagementCount) {
    this.engagementCount = engagementCount;
  }

  public FeedPost commentCount(Integer commentCount) {
    this.commentCount = commentCount;
    return this;
  }
  
  @ApiModelProperty(value = "(NOT SUPPORTED) comment count of this post")
  public Integer getCommentCount() {
    return commentCount;
  }
  public void setCommentCount(Integer commentCount) {
    this.commentCount = commentCount;
  }

  public FeedPost replyCount(Integer replyCount) {
    this.replyCount = replyCount;
    return this;
  }
  
  @ApiModelProperty(value = "(NOT SUPPORTED) the reply count of all the comment in this post")
  public Integer getReplyCount() {
    return replyCount;
  }
  public void setReplyCount(Integer replyCount) {
    this.replyCount = replyCount;
  }

  public FeedPost superstarCount(Integer superstarCount) {
    this.superstarCount = superstarCount;
    return this;
  }
  
  @ApiModelProperty(value = "the superstars being boosted in the post")
  public Integer getSuperstarCount() {
    return superstarCount;
  }
  public void setSuperstarCount(Integer superstarCount) {
    this.superstarCount = superstarCount;
  }

  /**
   * Stores the given list itself, not a copy, so later addStarUsersItem calls add into the
   * caller's list and need it to be modifiable.
   */
  public FeedPost starUsers(List<FeedStarUser> starUsers) {
    this.starUsers = starUsers;
    return this;
  }

  public FeedPost addStarUsersItem(FeedStarUser starUsersItem) {
    // Creates the list on the first add. new FeedPost().addStarUsersItem(a).addStarUsersItem(b)
    // ends with an ArrayList holding [a, b], and a null item is added like any other.
    if (this.starUsers == null) {
      this.starUsers = new ArrayList<>();
    }
    this.starUsers.add(starUsersItem);
    return this;
  }

  
  @ApiModelProperty(value = "the highlighted star users who boost the highest super star count")
  public List<FeedStarUser> getStarUsers() {
    // Returns the live list, so edits made through it change this post and its equals and hashCode
    // results.
    return starUsers;
  }
  public void setStarUsers(List<FeedStarUser> starUsers) {
    this.starUsers = starUsers;
  }

  public FeedPost topComments(List<FeedComment> topComments) {
    this.topComments = topComments;
    return this;
  }

  public FeedPost addTopCommentsItem(FeedComment topCommentsItem) {
    // Same lazy creation as addStarUsersItem: the first call on a post whose topComments is null
    // makes a new ArrayList.
    if (this.topComments == null) {
      this.topComments = new ArrayList<>();
    }
    this.topComments.add(topCommentsItem);
    return this;
  }

  
  @ApiModelProperty(value = "the top comments in the post.")
  public List<FeedComment> getTopComments() {
    return topComments;
  }
  public void setTopComments(List<FeedComment> topComments) {
    this.topComments = topComments;
  }

  public FeedPost me(FeedPostMe me) {
    this.me = me;
    return this;
  }
  
  @ApiModelProperty(value = "")
  public FeedPostMe getMe() {
    return me;
  }
  public void setMe(FeedPostMe me) {
    this.me = me;
  }

  public FeedPost context(FeedMessageContext context) {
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

  public FeedPost multimedia(FeedMultimedia multimedia) {
    this.multimedia = multimedia;
    return this;
  }
  
  @ApiModelProperty(value = "")
  public FeedMultimedia getMultimedia() {
    return multimedia;
  }
  public void setMultimedia(FeedMultimedia multimedia) {
    this.multimedia = multimedia;
  }

  public FeedPost sharedUrl(String sharedUrl) {
    this.sharedUrl = sharedUrl;
    return this;
  }
  
  @ApiModelProperty(value = "the sharing url of this post")
  public String getSharedUrl() {
    return sharedUrl;
  }
  public void setSharedUrl(String sharedUrl) {
    this.sharedUrl = sharedUrl;
  }

  public FeedPost deepLink(String deepLink) {
    this.deepLink = deepLink;
    return this;
  }
  
  @ApiModelProperty(value = "the related url of the content")
  public String getDeepLink() {
    return deepLink;
  }
  public void setDeepLink(String deepLink) {
    this.deepLink = deepLink;
  }

  public FeedPost author(FeedAuthor author) {
    this.author = author;
    return this;
  }
  
  @ApiModelProperty(value = "")
  public FeedAuthor getAuthor() {
    return author;
  }
  public void setAuthor(FeedAuthor author) {
    this.author = author;
  }

  /**
   * Two posts are equal only when they are of exactly the same runtime class and all eighteen
   * fields match through ObjectsCompat.equalsCompat. Because getClass is used, not instanceof, a
   * subclass instance never equals a plain FeedPost.
   */
  @Override
  public boolean equals(java.lang.Object o) {
    // The same reference is equal at once, before any field is read.
    if (this == o) {
      return true;
    }
    // Null or another runtime class is unequal; this check also means the cast below cannot fail.
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    FeedPost feedPost = (FeedPost) o;
    return ObjectsCompat.equalsCompat(this.postId, feedPost.postId) &&
        ObjectsCompat.equalsCompat(this.postType, feedPost.postType) &&
        ObjectsCompat.equalsCompat(this.postStatus, feedPost.postStatus) &&
        ObjectsCompat.equalsCompat(this.subscriberOnly, feedPost.subscriberOnly) &&
        ObjectsCompat.equalsCompat(this.createdAt, feedPost.createdAt) &&
        ObjectsCompat.equalsCompat(this.forumId, feedPost.forumId) &&
        ObjectsCompat.equalsCompat(this.engagementCount, feedPost.engagementCount) &&
        ObjectsCompat.equalsCompat(this.commentCount, feedPost.commentCount) &&
        ObjectsCompat.equalsCompat(this.replyCount, feedPost.replyCount) &&
        ObjectsCompat.equalsCompat(this.superstarCount, feedPost.superstarCount) &&
        ObjectsCompat.equalsCompat(this.starUsers, feedPost.starUsers) &&
        ObjectsCompat.equalsCompat(this.topComments, feedPost.topComments) &&
        ObjectsCompat.equalsCompat(this.me, feedPost.me) &&
        ObjectsCompat.equalsCompat(this.context, feedPost.context) &&
        ObjectsCompat.equalsCompat(this.multimedia, feedPost.multimedia) &&
        ObjectsCompat.equalsCompat(this.sharedUrl, feedPost.sharedUrl) &&
        ObjectsCompat.equalsCompat(this.deepLink, feedPost.deepLink) &&
        ObjectsCompat.equalsCompat(this.author, feedPost.author);
  }

  /**
   * Hashes the same eighteen fields that equals compares, in the same order. Keeping the two field
   * sets identical is what lets equal posts share a hash.
   */
  @Override
  public int hashCode() {
    return ObjectsCompat.hashCompat(postId, postType, postStatus, subscriberOnly, createdAt, forumId, engagementCount, commentCount, replyCount, superstarCount, starUsers, topComments, me, context, multimedia, sharedUrl, deepLink, author);
  }


  /**
   * Builds a multi-line dump with one line per field in declaration order. A post with only postId
   * 5 set prints class FeedPost {, then postId: 5, postType: null, and subscriberOnly: false,
   * because that field starts as false and the counters start as 0.
   */
  @Override
  public String toString()  {
    StringBuilder builder = new StringBuilder();
    builder.append("class FeedPost {\n");
    
    builder.append("    postId: ").append(toIndentedString(postId)).append("\n");
    builder.append("    postType: ").append(toIndentedString(postType)).append("\n");
    builder.append("    postStatus: ").append(toIndentedString(postStatus)).append("\n");
    builder.append("    subscriberOnly: ").append(toIndentedString(subscriberOnly)).append("\n");
    builder.append("    createdAt: ").append(toIndentedString(createdAt)).append("\n");
    builder.append("    forumId: ").append(toIndentedString(forumId)).append("\n");
    builder.append("    engagementCount: ").append(toIndentedString(engagementCount)).append("\n");
    builder.append("    commentCount: ").append(toIndentedString(commentCount)).append("\n");
    builder.append("    replyCount: ").append(toIndentedString(replyCount)).append("\n");
    builder.append("    superstarCount: ").append(toIndentedString(superstarCount)).append("\n");
    builder.append("    starUsers: ").append(toIndentedString(starUsers)).append("\n");
    builder.append("    topComments: ").append(toIndentedString(topComments)).append("\n");
    builder.append("    me: ").append(toIndentedString(me)).append("\n");
    builder.append("    context: ").append(toIndentedString(context)).append("\n");
    builder.append("    multimedia: ").append(toIndentedString(multimedia)).append("\n");
    builder.append("    sharedUrl: ").append(toIndentedString(sharedUrl)).append("\n");
    builder.append("    deepLink: ").append(toIndentedString(deepLink)).append("\n");
    builder.append("    author: ").append(toIndentedString(author)).append("\n");
    builder.append("}");
    return builder.toString();
  }

  /**
   * Convert the given object to string with each line indented by 4 spaces
   * (except the first line).
   */
  private String toIndentedString(java.lang.Object o) {
    // Null prints as the word null instead of calling toString on it.
    if (o == null) {
      return "null";
    }
    // Indents continuation lines so that nested models stay under their label. The nested text
    // class FeedPostMe {\n    boosted: 3\n} becomes class FeedPostMe {\n        boosted: 3\n    },
    // so boosted sits eight spaces in and the closing brace four.
    return o.toString().replace("\n", "\n    ");
  }

  /**
   * the post type
   */
  @JsonAdapter(PostTypeEnum.Adapter.class)
  public enum PostTypeEnum {
  
    /**
     * Each constant's JSON text equals its name. The Adapter writes and matches on this text, not
     * on name(), so renaming a constant alone would not change the wire format.
     */
    IMAGE("IMAGE"),
  
    VIDEO("VIDEO"),
  
    LIVE("LIVE"),
  
    AUDIO("AUDIO"),
  
    UNKNOWN("UNKNOWN");

    /**
     * Set once by the constructor; it is the only input to getValue, toString and fromValue.
     */
    private String value;

    PostTypeEnum(String value) {
      this.value = value;
    }

    public final String getValue() {
      return value;
    }

    /**
     * Returns the JSON text, which for every constant here equals name().
     */
    @Override
    public final String toString() {
      return String.valueOf(value);
    }

    /**
     * Scans values() linearly with a case-sensitive equals. fromValue("VIDEO") gives VIDEO, while
     * "video", null or any unlisted type gives null, not UNKNOWN.
     */
    public static PostTypeEnum fromValue(String text) {
      for (PostTypeEnum b : PostTypeEnum.values()) {
        if (String.valueOf(b.value).equals(text)) {
          return b;
        }
      }
      return null;
    }

    public static class Adapter extends TypeAdapter<PostTypeEnum> {
        @Override
        public void write(JsonWriter jsonWriter, PostTypeEnum enumeration) throws IOException {
            // Writes the constant's text, e.g. VIDEO, as a JSON string.
            jsonWriter.value(enumeration.getValue());
        }

        @Override
        public PostTypeEnum read(JsonReader jsonReader) throws IOException {
            // nextString also accepts a JSON number and returns its text, so 3 is looked up as "3"
            // and yields null.
            return PostTypeEnum.fromValue(String.valueOf(jsonReader.nextString()));
        }
    }
  }

  /**
   * the post status
   */
  @JsonAdapter(PostStatusEnum.Adapter.class)
  public enum PostStatusEnum {
  
    /**
     * Uses the same text-equals-name scheme as PostTypeEnum.
     */
    DONE("DONE"),
  
    PROCESSING("PROCESSING"),
  
    DELETED("DELETED"),
  
    SUSPEND("SUSPEND"),
  
    UNKNOWN("UNKNOWN");

    private String value;

    PostStatusEnum(String value) {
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
     * fromValue("DELETED") gives DELETED; lowercase or unlisted status text gives null, not
     * UNKNOWN.
     */
    public static PostStatusEnum fromValue(String text) {
      for (PostStatusEnum b : PostStatusEnum.values()) {
        if (String.valueOf(b.value).equals(text)) {
          return b;
        }
      }
      return null;
    }

    public static class Adapter extends TypeAdapter<PostStatusEnum> {
        @Override
        public void write(JsonWriter jsonWriter, PostStatusEnum enumeration) throws IOException {
            jsonWriter.value(enumeration.getValue());
        }

        @Override
        public PostStatusEnum read(JsonReader jsonReader) throws IOException {
            // A JSON number is read as its text and matches no constant, giving null.
            return PostStatusEnum.fromValue(String.valueOf(jsonReader.nextString()));
        }
    }
  }
}
