/*
 * Starts the app's activities for feed posts, fan feed posts, their comments, replies and star
 * boards, with a login step first when the user is not logged in. Each launch except runWithLogin
 * calls buildIntentWithLogin, adds its id and option extras to the returned intent, and starts it.
 * When the user is logged out, that intent is the login screen's intent. It is also the intent
 * held by the PendingLaunch stored in SysApplication's pendingLoginCallback, so the extras travel
 * to the target when that callback's execute() runs. The overloads that take an object first
 * record the post or comment on SysApplication, then call the overload that takes an id. Option
 * maps use the string keys "source", "mentionUserId", "mentionName", "zoomVideoToSmall" and
 * "isPopupKeyboard".
 */
package mobi.quarador.music.standard.util;

import android.content.Context;
import android.content.Intent;

import com.talmetec.Source;

import io.swagger.client.fanfeed.model.FanFeedComment;
import io.swagger.client.feed.model.FeedComment;

import java.util.HashMap;
import java.util.Map;

import mobi.quarador.music.api.EntryType;
import mobi.quarador.music.standard.CommentActivity;
import mobi.quarador.music.standard.CommentReplyActivity;
import mobi.quarador.music.standard.FanFeedCommentActivity;
import mobi.quarador.music.standard.FanFeedReplyActivity;
import mobi.quarador.music.standard.LoginActivity;
import mobi.quarador.music.standard.NotzzSinglePageActivity;
import mobi.quarador.music.standard.StarBoardActivity;
import mobi.quarador.music.standard.application.AppCallback;
import mobi.quarador.music.standard.application.SysApplication;
import mobi.quarador.music.standard.domain.FanFeedBean;
import mobi.quarador.music.standard.domain.FeedPostBean;
import mobi.quarador.music.standard.util.config.ConfigStore;

/**
 * Has no fields and every method is static; the shared state it touches lives on SysApplication
 * and ConfigStore.
 */
public final class ActivityLauncher {

    /**
     * Returns an intent for the target activity, or, when not logged in, an intent for the
     * login screen that opens the target activity once the login is done.
     */
    public static Intent buildIntentWithLogin(Context paramContext, Class<?> paramClass, EntryType paramEntryType)
    {
        Intent localIntent3;
        // isLoggedIn is read once, while the intent is built; a login that finishes later does not
        // change which intent was returned.
        if (!SysApplication.isLoggedIn)
        {
            Intent localIntent1 = new Intent(paramContext, LoginActivity.class);
            String extra = "EXTRA_ENTRY_TYPE";
            // A null entry type becomes TYPE_NONE so that ordinal() has a value to read. The extra
            // holds the constant's position in EntryType, so reordering its constants changes the
            // number sent to the login screen.
            if (paramEntryType == null) paramEntryType = EntryType.TYPE_NONE;
            int value = paramEntryType.ordinal();
            // putExtra returns the same Intent object, so localIntent2 is localIntent1. Extras
            // that callers add after this method returns therefore land on the intent stored in
            // the PendingLaunch below.
            Intent localIntent2 = localIntent1.putExtra(extra, value);
            SysApplication localBaseOSApplication = SysApplication.getInstance();
            PendingLaunch localPendingLaunch = new PendingLaunch(paramContext, localIntent2, paramClass);
            // Overwrites any earlier pending callback, so only the latest logged-out launch is
            // kept.
            localBaseOSApplication.pendingLoginCallback = localPendingLaunch;
            localIntent3 = localIntent2;
        }
        else
        {
            // Drops any callback left over from an earlier logged-out launch.
            SysApplication.getInstance().pendingLoginCallback = null;
            localIntent3 = new Intent(paramContext, paramClass);
        }
        return localIntent3;
    }

