/*
 * Holds the app's remote settings as one shared object. apply() copies a JSON document into typed
 * holder objects, giving each missing key a default, and the rest of the app reads those holders
 * through public fields and getters. The constructor applies an empty document, so every value has
 * its default before any file or network copy exists. load() applies the copy kept in config.txt
 * on the calling thread, then a background thread fetches a fresh document and, only if it parses,
 * applies it and overwrites the kept copy; fetch, readFile and writeFile are also used by
 * AdConfigCache.
 */
package mobi.quarador.music.config;

import android.content.Context;
import android.util.Log;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import org.json.JSONObject;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.ByteArrayOutputStream;

import mobi.quarador.music.standard.application.SysApplication;
import mobi.quarador.music.standard.environment.EnvironmentManager;

/**
 * The app's remote configuration (app_config.json of the config host). The last copy is kept in
 * the file config.txt and read at start; load() fetches a fresh copy in the background.
 * The screens reach the one config under the names instance, current, config, settings, features.
 */
public final class AppConfig {
    private static final String TAG = "AppConfig";
    static final String FILE = "config.txt";

    // set up before instance, whose constructor fills it
    public static final VideoLimits videoLimits = new VideoLimits();
    public static final AppConfig instance = new AppConfig();
    /**
     * current, config, settings and features all refer to the same object as instance, so a value
     * set through one name is seen through all of them.
     */
    public static final AppConfig current = instance;
    public static final AppConfig config = instance;
    public static final AppConfig settings = instance;
    public static final AppConfig features = instance;

    /**
     * May be set before load(); when null, load() falls back to the application context.
     */
    public Context context;
    /**
     * Root of the last applied document, replaced by every apply.
     */
    private JSONObject json = new JSONObject();

    public final SubscriptionConfig subscription = new SubscriptionConfig();
    public final Toggle superfan = new Toggle();
    /**
     * Same object as superfan, not a copy.
     */
    public final Toggle superFan = superfan;
    public final Toggle superfanPost = new Toggle();
    public final Toggle pushConfig = new Toggle();
    public boolean hideFanStarCount;
    public boolean showNoCreditDialog = true;
    public final FanFeed fanFeed = new FanFeed();
    /**
     * fanFeedConfig and FanFeedConfig both refer to fanFeed itself.
     */
    public final FanFeed fanFeedConfig = fanFeed;
    public final FanFeed FanFeedConfig = fanFeed;
    public final Ads feedAds = new Ads();
    public final Ads videoAds = new Ads();
    public final Interval commentCoolDown = new Interval();
    public final Interval postInterval = new Interval();
    public final SkuConfig skuConfig = new SkuConfig();
    public final EventConfig eventConfig = new EventConfig();
    public final EmojiConfig emojiConfig = new EmojiConfig();
    public final ClientConfig clientConfig = new ClientConfig();
    public final CheckVersion checkVersion = new CheckVersion();
    public final Notification notification = new Notification();
    public final Promotion promotion = new Promotion();

    /**
     * Applying an empty document sets every field to its default, so readers never see unset
     * values before load().
     */
    private AppConfig() {
        apply(new JSONObject());
    }

    /** Reads the kept copy, then fetches the current one from the config host. */
    public void load() {
        if (context == null) {
            context = SysApplication.getAppContext();
        }
        // Without any context there is no file access, so nothing is read or fetched.
        if (context == null) {
            return;
        }
        // The kept copy is applied first, so the last run's values are in effect while the network
        // fetch runs.
        String saved = readFile(context, FILE);
        if (saved != null) {
            parse(saved);
        }
        final Context ctx = context;
        new Thread(new Runnable() {
            @Override
            public void run() {
                String body = fetch(EnvironmentManager.getAppConfigUrl(true));
                // Only a body that parses replaces config.txt, so a failed or malformed fetch
                // never overwrites the last good copy.
                if (body != null && parse(body)) {
                    writeFile(ctx, FILE, body);
                }
            }
        }, "AppConfigLoader").start();
    }

