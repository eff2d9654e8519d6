/*
 * Static helpers that turn fan-feed server models into the app's beans and answer the feed
 * screens' questions about them. Credit checks read the balance from SysApplication and divide it
 * by CREDIT_PER_STAR. board gathers the SuperStarBean list of a post, a list or a single bean, and
 * toFirst, getTopStar, the sorting and the parsing methods all work on that list. Cached posts are
 * looked up in SysApplication by id, so findPost, getTopStar and sharePost only see posts the app
 * already holds. Many public methods forward unchanged to one implementation, so changing that
 * implementation changes every alias of it.
 */
package mobi.quarador.music.standard.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.util.LongSparseArray;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.swagger.client.fanfeed.model.FanFeedContent;
import io.swagger.client.fanfeed.model.FanFeedPost;
import io.swagger.client.fanfeed.model.FanFeedSuperstar;
import io.swagger.client.fanfeed.model.FanFeedSuperstarBarResponse;
import io.swagger.client.fanfeed.model.FanFeedSuperstarList;
import io.swagger.client.fanfeed.model.FanFeedUser;
import io.swagger.client.feed.model.FeedStarUser;
import mobi.quarador.music.standard.application.SysApplication;
import mobi.quarador.music.standard.domain.FanFeedBean;
import mobi.quarador.music.standard.domain.FeedPostBean;
import mobi.quarador.music.standard.domain.SuperStarBean;
import mobi.quarador.music.standard.util.amplitude.utilities.AmplitudeTracker;
import mobi.quarador.music.standard.util.deeplink.DeepLinkParser;
import quarador.android.a601nikitamirzani.R;

/**
 * Helpers of the artist feed and the fan feed: superstar boards and boost counts, credit checks
 * (ten credits buy one star), names, avatars, links and sharing.
 */
public final class FanFeedUtils {

    /** Credits one superstar costs. */
    static final int CREDIT_PER_STAR = 10;

    // ---- credits ----

    /** True when the credit balance pays for the given number of stars. */
    public static boolean hasEnoughCredit(int stars) {
        // Widening stars to long before multiplying keeps a large request from overflowing int.
        // For example, 3 stars need a balance of at least 30, so 29 gives false and 30 gives true.
        return SysApplication.getInstance().getStarCount() >= (long) stars * CREDIT_PER_STAR;
    }

    /**
     * Same check as hasEnoughCredit under another name.
     */
    public static boolean hasEnoughStars(int stars) {
        return hasEnoughCredit(stars);
    }

    /** The number of stars the credit balance pays for. */
    public static int getAvailableStarCount() {
        // Integer division drops leftover credits: a balance of 37 gives 3 stars, and a balance of
        // 9 gives 0.
        return (int) (SysApplication.getInstance().getStarCount() / CREDIT_PER_STAR);
    }

    /**
     * Each getter from here through getBoostLimit() returns this same spendable-star count. The
     * later overloads of getFreeBoostCount and getBoostLimit take arguments and compute something
     * else.
     */
    public static int getAvailableBoosts() { return getAvailableStarCount(); }
    public static int getBoostAllCount() { return getAvailableStarCount(); }
    public static int getBoostPrice() { return getAvailableStarCount(); }
    public static int getCashAvailable() { return getAvailableStarCount(); }
    public static int getDailyMaxBoost() { return getAvailableStarCount(); }
    public static int getFreeBoostCount() { return getAvailableStarCount(); }
    public static int getMaxBoostCount() { return getAvailableStarCount(); }
    public static int getRemainingBoostCount() { return getAvailableStarCount(); }
    public static int getStarBalance() { return getAvailableStarCount(); }
    public static int getUserCredits() { return getAvailableStarCount(); }
    public static int getBoostLimit() { return getAvailableStarCount(); }

    // ---- superstar boards ----