    public static void openFanFeedComments(Context paramContext, FanFeedBean paramFanFeedBean, HashMap<String, Object> paramHashMap)
    {
        // A null post is ignored. Otherwise the post becomes the current fan feed before the id
        // overload runs, so it is stored even when the context is null and nothing starts.
        if (paramFanFeedBean == null) {

        } else {
            SysApplication.getInstance().setCurrentFanFeed(paramFanFeedBean);
            long l = paramFanFeedBean.postId;
            openFanFeedComments(paramContext, l, paramHashMap);
        }
    }

    public static void openFanFeedComments(Context paramContext, long paramLong, HashMap<String, Object> paramHashMap)
    {
        if (paramContext == null) {

        } else {
            Intent localIntent1 = buildIntentWithLogin(paramContext, FanFeedCommentActivity.class, EntryType.TYPE_FANFEED);
            String str1 = "fanFeedId";
            Intent localIntent2 = localIntent1.putExtra(str1, paramLong);
            if (paramHashMap != null) {
                if (paramHashMap.containsKey("source")) {
                    String key = "source";
                    // The cast requires "source" to hold a String; a null value goes through as a
                    // null extra.
                    String value = (String) paramHashMap.get("source");
                    localIntent2.putExtra(key, value);
                }

                // A mention is sent only when both mention keys are present and the name is
                // non-null. The id must then be a non-null Long for the unboxing cast.
                // zoomVideoToSmall is forced to true, so any "zoomVideoToSmall" entry in the map
                // is ignored in this case.
                if (paramHashMap.containsKey("mentionUserId") && paramHashMap.containsKey("mentionName")
                        && paramHashMap.get("mentionName") != null) {
                    long mentionUserId = (Long) paramHashMap.get("mentionUserId");
                    localIntent2.putExtra("mentionUserId", mentionUserId);
                    String mentionName = (String) paramHashMap.get("mentionName");
                    localIntent2.putExtra("mentionName", mentionName);
                    localIntent2.putExtra("zoomVideoToSmall", true);
                } else if (paramHashMap.containsKey("zoomVideoToSmall")) {
                    // Reached only without a full mention; the value must be a non-null Boolean.
                    boolean zoomVideoToSmall = (Boolean) paramHashMap.get("zoomVideoToSmall");
                    localIntent2.putExtra("zoomVideoToSmall", zoomVideoToSmall);
                }
            }
            paramContext.startActivity(localIntent2);
        }
    }

    public static void openFanFeedCommentReply(Context paramContext, FanFeedComment paramFanFeedComment)
    {
        if (paramContext == null) {

        } else if (paramFanFeedComment == null) {

        } else {
            // Stored on SysApplication before opening; the reply screen receives only the two ids
            // and no source.
            SysApplication.getInstance().currentFanFeedComment = paramFanFeedComment;
            long postId = paramFanFeedComment.getPostId();
            long commentId = paramFanFeedComment.getCommentId();
            openFanFeedReply(paramContext, postId, commentId, (Source) null);
        }
    }

    public static void openFanFeedReply(Context paramContext, long paramLong1, long paramLong2, Source paramSource)
    {
        StringBuilder sb = new StringBuilder("openFanFeedReply fanFeedId: ").append(paramLong1).append(", fanFeedCommentId: ").append(paramLong2);
        if (paramContext == null) {

        } else {
            // Passing null as the entry type makes the login intent carry TYPE_NONE when the user
            // is logged out.
            Intent localIntent1 = buildIntentWithLogin(paramContext, FanFeedReplyActivity.class, null);
            String str1 = "fanFeedId";
            Intent localIntent2 = localIntent1.putExtra(str1, paramLong1);
            String str2 = "fanFeedCommentId";
            Intent localIntent3 = localIntent2.putExtra(str2, paramLong2);
            // The source is sent as its toString() text; a null source adds no extra.
            if (paramSource != null) {
                String key = "source";
                String value = paramSource.toString();
                localIntent3.putExtra(key, value);
            }
            paramContext.startActivity(localIntent3);

        }
    }