    /** Applies a config document; false when it is not valid JSON. */
    public synchronized boolean parse(String body) {
        try {
            // The JSONObject constructor throws before apply runs, so a bad document leaves every
            // previous value in place.
            apply(new JSONObject(body));
            return true;
        } catch (Exception e) {
            Log.w(TAG, "bad config: " + e);
            return false;
        }
    }

    /**
     * Not synchronized itself; it runs only from the constructor and from the synchronized parse.
     */
    private void apply(JSONObject root) {
        json = root;
        // sub returns an empty object for a missing section, so every opt call below falls back to
        // its default instead of failing.
        JSONObject misc = sub(root, "misc");
        JSONObject fan = sub(root, "fanfeed");
        JSONObject sub = sub(root, "subscription");
        JSONObject emoji = sub(root, "emoji");
        JSONObject ads = sub(root, "ads");
        JSONObject event = sub(root, "event");
        subscription.json = sub;
        // One key, enable in the subscription section, drives subscription.enabled,
        // superfan.enabled and skuConfig.enabled alike.
        subscription.enabled = sub.optBoolean("enable", false);
        superfan.enabled = sub.optBoolean("enable", false);
        superfanPost.enabled = fan.optBoolean("superfan_post", false);
        // Push stays on unless the notification section sets enable to false.
        pushConfig.enabled = sub(root, "notification").optBoolean("enable", true);
        hideFanStarCount = fan.optBoolean("hide_star_count", false);
        showNoCreditDialog = misc.optBoolean("show_no_credit_dialog", true);
        fanFeed.json = fan;
        fanFeed.autoBoostEnabled = fan.optBoolean("auto_boost", false);
        fanFeed.showNoStarsDialog = fan.optBoolean("show_no_stars_dialog", true);
        fanFeed.hideStarCount = fan.optBoolean("hide_star_count", false);
        fanFeed.hideOtherStarCounts = fan.optBoolean("hide_other_star_counts", false);
        // post_interval feeds both postInterval and the fanFeed limits, with different defaults:
        // with no section, postInterval gets cool-down 10000 and cooling 30000, while
        // fanFeedIntervalTime is 60000 and fanFeedCoolingTime is 7200000.
        JSONObject post = sub(root, "post_interval");
        postInterval.set(post);
        fanFeed.fanFeedLimitPost = post.optInt("content_limit", 5);
        fanFeed.fanFeedIntervalTime = post.optInt("cool_down_time", 60000);
        fanFeed.fanFeedCoolingTime = post.optInt("content_limit_cooling_time", 7200000);
        commentCoolDown.set(sub(root, "comment_interval"));
        feedAds.placementId = ads.optString("feed_placement_id", "");
        // Both video ad fields receive the same value.
        videoAds.placementId = videoAds.videoPlacementId = ads.optString("video_placement_id", "");
        skuConfig.enabled = sub.optBoolean("enable", false);
        skuConfig.visible = sub.optBoolean("enable_subscription_button", false);
        skuConfig.subsData = sub.optString("subsSku", "");
        eventConfig.baseInterval = event.optInt("base_interval", 10);
        eventConfig.flushDuration = event.optInt("flush_duration", 30);
        emojiConfig.json = emoji;
        emojiConfig.enabled = emoji.optInt("is_open", 0);
        emojiConfig.emojiUrl = emoji.optString("widget_link", "");
        clientConfig.json = misc;
        clientConfig.spotifyClientId = misc.optString("spotify_client_id", "");
        clientConfig.locationEnabled = misc.optInt("enable_location_permission", 0);
        clientConfig.liveEnabled = misc.optInt("goLiveEnable", 0);
        checkVersion.json = sub(root, "check_version");
        notification.json = sub(root, "notification");
        promotion.json = sub(root, "promotion");
        JSONObject video = sub(root, "video_limits");
        // Falls back first to the fanfeed video_upload_sec, then to 30: with no video_limits and
        // video_upload_sec 45, standard becomes 45; with neither key it becomes 30.
        videoLimits.standard.maxDuration = video.optInt("standard", fan.optInt("video_upload_sec", 30));
        videoLimits.premium.maxDuration = video.optInt("premium", 60);
    }

    public ClientConfig getMiscConfig() {
        return clientConfig;
    }

    public FanFeed getFanfeedConfig() {
        return fanFeed;
    }

