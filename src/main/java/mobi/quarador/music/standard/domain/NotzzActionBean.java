/*
 * Holds one notification action, with a plain setter and a chaining setter that returns this for
 * most fields. Some setters derive other fields. Setting the action type or the detail can fill
 * boostCount from a numeric detail, and both paths run the same check, so either call order works.
 * Setting rowversion fills createTime. getTargetUserName and getCreateTime fill their values
 * lazily and cache them.
 */
package mobi.quarador.music.standard.domain;

import android.text.TextUtils;

import mobi.quarador.music.standard.util.ViewUtils;

public class NotzzActionBean {

    /**
     * Values 1 and 100 both count as artist in isArtist.
     */
    private int accountType;

    private long id;
    private long sourceUserId;
    private long commentId;
    private int actionTypeId;
    private long notzzId;
    private long replyId;
    private String rowversion;
    private String thumbnail;
    private long targetUserId;
    private UserBean targetUser;
    private UserBean sourceUser;
    private String detail;
    private int boostCount;
    private String targetUserName;
    /**
     * Defaults to 1, so an action whose read flag is never set counts as read.
     */
    private int isRead = 1;

    /**
     * Filled from rowversion by the rowversion setters, or set directly. The value 0 makes
     * getCreateTime try parsing again.
     */
    private long createTime;
    private int feedPermission;

    private SuperStarBean sourceUserStar;

    private DeepLinkBean deepLinkBean;

    public NotzzActionBean() {

    }

    /**
     * The single argument sets sourceUserId, not id.
     */
    public NotzzActionBean(long id) {
        sourceUserId = id;
    }