    public static void openFanFeedStarBoard(Context paramContext, FanFeedBean paramFanFeedBean)
    {
        if (paramFanFeedBean == null) {

        } else {
            long l1 = paramFanFeedBean.postId;
            long l2 = 0;
            // Ids of zero or below are ignored and the post is not made current; a postId of 0
            // does nothing.
            if (l1 <= l2) {

            } else {
                // The current fan feed is set before the context check, so it changes even when no
                // activity starts.
                SysApplication.getInstance().setCurrentFanFeed(paramFanFeedBean);
                if (paramContext == null) {

                } else {
                    Intent localIntent1 = buildIntentWithLogin(paramContext, StarBoardActivity.class, null);
                    String str = "fanFeedId";
                    // Uses the key "fanFeedId"; openFeedStarBoard starts the same
                    // StarBoardActivity with the key "feedId" instead.
                    Intent localIntent2 = localIntent1.putExtra(str, l1);
                    paramContext.startActivity(localIntent2);
                }
            }
        }
    }

    public static void openNotzzPage(Context paramContext, long paramLong, boolean paramBoolean)
    {
        if (paramContext == null) {

        } else {
            Intent localIntent1 = buildIntentWithLogin(paramContext, NotzzSinglePageActivity.class, null);
            String str1 = "postId";
            Intent localIntent2 = localIntent1.putExtra(str1, paramLong);
            String str2 = "isPopupSuperstarExplain";
            Intent localIntent3 = localIntent2.putExtra(str2, paramBoolean);
            paramContext.startActivity(localIntent3);

        }
    }

    public static void openFeedComments(Context paramContext, FeedPostBean paramFeedPostBean, HashMap<String, Object> paramHashMap) {
        if (paramFeedPostBean == null) {
        } else {
            // The post becomes SysApplication's currentPost before the id overload runs; a null
            // post is ignored.
            SysApplication.getInstance().currentPost = paramFeedPostBean;
            long l = paramFeedPostBean.getPostId();
            openFeedComments(paramContext, l, paramHashMap);
        }
    }

    public static void openFeedComments(Context paramContext, long paramLong, HashMap<String, Object> paramHashMap)
    {
        if (paramContext == null) {
        } else {
            Intent localIntent1 = buildIntentWithLogin(paramContext, CommentActivity.class, EntryType.TYPE_FEED_CONTENT);
            String key = "postId";
            Intent localIntent2 = localIntent1.putExtra(key, paramLong);
            if (paramHashMap != null) {
                if (paramHashMap.containsKey("source")) {
                    // Unlike the fan feed version, values go through String.valueOf, so any type
                    // is accepted and a null value is sent as the text "null".
                    String source = String.valueOf(paramHashMap.get("source"));
                    localIntent2.putExtra("source", source);
                }
                // Same mention rule as openFanFeedComments: both keys and a non-null name are
                // required, the id must be a non-null Long, and zoomVideoToSmall is forced to
                // true.
                if (paramHashMap.containsKey("mentionUserId") && paramHashMap.containsKey("mentionName")
                        && paramHashMap.get("mentionName") != null) {
                    long mentionUserId = (Long) paramHashMap.get("mentionUserId");
                    localIntent2.putExtra("mentionUserId", mentionUserId);
                    String mentionName = String.valueOf(paramHashMap.get("mentionName"));
                    localIntent2.putExtra("mentionName", mentionName);
                    localIntent2.putExtra("zoomVideoToSmall", true);
                } else if (paramHashMap.containsKey("zoomVideoToSmall")) {
                    boolean zoomVideoToSmall = (Boolean) paramHashMap.get("zoomVideoToSmall");
                    localIntent2.putExtra("zoomVideoToSmall", zoomVideoToSmall);
                }
                // Read whether or not a mention was sent; the value must be a non-null Boolean.
                if (paramHashMap.containsKey("isPopupKeyboard")) {
                    boolean isPopupKeyboard = (Boolean) paramHashMap.get("isPopupKeyboard");
                    localIntent2.putExtra("isPopupKeyboard", isPopupKeyboard);
                }
            }

            // Puts the pair 1 → 1 into ConfigStore's shared values map. This happens whether the
            // comment screen or the login screen is about to start, and openFeedStarBoard writes
            // the same pair.
            ConfigStore localUnitTestConfigStore1 = ConfigStore.getInstance();
            Map localMap1 = localUnitTestConfigStore1.values;
            Integer localInteger1 = Integer.valueOf(1);
            Integer localInteger2 = Integer.valueOf(1);
            localMap1.put(localInteger1, localInteger2);
            paramContext.startActivity(localIntent2);
        }
    }