    public Interval getPostIntervalConfig() {
        return postInterval;
    }

    public EmojiConfig getEmojiConfig() {
        return emojiConfig;
    }

    public SubscriptionConfig getSubscriptionConfig() {
        return subscription;
    }

    public Interval getCommentIntervalConfig() {
        return commentCoolDown;
    }

    public AppConfig getVersionSettings() {
        return this;
    }

    public CheckVersion getCheckVersion() {
        return checkVersion;
    }

    public Notification getNotificationConfig() {
        return notification;
    }

    public Promotion getPromotionConfig() {
        return promotion;
    }

    /**
     * Never returns null, which lets apply chain opt calls on any section.
     */
    static JSONObject sub(JSONObject root, String key) {
        JSONObject o = root.optJSONObject(key);
        return o == null ? new JSONObject() : o;
    }

    /**
     * Blocking call, so it must run off the main thread, as load does. A non-success status closes
     * the body and returns null; an exception is logged and also returns null.
     */
    static String fetch(String url) {
        try {
            Response response = SysApplication.getInstance().getHttpClient()
                    .newCall(new Request.Builder().url(url).build()).execute();
            if (!response.isSuccessful()) {
                response.body().close();
                return null;
            }
            return response.body().string();
        } catch (Exception e) {
            Log.w(TAG, "fetch failed " + url + ": " + e);
            return null;
        }
    }

