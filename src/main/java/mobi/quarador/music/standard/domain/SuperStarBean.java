/*
 * One user's superstar entry on a post, with star count, rank and last comment. Name and icon fall
 * back to the linked UserBean when empty and cache the result, and the icon falls back further to
 * a default drawable. loadMyProfile fills name and icon from the default SharedPreferences for the
 * current user.
 */
package mobi.quarador.music.standard.domain;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import io.swagger.client.fanfeed.model.FanFeedComment;
import io.swagger.client.feed.model.FeedComment;

import mobi.quarador.music.standard.application.SysApplication;

public final class SuperStarBean {
    public long userId;
    public long lastCommentId;
    public long postId;
    public boolean isSuperFan;
    public int starCount;
    public String userIcon;
    public String userName;
    public FeedComment lastComment;
    public FanFeedComment lastFanFeedComment;
    public int rank;

    public UserBean userBean;

    @Override
    public String toString() {
        return "SuperStarBean{" +
                "userId=" + userId +
                ", lastCommentId=" + lastCommentId +
                ", postId=" + postId +
                ", isSuperFan=" + isSuperFan +
                ", starCount=" + starCount +
                ", userIcon='" + userIcon + '\'' +
                ", userName='" + userName + '\'' +
                ", lastComment=" + lastComment +
                ", lastFanFeedComment=" + lastFanFeedComment +
                ", rank=" + rank +
                ", userBean=" + userBean +
                '}';
    }

    public SuperStarBean() {
        super();
    }

    public SuperStarBean(long postId) {
        this.postId = postId;
    }

    /**
     * Takes a boxed Long so that a null id from the generated models is stored as 0. Returns this
     * for chaining.
     */
    public SuperStarBean setLastCommentId(Long lastCommentId) {
        this.lastCommentId = lastCommentId == null ? 0L : lastCommentId;
        return this;
    }

    public long getUserId() {
        return userId;
    }

    public String getUserIcon() {
        // Lookup order is the bean's own icon, then userBean.icon, then the default. Whichever
        // wins is stored, so later calls skip the lookup.
        if (TextUtils.isEmpty(userIcon) && userBean != null) {
            userIcon = userBean.icon;
        }

        if (TextUtils.isEmpty(userIcon)) {
            // Fall back to the default avatar drawable
            userIcon = "drawable://2131230922";
        }

        return userIcon;
    }

    public String getUserName() {

        // Fills an empty name from userBean and caches it. Unlike the icon, there is no default,
        // so this may still return null or empty.
        if (TextUtils.isEmpty(userName) && userBean != null) {
            userName = userBean.name;
        }

        return userName;
    }

    /**
     * Overwrites any icon and name with the stored myIcon and myNickName values; missing keys give
     * "". An empty icon then falls back in getUserIcon to userBean or the default.
     */
    public SuperStarBean loadMyProfile() {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(SysApplication.getContext());

        userIcon = settings.getString("myIcon", "");
        userName = settings.getString("myNickName", "");

        return this;
    }
}