    /** The superstars of a post, list or single star, never null. */
    static List<SuperStarBean> board(Object source) {
        // A list is copied into a new ArrayList that keeps only SuperStarBean elements. Callers
        // may change the result without touching the source list, and elements of other types are
        // dropped.
        if (source instanceof List) {
            List<SuperStarBean> list = new ArrayList<>();
            for (Object o : (List<?>) source) {
                if (o instanceof SuperStarBean) list.add((SuperStarBean) o);
            }
            return list;
        }
        // Post beans recurse on their stored list, so a null list falls through to the empty
        // result at the end.
        if (source instanceof FeedPostBean) return board(((FeedPostBean) source).getSuperStars());
        if (source instanceof FanFeedBean) return board(((FanFeedBean) source).superStarList);
        // A lone bean yields an immutable one-element list, so adding to it throws.
        if (source instanceof SuperStarBean) return Collections.singletonList((SuperStarBean) source);
        // Null and any other type give an empty, modifiable list, so callers need no null checks.
        return new ArrayList<>();
    }

    /**
     * Stars a user with starCount stars still needs to be first: one more than the best other
     * user (or than the given top count), 0 when already first.
     */
    static int toFirst(Object source, long userId, int starCount) {
        // With no other user on the board, top stays 0, so a user with 0 stars still needs 1 to be
        // first.
        int top = 0;
        // A Number source is taken as the best competing count itself, and the board is not read.
        if (source instanceof Number) {
            top = ((Number) source).intValue();
        } else {
            for (SuperStarBean star : board(source)) {
                // The user's own entry is skipped so that their current stars are not counted as
                // competition.
                if (star.userId != userId && star.starCount > top) top = star.starCount;
            }
        }
        // Beating the top count is required, not tying it. With others at 12 and 7 and the user at
        // 5, the result is 12 - 5 + 1 = 8. A user at 12 still needs 1, and at 13 or more the
        // result clamps to 0.
        return Math.max(0, top - starCount + 1);
    }

    /**
     * All eleven methods down to the getFreeBoostCount overload forward unchanged to toFirst.
     */
    public static int getStarsToFirst(Object source, long userId, int starCount) { return toFirst(source, userId, starCount); }
    public static int getBoostCount(Object source, long userId, int starCount) { return toFirst(source, userId, starCount); }
    public static int getBoostLevel(Object source, long userId, int starCount) { return toFirst(source, userId, starCount); }
    public static int getBoostUnits(Object source, long userId, int starCount) { return toFirst(source, userId, starCount); }
    public static int getBoostToTop(Object source, long userId, int starCount) { return toFirst(source, userId, starCount); }
    public static int calcBoostCount(Object source, long userId, int starCount) { return toFirst(source, userId, starCount); }
    public static int calculateBoostCost(Object source, long userId, int starCount) { return toFirst(source, userId, starCount); }
    public static int getBoostToFirstPrice(Object source, long userId, int starCount) { return toFirst(source, userId, starCount); }
    public static int getMyReputationRanking(Object source, long userId, int starCount) { return toFirst(source, userId, starCount); }
    public static int getSelfTopLevel(Object source, long userId, int starCount) { return toFirst(source, userId, starCount); }
    public static int getFreeBoostCount(Object source, long userId, int starCount) { return toFirst(source, userId, starCount); }

    /** The star count of the post's first superstar. */
    public static long getBoostLimit(Object post) {
        // Scans the whole board for the largest starCount instead of reading position 0, so the
        // result does not depend on the list being sorted. An empty or unknown source gives 0.
        int top = 0;
        for (SuperStarBean star : board(post)) top = Math.max(top, star.starCount);
        return top;
    }

    /**
     * These six return board's filtered copy of the post's superstar list, never the post's own
     * list instance.
     */
    public static List<SuperStarBean> getTopFans(FanFeedBean post) { return board(post); }
    public static List<SuperStarBean> getSuperstarList(FanFeedBean post) { return board(post); }
    public static List<SuperStarBean> getStarBoard(FeedPostBean post) { return board(post); }
    public static List<SuperStarBean> getPostSuperStars(FeedPostBean post) { return board(post); }
    public static List<SuperStarBean> getBoostRanking(FeedPostBean post) { return board(post); }
    public static List<SuperStarBean> getMyReputationArticle(FeedPostBean post) { return board(post); }

    /**
     * Both return the post unchanged, including null.
     */
    public static FanFeedBean resolvePost(FanFeedBean post) { return post; }
    public static FanFeedBean toBoostTarget(FanFeedBean post) { return post; }

    /** The cached fan-feed post (isFanFeed) or artist post of that id. */
    public static Object findPost(boolean isFanFeed, long postId) {
        // The result's type follows the flag, and callers check it because the cache lookup may
        // return null.
        return isFanFeed ? SysApplication.getInstance().getFanFeed(postId) : SysApplication.getInstance().getPost(postId);
    }