    public static void openFeedCommentReply(Context paramContext, FeedComment paramFeedComment, HashMap<String, Object> paramHashMap)
    {
        if (paramContext == null) {

        } else if (paramFeedComment == null) {

        } else {
            // Stored as SysApplication's currentComment before the ids are passed on; the option
            // map is forwarded unchanged.
            SysApplication.getInstance().currentComment = paramFeedComment;
            long postId = paramFeedComment.getPostId();
            long commentId = paramFeedComment.getCommentId();
            openFeedReply(paramContext, postId, commentId, paramHashMap);

        }
    }

    public static void openFeedReply(Context paramContext, long paramLong1, long paramLong2, HashMap<String, Object> paramHashMap)
    {
        StringBuilder sb = new StringBuilder("openFeedReply postId: ").append(paramLong1).append(", commentId: ").append(paramLong2);
        if (paramContext == null) {

        } else {
            Intent localIntent1 = buildIntentWithLogin(paramContext, CommentReplyActivity.class, null);
            String str1 = "postId";
            Intent localIntent2 = localIntent1.putExtra(str1, paramLong1);
            String str2 = "commentId";
            Intent localIntent3 = localIntent2.putExtra(str2, paramLong2);
            if (paramHashMap != null) {
                if (paramHashMap.containsKey("source")) {
                    String source = String.valueOf(paramHashMap.get("source"));
                    localIntent3.putExtra("source", source);
                }
                // A mention needs both keys and a non-null name, as elsewhere. Unlike
                // openFeedComments, a mention here does not set zoomVideoToSmall, and a
                // "zoomVideoToSmall" entry is not read at all.
                if (!paramHashMap.containsKey("mentionUserId") || !paramHashMap.containsKey("mentionName")) {

                } else {
                    if (paramHashMap.get("mentionName") != null) {
                        long mentionUserId = (Long) paramHashMap.get("mentionUserId");
                        localIntent3.putExtra("mentionUserId", mentionUserId);
                        String mentionName = String.valueOf(paramHashMap.get("mentionName"));
                        localIntent3.putExtra("mentionName", mentionName);
                    } else {

                    }
                }
                if (paramHashMap.containsKey("isPopupKeyboard")) {
                    boolean isPopupKeyboard = (Boolean) paramHashMap.get("isPopupKeyboard");
                    localIntent3.putExtra("isPopupKeyboard", isPopupKeyboard);
                }
            }
            paramContext.startActivity(localIntent3);
        }
    }

    public static void launchActivity(Context paramContext, Class<?> paramClass, EntryType paramEntryType)
    {
        if (paramContext == null) {

        } else {
            // General form: any activity class goes through the same login step and entry type,
            // with no extras added.
            Intent localIntent = buildIntentWithLogin(paramContext, paramClass, paramEntryType);
            paramContext.startActivity(localIntent);
        }
    }

    public static void openFeedStarBoard(Context paramContext, FeedPostBean paramFeedPostBean)
    {
        if (paramFeedPostBean == null) {

        } else {
            long l1 = paramFeedPostBean.getPostId();
            long l2 = 0;
            // Ids of zero or below are ignored, as in openFanFeedStarBoard.
            if (l1 <= l2) {
            } else {
                // The post is made current and the ConfigStore pair 1 → 1 is written before the
                // intent is built.
                SysApplication.getInstance().currentPost = paramFeedPostBean;
                ConfigStore.getInstance().values.put(1, 1);
                Intent localIntent1 = buildIntentWithLogin(paramContext, StarBoardActivity.class, null);
                String str = "feedId";
                Intent localIntent2 = localIntent1.putExtra(str, l1);
                paramContext.startActivity(localIntent2);

            }
        }
    }