    /**
     * A missing file throws inside the try and returns null. All bytes are collected before
     * decoding, so a multi-byte character split across two 4096-byte reads still decodes
     * correctly.
     */
    static String readFile(Context context, String name) {
        try (InputStream in = context.openFileInput(name)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toString("UTF-8");
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * MODE_PRIVATE replaces any earlier content; a failed write is only logged, and the values
     * already applied stay in use.
     */
    static void writeFile(Context context, String name, String body) {
        try (FileOutputStream out = context.openFileOutput(name, Context.MODE_PRIVATE)) {
            out.write(body.getBytes("UTF-8"));
        } catch (Exception e) {
            Log.w(TAG, "cannot keep " + name + ": " + e);
        }
    }

    /**
     * enabled is set by apply; SubscriptionConfig extends this class.
     */
    public static class Toggle {
        public boolean enabled;
    }

    /**
     * isEnabled returns the flag copied at apply, while the two other getters read the kept
     * subscription section on each call.
     */
    public static final class SubscriptionConfig extends Toggle {
        JSONObject json = new JSONObject();

        public boolean isEnabled() {
            return enabled;
        }

        public String getSubsSku() {
            return json.optString("subsSku", "");
        }

        public boolean isSubscriptionButtonEnabled() {
            return json.optBoolean("enable_subscription_button", false);
        }
    }

    public static final class FanFeed {
        JSONObject json = new JSONObject();
        public boolean autoBoostEnabled, showNoStarsDialog, hideStarCount, hideOtherStarCounts;
        public int fanFeedLimitPost, fanFeedIntervalTime, fanFeedCoolingTime;

        /**
         * Both read the fanfeed section kept at apply on each call, with defaults 15 and 30.
         */
        public int getVideoRecordSec() {
            return json.optInt("video_record_sec", 15);
        }

        public int getVideoUploadSec() {
            return json.optInt("video_upload_sec", 30);
        }
    }

    /**
     * feedAds gets only placementId; videoAds gets both fields with the same value.
     */
    public static final class Ads {
        public String placementId = "";
        public String videoPlacementId = "";
    }

    /** A posting/commenting rate limit (times in milliseconds). */
    public static final class Interval {
        public int intervalCoolDownTime, intervalContextTime, coolingTime, coolDownLimitContent;

        /**
         * Each key defaults on its own: {"cool_down_time":5000} gives cool-down 5000, content
         * limit 5, same-content 60000 and cooling 30000.
         */
        void set(JSONObject o) {
            intervalCoolDownTime = o.optInt("cool_down_time", 10000);
            coolDownLimitContent = o.optInt("content_limit", 5);
            intervalContextTime = o.optInt("same_content_time", 60000);
            coolingTime = o.optInt("content_limit_cooling_time", 30000);
        }

        public int getCoolDownTime() {
            return intervalCoolDownTime;
        }

        public int getContentLimit() {
            return coolDownLimitContent;
        }

        public int getSameContentTime() {
            return intervalContextTime;
        }

        public int getContentLimitCoolingTime() {
            return coolingTime;
        }
    }

    public static final class SkuConfig {
        public boolean enabled, visible;
        public String subsData = "";
    }

    public static final class EventConfig {
        public int baseInterval;
        /**
         * Boxed, though apply always sets it from optInt, so it is never null after construction.
         */
        public Integer flushDuration;
    }

    /**
     * The getters return the values copied at apply, not live reads of the emoji section.
     */
    public static final class EmojiConfig {
        JSONObject json = new JSONObject();
        public int enabled;
        public String emojiUrl = "";

        public int getIsOpen() {
            return enabled;
        }

        public String getWidgetLink() {
            return emojiUrl;
        }
    }

    /**
     * spotifyClientId, locationEnabled and liveEnabled are copied at apply; the remaining getters
     * read the misc section on each call, each with its own default.
     */
    public static final class ClientConfig {
        JSONObject json = new JSONObject();
        public String spotifyClientId = "";
        public int locationEnabled, liveEnabled;

        public int getEnableLocationPermission() {
            return locationEnabled;
        }

        public String getSpotifyClientId() {
            return spotifyClientId;
        }

        public boolean getAutoPlayMusic() {
            return json.optBoolean("auto_play_music", false);
        }

        public long getAutoPlayMusicSwitchEndtime() {
            return json.optLong("autoPlayMusicSwitchEndtime", 0L);
        }

        public int getGoLiveEnable() {
            return liveEnabled;
        }

        public int getVideoUploadDuration() {
            return json.optInt("videoUploadDuration", 30);
        }

        public boolean getHungama() {
            return json.optBoolean("hungama", false);
        }

        public boolean isShowIapConfirmDialog() {
            return json.optBoolean("is_show_iap_confirm_dialog", true);
        }
    }

    /**
     * Every getter reads the check_version section on each call, returning "" or 0 when a key is
     * missing.
     */
    public static final class CheckVersion {
        JSONObject json = new JSONObject();

        public String getMaster() {
            return json.optString("master", "");
        }

        public String getNewest() {
            return json.optString("newest", "");
        }

        public String getMust() {
            return json.optString("must", "");
        }

        public long getOptionalStartPeriod() {
            return json.optLong("optional_start_period", 0L);
        }

        public long getOptionalMaxPeriod() {
            return json.optLong("optional_max_period", 0L);
        }

        public long getMustStartPeriod() {
            return json.optLong("must_start_period", 0L);
        }

        public long getMustMaxPeriod() {
            return json.optLong("must_max_period", 0L);
        }
    }

    /**
     * Getters read the notification section on each call, defaulting to false and "".
     */
    public static final class Notification {
        JSONObject json = new JSONObject();

        public boolean getIsPubnub() {
            return json.optBoolean("is_pubnub", false);
        }

        public String getPublishKey() {
            return json.optString("publishKey", "");
        }

        public String getSubscribeKey() {
            return json.optString("subscribeKey", "");
        }
    }

    /** A time-boxed header promotion; times are epoch milliseconds. */
    public static final class Promotion {
        JSONObject json = new JSONObject();

        public String getCampaign() {
            return json.optString("campaign", "");
        }

        public long getStartTime() {
            return json.optLong("start_time", 0L);
        }

        public long getEndTime() {
            return json.optLong("end_time", 0L);
        }

        public String getUrl() {
            return json.optString("url", "");
        }

        /**
         * Half-open window with a non-empty URL: with start 1000 and end 2000, now=1000 is active
         * and now=2000 is not; an empty URL is never active.
         */
        public boolean isActive(long now) {
            return getUrl().length() > 0 && now >= getStartTime() && now < getEndTime();
        }
    }

    /**
     * A single static holder, filled by every apply through AppConfig.videoLimits.
     */
    public static final class VideoLimits {
        public final Limit standard = new Limit();
        public final Limit premium = new Limit();
    }

    public static final class Limit {
        public int maxDuration;
    }
}