    /** The first superstar of a cached fan-feed post (isFanFeed) or artist post. */
    public static SuperStarBean getTopStar(boolean isFanFeed, long postId) {
        List<SuperStarBean> stars = board(findPost(isFanFeed, postId));
        SuperStarBean top = null;
        // The strict comparison keeps the earliest entry on a tie. The result is null when the
        // lookup finds nothing or the post has no superstars.
        for (SuperStarBean star : stars) {
            if (top == null || star.starCount > top.starCount) top = star;
        }
        return top;
    }

    public static SuperStarBean getSuperStar(boolean isFanFeed, long postId) { return getTopStar(isFanFeed, postId); }
    public static SuperStarBean findSuperStarBean(boolean isFanFeed, long postId) { return getTopStar(isFanFeed, postId); }

    /** Sorts by star count, biggest first (or smallest first when ascending). */
    public static void sortStars(List<SuperStarBean> stars, final boolean descending, boolean ascending) {
        // Null is ignored. The list is sorted in place, so callers see the new order and ranks on
        // the list they passed.
        if (stars == null) return;
        // Descending order is used unless ascending alone is requested: (true,false),
        // (false,false) and (true,true) sort biggest first, and only (false,true) sorts smallest
        // first.
        final boolean desc = descending || !ascending;
        // Collections.sort is stable, so users with equal counts keep their incoming order.
        Collections.sort(stars, new Comparator<SuperStarBean>() {
            @Override
            public int compare(SuperStarBean a, SuperStarBean b) {
                return desc ? b.starCount - a.starCount : a.starCount - b.starCount;
            }
        });
        // Ranks are rewritten from 1 after sorting, so ties still get distinct consecutive ranks:
        // counts 9, 9 and 4 become ranks 1, 2 and 3.
        for (int i = 0; i < stars.size(); i++) stars.get(i).rank = i + 1;
    }

    /**
     * Passing !ascending as descending makes the two flags always disagree, so ascending alone
     * picks the order.
     */
    public static void sortSuperStars(List<SuperStarBean> stars, boolean ascending) { sortStars(stars, !ascending, ascending); }
    public static void updateSuperstars(List<SuperStarBean> stars, boolean descending, boolean ascending) { sortStars(stars, descending, ascending); }

    public static void saveSuperStars(FanFeedBean post, List<SuperStarBean> stars) {
        // The post keeps the given list instance itself, so later changes to that list show on the
        // post. Null arguments leave the post as it was.
        if (post != null && stars != null) post.superStarList = stars;
    }

    public static List<Long> getPostIds(List<FanFeedBean> posts) {
        List<Long> ids = new ArrayList<>();
        // Ids come in post order, duplicates included, and a null list gives an empty one.
        if (posts != null) for (FanFeedBean post : posts) ids.add(post.postId);
        return ids;
    }

    public static void applySuperstarMap(List<FanFeedBean> posts, LongSparseArray<List<SuperStarBean>> map) {
        if (posts == null || map == null) return;
        for (FanFeedBean post : posts) {
            List<SuperStarBean> stars = map.get(post.postId);
            // Posts with no entry in the map keep their current list instead of being cleared.
            if (stars != null) post.superStarList = stars;
        }
    }

    /** The superstar bars of a reply, keyed by post id. */
    public static HashMap<Long, List<SuperStarBean>> parseSuperstarBar(FanFeedSuperstarBarResponse response) {
        HashMap<Long, List<SuperStarBean>> map = new HashMap<>();
        // A null reply gives an empty map rather than null.
        if (response == null) return map;
        // The reply is iterated directly as a collection of bars. A bar without a post id cannot
        // be keyed and is skipped, and a later bar with the same id replaces the earlier one.
        for (FanFeedSuperstarList bar : response) {
            if (bar == null || bar.getPostId() == null) continue;
            List<SuperStarBean> stars = new ArrayList<>();
            if (bar.getSuperstarList() != null) {
                for (FanFeedSuperstar s : bar.getSuperstarList()) {
                    SuperStarBean bean = new SuperStarBean(bar.getPostId());
                    // Missing numbers default to 0, and the superfan flag is true only for an
                    // explicit TRUE.
                    bean.userId = s.getMemberAppProfileId() == null ? 0 : s.getMemberAppProfileId();
                    bean.starCount = s.getSuperstar() == null ? 0 : s.getSuperstar();
                    bean.userName = s.getNickName();
                    bean.userIcon = s.getUserIcon();
                    bean.isSuperFan = Boolean.TRUE.equals(s.getSuperfan());
                    bean.setLastCommentId(s.getLastCommentId());
                    stars.add(bean);
                }
            }
            // Each bar is sorted biggest first and ranked from 1 here, so users of the map get
            // ready-ranked lists. A bar with no superstars maps to an empty list.
            sortStars(stars, true, false);
            map.put(bar.getPostId(), stars);
        }
        return map;
    }