    /**
     * Runs a callback behind the login step instead of starting an activity. When the user is
     * logged in, the callback runs at once on the calling thread, and a null callback is skipped.
     * When logged out, the callback is stored as pendingLoginCallback and the login screen opens
     * with the entry type.
     */
    public static void runWithLogin(Context paramContext, EntryType paramEntryType, AppCallback paramAppCallback) {
        if (SysApplication.isLoggedIn) {
            if (paramAppCallback != null) {
                paramAppCallback.execute();
            }
            else {
                return;
            }
        } else if (paramContext == null) {
            // With no context the callback is returned from without being stored.
            return;
        } else {
            // A null callback is stored as well, which clears any earlier pending one.
            SysApplication.getInstance().pendingLoginCallback = paramAppCallback;
            Intent localIntent1 = new Intent(paramContext, LoginActivity.class);
            String key = "EXTRA_ENTRY_TYPE";
            if (paramEntryType == null) {
                paramEntryType = EntryType.TYPE_NONE;
            }
            int entryType = paramEntryType.ordinal();
            Intent localIntent2 = localIntent1.putExtra(key, entryType);
            paramContext.startActivity(localIntent2);

        }
    }
    // The names callers use for the launches above.

    public static void openFeedSingle(Context context, long postId, boolean popupExplain) { openNotzzPage(context, postId, popupExplain); }
    public static void openFeedComment(Context context, long postId, HashMap<String, Object> extras) { openFeedComments(context, postId, extras); }
    public static void openFeedCommentsById(Context context, long postId, HashMap<String, Object> extras) { openFeedComments(context, postId, extras); }
    /**
     * Takes a FeedPostBean, so the post also becomes SysApplication's currentPost.
     */
    public static void openSinglePost(Context context, FeedPostBean post, HashMap<String, Object> extras) { openFeedComments(context, post, extras); }
    public static void launchPostDetail(Context context, FeedPostBean post, HashMap<String, Object> extras) { openFeedComments(context, post, extras); }
    public static void openComment(Context context, FeedComment comment, HashMap<String, Object> extras) { openFeedCommentReply(context, comment, extras); }
    public static void openPostComments(Context context, FanFeedBean post, HashMap<String, Object> extras) { openFanFeedComments(context, post, extras); }
    public static void openFanFeedPost(Context context, FanFeedBean post, HashMap<String, Object> extras) { openFanFeedComments(context, post, extras); }
    public static void openFeed(Context context, FanFeedBean post, HashMap<String, Object> extras) { openFanFeedComments(context, post, extras); }
    public static void openFanFeedComment(Context context, long postId, HashMap<String, Object> extras) { openFanFeedComments(context, postId, extras); }
    public static void openFanFeedFans(Context context, FanFeedBean post) { openFanFeedStarBoard(context, post); }
    public static void openStarBoard(Context context, FanFeedBean post) { openFanFeedStarBoard(context, post); }
    /**
     * Java picks between the openStarBoard overloads by the static type of the post argument; a
     * bare null literal does not compile because both overloads match it.
     */
    public static void openStarBoard(Context context, FeedPostBean post) { openFeedStarBoard(context, post); }
    public static void launchLogin(Context context, EntryType entryType, AppCallback callback) { runWithLogin(context, entryType, callback); }
    public static void launchWithLogin(Context context, EntryType entryType, AppCallback callback) { runWithLogin(context, entryType, callback); }
    public static void startLogin(Context context, EntryType entryType, AppCallback callback) { runWithLogin(context, entryType, callback); }
    public static void launch(Context context, Class<?> target, EntryType entryType) { launchActivity(context, target, entryType); }
    public static void startWithEntryType(Context context, Class<?> target, EntryType entryType) { launchActivity(context, target, entryType); }
}