    @Override public String toString() {
        return "NotzzActionBean{" +
                "sourceUserId=" + sourceUserId +
                ", id=" + id +
                ", accountType=" + accountType +
                ", commentId=" + commentId +
                ", actionTypeId=" + actionTypeId +
                ", notzzId=" + notzzId +
                ", replyId=" + replyId +
                ", rowversion='" + rowversion + '\'' +
                ", thumbnail='" + thumbnail + '\'' +
                ", targetUserId=" + targetUserId +
                ", detail='" + detail + '\'' +
                ", isRead=" + isRead +
                ", targetUserName='" + targetUserName + '\'' +
                ", boostCount=" + boostCount +
                ", createTime=" + createTime +
                ", feedPermission=" + feedPermission +
                ", sourceUserStar=" + sourceUserStar +
                '}';

    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    /**
     * Chaining form of setId. The other single-argument methods named after fields follow the same
     * pattern.
     */
    public NotzzActionBean id(final long value) {
        this.id = value;
        return this;
    }

    public long getSourceUserId() {
        return sourceUserId;
    }

    public void setSourceUserId(long sourceUserId) {
        this.sourceUserId = sourceUserId;
    }

    public NotzzActionBean sourceUserId(final long value) {
        this.sourceUserId = value;
        return this;
    }

    public int getAccountType() {
        return accountType;
    }

    public void setAccountType(int accountType) {
        this.accountType = accountType;
    }

    public NotzzActionBean accountType(final int value) {
        this.accountType = value;
        return this;
    }

    /**
     * Either account type 1 or 100 makes this true.
     */
    public boolean isArtist() {
        return accountType == 1 || accountType == 100;
    }

    public long getCommentId() {
        return commentId;
    }

    public void setCommentId(long commentId) {
        this.commentId = commentId;
    }

    public NotzzActionBean commentId(final long value) {
        this.commentId = value;
        return this;
    }

    public int getActionTypeId() {
        return actionTypeId;
    }

    public void setActionTypeId(int actionTypeId) {
        // boostCount is derived only when all four conditions hold: the incoming type is BOOST
        // (1), boostCount is still 0, detail is non-empty and detail is all digits. For example,
        // detail "5" followed by setActionTypeId(1) gives boostCount 5, while "5 boosts" leaves it
        // 0. A digit string beyond int range makes Integer.parseInt throw NumberFormatException.
        if (actionTypeId == ActionType.BOOST.code && boostCount == 0 && !TextUtils.isEmpty(detail)) {

            if (detail.matches("\\d+")) {
                boostCount = Integer.parseInt(detail);
            }
        }

        // The type is stored after the check, so the check tests the incoming value rather than
        // the old one.
        this.actionTypeId = actionTypeId;
    }
    public NotzzActionBean actionTypeId(final int value) {
        // Same derivation as setActionTypeId, for chained building.
        if (value == ActionType.BOOST.code && boostCount == 0 && !TextUtils.isEmpty(detail)) {

            if (detail.matches("\\d+")) {
                boostCount = Integer.parseInt(detail);
            }
        }

        this.actionTypeId = value;
        return this;
    }

    public long getNotzzId() {
        return notzzId;
    }

    public void setNotzzId(long notzzId) {
        this.notzzId = notzzId;
    }

    public NotzzActionBean notzzId(final long value) {
        this.notzzId = value;
        return this;
    }

    public long getReplyId() {
        return replyId;
    }

    public void setReplyId(long replyId) {
        this.replyId = replyId;
    }

    public NotzzActionBean replyId(final long value) {
        this.replyId = value;
        return this;
    }

    public String getRowversion() {
        return rowversion;
    }

    public void setRowversion(String rowversion) {
        // Every call reparses into createTime and overwrites any time set earlier by
        // setCreateTime.
        createTime = ViewUtils.parseDate(rowversion, "GMT+8");
        this.rowversion = rowversion;
    }

    public NotzzActionBean rowversion(final String value) {
        createTime = ViewUtils.parseDate(value, "GMT+8");
        this.rowversion = value;
        return this;
    }

    public long getTargetUserId() {
        return targetUserId;
    }

    public void setTargetUserId(long targetUserId) {
        this.targetUserId = targetUserId;
    }

    public NotzzActionBean targetUserId(final long value) {
        this.targetUserId = value;
        return this;
    }
    public UserBean getSourceUser() {
        return sourceUser;
    }

    public void setSourceUser(UserBean sourceUser) {
        this.sourceUser = sourceUser;
    }

    public NotzzActionBean sourceUser(final UserBean value) {
        this.sourceUser = value;
        return this;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        // This is the reverse order of setActionTypeId. It checks the type already stored, so a
        // detail arriving after the BOOST type still fills boostCount. A nonzero boostCount is
        // kept.
        if (actionTypeId == ActionType.BOOST.code && boostCount == 0 && !TextUtils.isEmpty(detail)) {

            if (detail.matches("\\d+")) {
                boostCount = Integer.parseInt(detail);
            }
        }

        this.detail = detail;
    }

    public NotzzActionBean detail(final String value) {
        // Same check as setDetail, applied to the value being chained in.
        if (actionTypeId == ActionType.BOOST.code && boostCount == 0 && !TextUtils.isEmpty(value)) {

            if (value.matches("\\d+")) {
                boostCount = Integer.parseInt(value);
            }
        }

        this.detail = value;
        return this;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }


    public NotzzActionBean thumbnail(final String value) {
        this.thumbnail = value;
        return this;
    }

    public int getBoostCount() {
        return boostCount;
    }

    /**
     * A nonzero value blocks later derivation from detail. Setting 0 lets the next type or detail
     * set derive it again.
     */
    public void setBoostCount(int boostCount) {
        this.boostCount = boostCount;
    }


    public NotzzActionBean boostCount(final int value) {
        this.boostCount = value;
        return this;
    }

    public UserBean getTargetUser() {
        return targetUser;
    }

    public void setTargetUser(UserBean targetUser) {
        this.targetUser = targetUser;
    }

    public NotzzActionBean targetUser(final UserBean value) {
        this.targetUser = value;
        return this;
    }

    public String getTargetUserName() {
        // An empty name falls back to targetUser.name, and that name is cached. Replacing
        // targetUser later does not change a name already cached.
        if (TextUtils.isEmpty(targetUserName) && targetUser != null) {
            targetUserName = targetUser.name;
        }

        return targetUserName;
    }

    public void setTargetUserName(String targetUserName) {
        this.targetUserName = targetUserName;
    }


    public NotzzActionBean targetUserName(final String value) {
        this.targetUserName = value;
        return this;
    }

    public long getCreateTime() {

        // If no time is held yet but a rowversion exists, the rowversion is parsed with zone GMT+8
        // and cached for later calls.
        if (createTime == 0 && !TextUtils.isEmpty(rowversion)) {
            createTime = ViewUtils.parseDate(rowversion, "GMT+8");
        }

        return createTime;
    }

    public void setCreateTime(long createTime) {

        // Setting 0 while a rowversion is present makes the next getCreateTime reparse the
        // rowversion.
        this.createTime = createTime;
    }

    public NotzzActionBean createTime(final long value) {
        this.createTime = value;
        return this;
    }

    public SuperStarBean getSourceUserStar() {
        return sourceUserStar;
    }

    public void setSourceUserStar(SuperStarBean sourceUserStar) {
        this.sourceUserStar = sourceUserStar;
    }

    public NotzzActionBean sourceUserStar(final SuperStarBean value) {
        this.sourceUserStar = value;
        return this;
    }

    public int getFeedPermission() {
        return feedPermission;
    }

    public void setFeedPermission(int feedPermission) {
        this.feedPermission = feedPermission;
    }

    public NotzzActionBean feedPermission(final int value) {
        this.feedPermission = value;
        return this;
    }

    public boolean isBlurFeed() {
        // Only permission value 1 means the feed is blurred.
        return feedPermission == 1;
    }

    public int getIsRead() {
        return isRead;
    }

    public void setIsRead(int isRead) {
        this.isRead = isRead;
    }


    public NotzzActionBean isRead(final int value) {
        this.isRead = value;
        return this;
    }

    /**
     * Only 1 counts as read; 0 or any other value is unread.
     */
    public boolean isRead() {
        return isRead == 1;
    }

    public DeepLinkBean getDeepLinkBean() {
        return deepLinkBean;
    }

    public void setDeepLinkBean(DeepLinkBean deepLinkBean) {
        this.deepLinkBean = deepLinkBean;
    }

    public NotzzActionBean deepLinkBean(final DeepLinkBean value) {
        this.deepLinkBean = value;
        return this;
    }
}