    public static HashMap<Long, List<SuperStarBean>> parseSuperStarMap(FanFeedSuperstarBarResponse response) { return parseSuperstarBar(response); }
    public static Map<Long, List<SuperStarBean>> toTopFansMap(FanFeedSuperstarBarResponse response) { return parseSuperstarBar(response); }

    /**
     * Holds the same content as parseSuperstarBar, copied into a LongSparseArray keyed by the same
     * ids, which is the form applySuperstarMap reads.
     */
    public static LongSparseArray<List<SuperStarBean>> toSuperstarMap(FanFeedSuperstarBarResponse response) {
        LongSparseArray<List<SuperStarBean>> array = new LongSparseArray<>();
        for (Map.Entry<Long, List<SuperStarBean>> e : parseSuperstarBar(response).entrySet()) {
            array.put(e.getKey(), e.getValue());
        }
        return array;
    }

    public static SuperStarBean toSuperStarBean(FeedStarUser user) {
        // A user without an id gives null, while other missing numbers become 0.
        if (user == null || user.getUserId() == null) return null;
        SuperStarBean bean = new SuperStarBean();
        bean.userId = user.getUserId();
        bean.postId = user.getPostId() == null ? 0 : user.getPostId();
        bean.starCount = user.getSuperstarCount() == null ? 0 : user.getSuperstarCount();
        bean.userName = user.getDisplayName();
        bean.userIcon = user.getPortraitUrl();
        bean.isSuperFan = Boolean.TRUE.equals(user.getSuperFan());
        bean.setLastCommentId(user.getLatestCommentId());
        return bean;
    }

    public static SuperStarBean toSuperStar(FeedStarUser user) { return toSuperStarBean(user); }

    /** An author standing for the user, for a comment shown before the server has it. */
    public static FeedStarUser buildMyAuthor(long postId) {
        // Only the name and icon of the bean returned by loadMyProfile are used. The id comes from
        // SysApplication.myUserId.
        SuperStarBean me = new SuperStarBean(postId).loadMyProfile();
        return new FeedStarUser().userId(SysApplication.myUserId).displayName(me.getUserName()).portraitUrl(me.getUserIcon());
    }

    // ---- fan-feed posts ----

    public static FanFeedBean toFanFeedBean(FanFeedPost post) {
        // A post without an id gives null, and toFanFeedBeans drops such posts.
        if (post == null || post.getPostId() == null) return null;
        FanFeedBean bean = new FanFeedBean();
        bean.postId = post.getPostId();
        bean.sharingLink = post.getSharingLink();
        bean.deepLink = post.getDeepLink();
        FanFeedUser user = post.getUser();
        if (user != null) {
            bean.userId = user.getMemberAppProfileId() == null ? 0 : user.getMemberAppProfileId();
            bean.userName = user.getDisplayName();
            bean.userIcon = user.getUserIcon();
            // isAvailable records whether the author is a superfan. When the user is missing, the
            // user fields stay untouched.
            bean.isAvailable = Boolean.TRUE.equals(user.getIsSuperfan());
        }
        FanFeedContent content = post.getContent();
        if (content != null) {
            bean.type = content.getType() == null ? 0 : content.getType();
            bean.article = content.getArticle();
            // The photo is read from the content's metadata JSON under the key photo, and is null
            // when absent or unparseable.
            bean.photo = getMetadataImageUrl(content.getMetadata());
        }
        bean.superstarCount = post.getSuperstarCount() == null ? 0 : post.getSuperstarCount();
        bean.commentCount = post.getCommentCount() == null ? 0 : post.getCommentCount();
        bean.createTime = post.getCreateTime() == null ? 0 : post.getCreateTime();
        return bean;
    }

    /** Beans of a page of posts; each remembers where the next page starts. */
    public static List<FanFeedBean> toFanFeedBeans(int start, List posts) {
        // The list is raw, so any element type is accepted. Elements that are not FanFeedPost, or
        // that have no id, are skipped.
        List<FanFeedBean> beans = new ArrayList<>();
        if (posts == null) return beans;
        for (int i = 0; i < posts.size(); i++) {
            Object o = posts.get(i);
            FanFeedBean bean = o instanceof FanFeedPost ? toFanFeedBean((FanFeedPost) o) : null;
            if (bean != null) {
                // Positions count raw elements, skipped ones included. With start 20, index 0 gets
                // 21 and index 2 gets 23 even if index 1 was dropped.
                bean.nextStartPosition = start + i + 1;
                beans.add(bean);
            }
        }
        return beans;
    }

    // ---- metadata ----

    static String metadata(String metadata, String key) {
        // Null or empty metadata returns null without parsing.
        if (TextUtils.isEmpty(metadata)) return null;
        try {
            // The null fallback and the empty check below make absent keys and empty values both
            // come back as null, and a parse failure is caught to the same result.
            String value = new JSONObject(metadata).optString(key, null);
            return TextUtils.isEmpty(value) ? null : value;
        } catch (Exception e) {
            return null;
        }
    }

    public static String getArticonName(String metadata) { return metadata(metadata, "articon"); }
    public static String parseArticon(String metadata) { return metadata(metadata, "articon"); }
    public static String getMetadataImageUrl(String metadata) { return metadata(metadata, "photo"); }

    /** The sticker (cartoon) address of a comment's macro arguments: the "value" of the entry whose "type" is "STICKER". */
    public static String getCartoonUrl(Map<String, Object> arguments) {
        Object url = null;
        // A null map is treated as empty. The loop visits every value and reassigns url on each
        // STICKER entry, so when several exist the last in the map's iteration order wins.
        for (Object value : arguments == null ? Collections.emptySet() : arguments.values()) {
            url = value instanceof Map && "STICKER".equals(((Map) value).get("type")) ? ((Map) value).get("value") : url;
        }
        // The raw value is turned into text and passed through ActivityUtils.getArticonUrl, and no
        // sticker gives null.
        return url == null ? null : ActivityUtils.getArticonUrl(String.valueOf(url));
    }

    /** The reply header's image: the sticker address of the comment's macro arguments. */
    public static String extractTarget(Map<String, Object> arguments) {
        return getCartoonUrl(arguments);
    }

    // ---- names and avatars ----

    /** The artist's name for the artist's own posts and comments, the user's name otherwise. */
    public static String getDisplayName(Boolean isArtist, long userId, String name) {
        // userId does not affect the result. A null isArtist counts as false, and a null name
        // becomes an empty string.
        if (Boolean.TRUE.equals(isArtist)) return SysApplication.getInstance().getString(R.string.notzz_name);
        return name == null ? "" : name;
    }

    public static String formatDisplayName(Boolean isArtist, long userId, String name) { return getDisplayName(isArtist, userId, name); }
    public static String formatFanName(Boolean isArtist, long userId, String name) { return getDisplayName(isArtist, userId, name); }
    public static String buildUserName(Boolean isArtist, long userId, String name) { return getDisplayName(isArtist, userId, name); }

    /** The avatar URL, or the default avatar when there is none. */
    public static String getAvatarUrl(Boolean isArtist, long userId, String url) {
        // A null or empty URL becomes a drawable-scheme string built from the default avatar's
        // resource id. The other arguments do not affect the result.
        return TextUtils.isEmpty(url) ? "drawable://" + R.drawable.default_avatar : url;
    }

    public static String getIconUrl(Boolean isArtist, long userId, String url) { return getAvatarUrl(isArtist, userId, url); }
    public static String buildPortraitUrl(Boolean isArtist, long userId, String url) { return getAvatarUrl(isArtist, userId, url); }
    public static String buildUserIconUrl(Boolean isArtist, long userId, String url) { return getAvatarUrl(isArtist, userId, url); }

    /** Whether the superfan (subscriber) icon shows next to a user. */
    public static boolean isSubIconShown(Boolean superFan, long userId) { return Boolean.TRUE.equals(superFan); }
    /**
     * These six aliases share isSubIconShown's rule: only an explicit TRUE shows the icon, and
     * userId is ignored.
     */
    public static boolean isSubIconVisible(Boolean superFan, long userId) { return isSubIconShown(superFan, userId); }
    public static boolean shouldShowSubIcon(Boolean superFan, long userId) { return isSubIconShown(superFan, userId); }
    public static boolean isBooster(Boolean superFan, long userId) { return isSubIconShown(superFan, userId); }
    public static boolean isBadgeVisible(Boolean superFan, long userId) { return isSubIconShown(superFan, userId); }
    public static boolean isFanBadgeVisible(Boolean superFan, long userId) { return isSubIconShown(superFan, userId); }
    public static boolean showSubBadge(Boolean superFan, long userId) { return isSubIconShown(superFan, userId); }
    /**
     * Compares the badge's text form: null, and values whose text is 0 or false, hide the badge.
     * Any other value, such as 1 or true, shows it.
     */
    public static boolean hasBadge(Object badge, long userId) { return badge != null && !"0".equals(String.valueOf(badge)) && !"false".equals(String.valueOf(badge)); }
    /**
     * A null or empty badge URL means no icon.
     */
    public static boolean hasSubIcon(String badgeUrl, long userId) { return !TextUtils.isEmpty(badgeUrl); }

    /** The name in bold, followed by the text when there is one. */
    public static CharSequence buildNameMessage(String name, String text) {
        SpannableStringBuilder sb = new SpannableStringBuilder(name == null ? "" : name);
        // The bold span covers only the name, because SPAN_EXCLUSIVE_EXCLUSIVE keeps it from
        // spreading over the space and text appended at its end.
        sb.setSpan(new StyleSpan(Typeface.BOLD), 0, sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // With no text, the result is just the bold name with no trailing space.
        if (!TextUtils.isEmpty(text)) sb.append(' ').append(text);
        return sb;
    }

    /**
     * All eight methods down to buildArticleText return buildNameMessage's result, so
     * buildArticleText bolds its prefix the same way.
     */
    public static CharSequence buildNameLabel(String name, String text) { return buildNameMessage(name, text); }
    public static CharSequence buildCommentText(String name, String text) { return buildNameMessage(name, text); }
    public static CharSequence formatCommentText(String name, String text) { return buildNameMessage(name, text); }
    public static CharSequence formatName(String name, String text) { return buildNameMessage(name, text); }
    public static CharSequence formatMessage(String name, String text) { return buildNameMessage(name, text); }
    public static CharSequence formatNameWithSuffix(String name, String text) { return buildNameMessage(name, text); }
    public static CharSequence buildTitle(String name, String text) { return buildNameMessage(name, text); }
    public static CharSequence buildArticleText(String prefix, String text) { return buildNameMessage(prefix, text); }

    /** The mention in the app's main colour. */
    public static CharSequence highlightMention(String mention) {
        SpannableStringBuilder sb = new SpannableStringBuilder(mention == null ? "" : mention);
        // The colour is read from resources on each call, and a null mention gives an empty
        // spannable.
        sb.setSpan(new ForegroundColorSpan(SysApplication.getInstance().getResources().getColor(R.color.main_color)),
                0, sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return sb;
    }

    /** A count, shortened to K or M when short is asked for. */
    public static String formatCount(int count, boolean shortForm) {
        // Dividing by 100000 and then by 10f keeps one truncated decimal: 1,234,567 becomes 12 and
        // then 1.2M, and 1,000,000 shows as 1.0M.
        if (shortForm && count >= 1000000) return (count / 100000) / 10f + "M";
        // Thousands work the same way: 1,599 becomes 15 and then 1.5K, truncated rather than
        // rounded, and 999,999 shows as 999.9K. Counts below 1000, or any count without shortForm,
        // come back as the plain number.
        if (shortForm && count >= 1000) return (count / 100) / 10f + "K";
        return String.valueOf(count);
    }

    public static String formatStarCount(int count, boolean shortForm) { return formatCount(count, shortForm); }
    public static String formatSuperstar(int count, boolean shortForm) { return formatCount(count, shortForm); }

    /** The boost target value that analytics logs: the stars of a boost. */
    public static long toTarget(int stars) { return stars; }

    // ---- links ----

    public static boolean isWebUrl(String link) {
        return link != null && (link.toLowerCase().startsWith("http://") || link.toLowerCase().startsWith("https://"));
    }

    public static boolean isHttpLink(String link) { return isWebUrl(link); }

    /** An in-app link: a scheme of its own, not a web page. */
    public static boolean isDeepLink(String link) {
        // Any text containing :// that is not an http or https address counts, such as a custom
        // app scheme. Plain text without :// does not.
        return !TextUtils.isEmpty(link) && link.contains("://") && !isWebUrl(link);
    }

    public static boolean isFanFeedLink(String link) {
        // Only deep links reach DeepLinkParser, and the parsed type must be exactly fanfeed.
        return isDeepLink(link) && "fanfeed".equals(DeepLinkParser.parseDeepLink2(link).type);
    }

    public static boolean isFeedLink(String link) {
        // Same test, with the parsed type required to be exactly feed.
        return isDeepLink(link) && "feed".equals(DeepLinkParser.parseDeepLink2(link).type);
    }

    /**
     * Only null, empty or whitespace-only text is invalid, and no scheme or format is checked. The
     * four aliases below share this rule.
     */
    public static boolean isValidLink(String link) { return link != null && !link.trim().isEmpty(); }
    public static boolean isValidDeepLink(String link) { return isValidLink(link); }
    public static boolean isOpenableLink(String link) { return isValidLink(link); }
    public static boolean hasDeepLink(String link) { return isValidLink(link); }
    public static boolean isNotBlank(String link) { return isValidLink(link); }

    // ---- sharing ----

    public static void shareLink(Context context, String link) {
        // An empty link starts nothing.
        if (TextUtils.isEmpty(link)) return;
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, link);
        // A null title leaves the chooser with the system's default title.
        Intent chooser = Intent.createChooser(intent, null);
        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK; without
        // it Android throws.
        if (!(context instanceof Activity)) chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
    }

    public static void shareUrl(Context context, String link) { shareLink(context, link); }
    public static void shareToSocial(Context context, String link) { shareLink(context, link); }

    /** Shares the sharing link of a cached fan-feed post. */
    public static void sharePost(Context context, long postId, long userId, String userName) {
        FanFeedBean post = SysApplication.getInstance().getFanFeed(postId);
        // Only postId picks the link. A post missing from the cache, or one without a sharing
        // link, shares nothing.
        if (post != null) shareLink(context, post.sharingLink);
    }

    // ---- boost popup and intros ----

    /** A popup holding the boost buttons (to first, all credit, one star). */
    public static PopupWindow createBoostPopup(Activity activity) {
        View view = LayoutInflater.from(activity).inflate(R.layout.notzz_comment_super_bar, null);
        // The final true makes the popup focusable, so it takes key and touch focus while shown.
        PopupWindow popup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setOutsideTouchable(true);
        // On older platform versions a PopupWindow ignores outside touches unless it has a
        // background, so the background is set together with outside-touchable.
        popup.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        return popup;
    }

    /** Explains superstars once; its button goes on with the listener. */
    public static void showSuperstarIntro(Activity activity, final View.OnClickListener listener) {
        DialogUtil.showConfirmDialog(activity, activity.getString(R.string.superstar_intro),
                activity.getString(android.R.string.ok), new ConfirmCallback() {
                    @Override
                    public void onConfirm() {
                        // The listener receives a null view, so its onClick must not use the view
                        // argument.
                        listener.onClick(null);
                    }
                });
    }

    public static void showSuperstarExplain(Activity activity, View.OnClickListener listener) { showSuperstarIntro(activity, listener); }
    public static void showFirstStarDialog(Activity activity, View.OnClickListener listener) { showSuperstarIntro(activity, listener); }
    public static void showBoostDialog(Activity activity, View.OnClickListener listener) { showSuperstarIntro(activity, listener); }

    // ---- purchase analytics ----

    public static void trackIapSuccess(String source) {
        // Flushing right after logging asks the tracker to send the event now rather than with a
        // later batch.
        AmplitudeTracker.logProperty("IAP_Success", source);
        AmplitudeTracker.flush();
    }

    public static void logIapSuccess(String source) { trackIapSuccess(source); }
    public static void logPurchase(String source) { trackIapSuccess(source); }
    public static void onPurchaseSuccess(String source) { trackIapSuccess(source); }
}
