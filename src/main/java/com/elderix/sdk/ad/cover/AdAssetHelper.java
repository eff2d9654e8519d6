package com.elderix.sdk.ad.cover;

import com.elderix.sdk.ads.cover.CapCounter;
import com.elderix.sdk.ads.cover.CoverStore;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Handler;

import com.elderix.sdk.SdkConfig;
import com.elderix.sdk.event.NetworkUtils;
import com.elderix.sdk.model.AdData;
import com.elderix.sdk.model.AdGroup;
import com.elderix.sdk.model.AdState;
import com.elderix.sdk.model.DeliveryRule;
import com.elderix.sdk.model.TagFilter;
import com.elderix.sdk.model.TagGroup;
import com.elderix.sdk.model.asset.Asset;
import com.elderix.sdk.model.asset.AssetKey;
import com.elderix.sdk.model.asset.AssetMap;
import com.elderix.sdk.model.asset.AssetType;
import com.elderix.sdk.model.asset.ImageAsset;
import com.elderix.sdk.model.asset.RemoteFileAsset;
import com.elderix.sdk.model.asset.TextFileAsset;
import com.elderix.sdk.model.asset.VideoAsset;
import com.elderix.sdk.model.type.AdTypeUtil;
import com.elderix.sdk.net.AdUrls;
import com.elderix.sdk.net.BitmapUtils;
import com.elderix.sdk.net.Checksums;
import com.elderix.sdk.net.FileUtils;
import com.elderix.sdk.net.Logger;
import com.elderix.sdk.net.StringUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import org.json.JSONObject;

public final class AdAssetHelper {

    /**
     * Holds the file names whose preload has already been posted to the main thread. Access is
     * guarded by synchronizing on the set itself, so each name is posted at most once while it
     * stays in the set.
     */
    private static Set<String> mPendingPreloadFiles = new HashSet<String>();

    /**
     * Whether an ad is enabled.
     *
     * @param ad ad data
     * @return true if enabled
     */
    private static boolean isEnabled(AdData ad) {
        return ad != null && ad.enabled;
    }

    /**
     * Whether the ad's total show count has reached the cap.
     *
     * @param ad ad data
     * @return true if capped
     */
    private static boolean isCapped(AdData ad) {
        // A limit of -1 means no cap. A disabled ad is never treated as capped here.
        int limit = -1;
        if (ad.enabled) {
            limit = ad.adGroup.limit;
        }
        return limit != -1 && ad.totalCount() >= limit;
    }

    /**
     * Whether the ad still has remaining quota.
     *
     * @param ad ad data
     * @return true if has quota
     */
    private static boolean hasQuota(AdData ad) {
        int quota = ad.getRemainingQuota();
        // A quota of -1 means unlimited.
        return quota == -1 || quota > 0;
    }

    /**
     * Whether the ad's play-rate (n+1)/(N+1) is below the group's rate.
     *
     * @param ad ad data
     * @return true if rate is below threshold
     */
    private static boolean isBelowRate(AdData ad) {
        int n = ad.shownCount;
        int N = ad.totalCount();
        double rate = ad.adGroup.rate;
        // Adding one to both counts avoids dividing by zero for a new ad: with n=0 and N=0 the
        // ratio is 1.0. With n=2 and N=9 it is 3/10 = 0.3, which is below a rate of 0.5, so the ad
        // counts as below rate.
        return (double)(n + 1) / (double)(N + 1) < rate;
    }

    /**
     * Whether any group this ad belongs to has exceeded its show-count cap.
     *
     * @param ag ad group
     * @param currentTime current timestamp
     * @param sessionGroupCaps session-level group cap counters
     * @return true if any parent group is capped
     */
    public static boolean isCappedByGroup(AdGroup ag, long currentTime,
                                          CoverStore sessionGroupCaps) {
        if (ag == null) {
            return false;
        }
        // The ad is capped if any one of its group keys is capped. sessionGroupCaps must be
        // non-null whenever ag is.
        for (String gid : ag.getKeys()) {
            Map<Integer, CapCounter> slots = sessionGroupCaps.get(gid);
            boolean capped = false;
            if (slots != null) {
                for (Map.Entry<Integer, CapCounter> entry : slots.entrySet()) {
                    CapCounter cr = entry.getValue();
                    // Math.abs makes a record count whether its timestamp lies before or after
                    // currentTime. A record applies only while within windowMs of it, and one slot
                    // at its limit caps the whole group.
                    boolean inWindow = Math.abs(currentTime - cr.windowStart) < cr.period;
                    if (inWindow && cr.count >= cr.limit) {
                        capped = true;
                        break;
                    }
                }
            }
            if (capped) {
                return true;
            }
        }
        return false;
    }

    /**
     * Whether this ad must be skipped, ignoring readiness.
     *
     * @param ad ad data
     * @param currentTime current timestamp
     * @param showInterval interval between shows
     * @param hostId host app ID
     * @param checkInterval whether to check interval
     * @param shownPlacements placements that already have an ad shown
     * @param sessionGroupCaps session-level group cap counters
     * @param deviceRegion device region ID
     * @return true if the ad must be skipped
     */
    public static boolean shouldSkip(AdData ad, long currentTime, long showInterval,
                                     int hostId, boolean checkInterval,
                                     List<String> shownPlacements,
                                     CoverStore sessionGroupCaps, int deviceRegion) {
        // Checks run in this order and the first failing one returns true. ad must be non-null,
        // since isHidden is called before any null check.
        if (ad.isHidden()) {
            return true;
        }

        // Check expiration (deadline)
        boolean expired = false;
        if (ad.deliveryRule != null) {
            long deadline = ad.deliveryRule.deadline;
            // A deadline of -1 means none. The ad is still allowed at exactly the deadline.
            if (deadline != -1) {
                expired = currentTime > deadline;
            }
        }
        if (expired) {
            return true;
        }

        // Only applies when checkInterval is set. An ad shown less than showInterval ago is
        // skipped.
        if (checkInterval && currentTime - ad.getLastShownTime() < showInterval) {
            return true;
        }

        if (isCapped(ad)) return true;
        if (!hasQuota(ad)) return true;
        if (isBelowRate(ad)) return true;
        if (isCappedByGroup(ad.adGroup, currentTime, sessionGroupCaps)) return true;

        if (!isAllowedFor(ad, hostId)) {
            return true;
        }

        boolean blocked = false;
        if (!isEnabled(ad)) {
            blocked = true;
        } else {
            String placement = ad.getPlacement();
            // A blank placement never blocks. shownPlacements is only read when the placement is
            // non-blank.
            if (!StringUtil.isBlank(placement)) {
                blocked = shownPlacements.contains(placement);
            }
        }
        if (blocked) {
            return true;
        }

        if (!isSupportedRegion(deviceRegion, ad.getAdType())) {
            return true;
        }

        return false;
    }

    private static boolean isSupportedRegion(int deviceRegion, AdTypeUtil adType) {
        // Only VPAID ad types are restricted by region; every other type passes.
        if (AdTypeUtil.isVpaidType(adType)) {
            return NetworkUtils.isAllowedRegion(deviceRegion);
        }
        return true;
    }

    /**
     * Whether this ad must be skipped now (includes interval check).
     *
     * @param ad ad data
     * @param currentTime current timestamp
     * @param showInterval interval between shows
     * @param hostId host app ID
     * @param shownPlacements placements that already have an ad shown
     * @param sessionGroupCaps session-level group cap counters
     * @param deviceRegion device region ID
     * @return true if the ad must be skipped
     */
    public static boolean shouldSkipNow(AdData ad, long currentTime, long showInterval,
                                        int hostId, List<String> shownPlacements,
                                        CoverStore sessionGroupCaps, int deviceRegion) {
        return shouldSkip(ad, currentTime, showInterval, hostId,
                true, shownPlacements, sessionGroupCaps, deviceRegion);
    }

    /**
     * Whether this ad is active at the given time.
     *
     * @param ad ad data
     * @param currentTime current timestamp
     * @return true if active
     */
    public static boolean isActiveAt(AdData ad, long currentTime) {
        if (!isEnabled(ad)) {
            return false;
        }

        boolean active = isWithinSchedule(ad.deliveryRule, currentTime);

        return active;
    }

    /**
     * Whether the current time falls within the delivery rule's schedule.
     * If Delivery Rule is not set, returns false.
     * Without the user-timezone flag, GMT shifted by the rule's offset is used;
     * with it, the device timezone is used.
     *
     * @param dr delivery rule
     * @param currentTime current timestamp
     * @return TRUE if enabled, FALSE otherwise (or if Delivery Rule is null)
     */
    public static boolean isWithinSchedule(DeliveryRule dr, long currentTime) {
        boolean within = false;
        if (dr != null) {
            float hour;
            int weekday;
            if (!dr.useUserTimezone) {

                float localHour = dr.timezoneOffset;
                TimeZone localTimeZone = TimeZone.getTimeZone("GMT");
                Calendar calendar = Calendar.getInstance(localTimeZone);
                calendar.setTimeInMillis(currentTime);

                // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday). The subtraction applies only
                // when the calendar's first day of week is Sunday, and that depends on the default
                // locale.
                weekday = calendar.get(Calendar.DAY_OF_WEEK)
                        - (calendar.getFirstDayOfWeek() == Calendar.SUNDAY ? 1 : 0);
                hour = calendar.get(Calendar.HOUR_OF_DAY) + calendar.get(Calendar.MINUTE) / 60.0f;
                // The offset may be fractional. At 13:30 GMT with offset 5.5, hour is 13.5 + 5.5 =
                // 19.0. At 01:00 GMT with offset -3, hour is -2, which becomes 22 on the previous
                // weekday.
                hour += localHour;
                if (hour < 0) {
                    weekday--;
                    hour += 24;
                } else if (hour >= 24) {
                    weekday++;
                    hour -= 24;
                }

                if (weekday < 0) {
                    weekday += 7;
                } else if (weekday >= 7) {
                    weekday -= 7;
                }

            } else {
                // With the user-timezone flag the device's default timezone is used and minutes
                // are dropped. getDay() gives 0 for Sunday through 6 for Saturday.
                Date date = new Date(currentTime);
                hour = date.getHours();
                weekday = date.getDay();
            }
            // Truncation gives the hour index 0..23 used by both slot formats.
            int intHour = (int) hour;

            boolean validTimeSlot = false;
            if (dr.weekTimeSlots == null) {
                if (dr.timeSlots != null) {
                    // timeSlots holds one character per hour, and '1' marks an open hour. It must
                    // be at least 24 characters long, or charAt throws for late hours.
                    validTimeSlot = dr.timeSlots.charAt(intHour) == '1';
                }
            } else {
                if (weekday >= 0 && weekday < dr.weekTimeSlots.length()) {
                    // Each weekTimeSlots entry is a 24-bit mask in which bit h opens hour h; hour
                    // 9 tests 1 << 9 = 512. A missing entry defaults to all 24 bits, meaning every
                    // hour. A weekday outside the array leaves the slot closed.
                    validTimeSlot
                            = ((1 << intHour) & dr.weekTimeSlots.optInt(weekday, 0b111111111111111111111111)) != 0;
                }
            }

            // startTime is inclusive and endTime exclusive, in the same millisecond scale as
            // currentTime.
            within = validTimeSlot
                    && dr.startTime <= currentTime
                    && dr.endTime > currentTime;
        }
        return within;
    }

    /**
     * Whether this ad is eligible for the given host app.
     *
     * @param ad ad data
     * @param hostId host app ID
     * @return true if allowed
     */
    public static boolean isAllowedFor(AdData ad, int hostId) {
        if (!isEnabled(ad)) {
            return false;
        }

        boolean allowed = isAllowedId(ad.deliveryRule, hostId);

        return allowed;
    }

    /**
     * Whether the given ID is allowed by the delivery rule's lists.
     *
     * @param dr delivery rule (may be null)
     * @param id ID to check
     * @return true if ID is in the whitelist when one is set, otherwise not in the
     *         blacklist; true if neither list is set; false if the rule is null
     */
    public static boolean isAllowedId(DeliveryRule dr, int id) {
        boolean allowed = false;

        if(dr != null) {
            Set<Integer> ifList = dr.whitelist;
            Set<Integer> notList = dr.blacklist;
            if (ifList != null) {
                allowed = ifList.contains(id);
            } else if (notList != null) {
                allowed = !notList.contains(id);
            } else {
                allowed = true;
            }
        }

        return allowed;
    }

    /** @return true if there is no filter or any group is a subset of the given tags */
    public static boolean matchesTags(TagFilter filter, Set<String> tags) {
        // Groups are alternatives and the items inside a group must all be present. A null filter
        // or one with no groups matches any tags.
        if (filter == null || filter.groups.length == 0) return true;
        for (TagGroup group : filter.groups) {
            boolean allMatch = true;
            for (String item : group) {
                if (!tags.contains(item)) {
                    allMatch = false;
                    break;
                }
            }
            if (allMatch) return true;
        }
        return false;
    }

    /**
     * Get the host tags that appear in this ad's tag filter as a bracketed, comma-separated string.
     * Returns null if the ad's tag filter has no groups or there are no host tags.
     */
    public static String getMatchingTags(AdData ad, Set<String> hostTags) {
        TagFilter tf = ad.tagFilter;
        // tagFilter must be non-null. If no host tag appears in any group the result is "[]", not
        // null.
        if (tf.groups.length == 0 || hostTags.size() <= 0) {
            return null;
        }
        TagGroup[] groups = tf.groups;
        StringBuilder sb = new StringBuilder("[");
        // Output order follows the iteration order of hostTags. For host tags {a, b} and groups
        // [[a, c]], the result is "[a]".
        for (String objTag : hostTags) {
            for (TagGroup tg : groups) {
                if (tg.indexOf(objTag) != -1) {
                    sb.append(objTag).append(",");
                    break;
                }
            }
        }
        // The trailing comma is dropped only when at least one tag was appended.
        if (sb.length() > 1) {
            sb.setLength(sb.length() - 1);
        }
        sb.append("]");
        return sb.toString();
    }

    /**
     * Whether the ad is ready and can be shown immediately.
     *
     * @param ad ad data
     * @param hostId host app ID
     * @param deviceRegion device region ID
     * @return true if playable
     */
    public static boolean isPlayable(AdData ad, int hostId, int deviceRegion) {
        // Unlike shouldSkip, this also requires READY state, but it does not check the deadline,
        // show interval, group caps or placements.
        if (!isEnabled(ad)) return false;
        if (ad.getState() != AdState.READY) return false;
        if (ad.isHidden()) return false;
        if (isCapped(ad)) return false;
        if (!hasQuota(ad)) return false;
        if (isBelowRate(ad)) return false;
        if (!isAllowedFor(ad, hostId)) return false;

        if (!isSupportedRegion(deviceRegion, ad.getAdType())) {
            return false;
        }

        return true;
    }

    /** @return true if a video ad has no cover asset or its local cover file is missing */
    public static boolean isCoverMissing(Context context, AssetMap assets) {
        boolean needGenCover = false;
        // Returns false for ads without a video. A cover that still needs downloading is not
        // reported as missing.
        if (assets != null && assets.hasAsset(AssetKey.VIDEO)) {

            if (!assets.hasAsset(AssetKey.COVER)) {
                needGenCover = true;
                Logger.warn("video no cover ");
            } else {
                ImageAsset asset = (ImageAsset)assets.getAsset(AssetKey.COVER);
                if (!asset.needsDownload()) {
                    String coverFile = AdUrls.getStorage(context).directory + asset.fileName;
                    File file = new File(coverFile);
                    Logger.warn("video has cover " + coverFile);
                    needGenCover = !file.exists();
                    if (needGenCover) {
                        Logger.warn("video has cover but no file");
                    }
                }
            }
        }
        return needGenCover;
    }

    /**
     * Requires an IMAGE1 asset. For ad ID 1234567, a hash starting "abc" and a URL ending ".jpg",
     * the portrait name is "34567_abcoverp.jpg" and the landscape name is "34567_abccover.jpg".
     */
    public static String buildCoverFileName(AdData ad, boolean portrait) {
        String suffix = portrait ? "coverp" : "cover";
        int portraitLen = portrait ? 2 : 3;
        String imageUrl = ((ImageAsset)ad.getAsset(AssetKey.IMAGE1)).url;
        String hashName = StringUtil.getHash(imageUrl);
        String namePrefix = hashName.substring(0, portraitLen) + suffix;
        // An ad ID of -1 falls back to the source ID, and only the last five digits are kept.
        long adIdLong = ad.getAdId() == -1 ? ad.getSourceId() : ad.getAdId();
        String coverIdStr = String.valueOf(adIdLong);
        coverIdStr = coverIdStr.substring(Math.max(0, coverIdStr.length() - 5));
        String fileExtension = StringUtil.getExtension(imageUrl);
        return String.format("%s_%s%s", coverIdStr, namePrefix,
                fileExtension.equals("") ? "" : "." + fileExtension);
    }

    public static void addCoverNames(AdData ad, Map<String, Boolean> fileNames) {
        // Both orientations are registered so that either cover file name is recognised.
        if (AdTypeUtil.supportsCover(ad.getAdType())) {
            fileNames.put(buildCoverFileName(ad, true), true);
            fileNames.put(buildCoverFileName(ad, false), true);
        }
    }

    /**
     * Steps run in order: write text files, post the VPAID preload, then generate the cover and
     * the end card. A video that is too small, has no duration or yields no frame is deleted and
     * false is returned. Any throwable is logged and also gives false.
     */
    public static boolean generateCoverImages(Context context, AdData ad, long time) throws IOException {
        MediaMetadataRetriever mmr = null;
        Bitmap bitmap = null;
        boolean success = true;
        FileOutputStream outputStream = null;
        try {

            String videoPath;
            java.io.File fileCover;
            String duration_s;
            String uri;
            JSONObject asset_array;

            AssetMap assets = ad.getAssets();
            if (assets != null && assets.types.contains(AssetType.TEXT_FILE)) {
                String root_dir = AdUrls.getStorage(context).directory;
                for (Asset asset : assets.values()) {
                    if (asset.type == AssetType.TEXT_FILE) {
                        TextFileAsset tfAsset = (TextFileAsset)asset;
                        String text = tfAsset.text;
                        if (text != null) {
                            String filePath = root_dir + tfAsset.fileName;
                            java.io.File textFile = new java.io.File(filePath);
                            // skip files that already hold the same text
                            if (textFile.exists() && text.equals(Checksums.readText(filePath, "utf-8"))) {
                                continue;
                            }
                            Checksums.writeText(filePath, text);
                            if (SdkConfig.debug) {
                                Logger.warn("save " + textFile.getName());
                            }
                        }
                    }
                }
            }

            if (AdTypeUtil.isVpaidType(ad.getAdType())) {
                RemoteFileAsset asset = (RemoteFileAsset)ad.getAsset(AssetKey.VPAID);
                if (asset != null && FileUtils.getDownloadState(context, asset) == 4) {
                    String filePath = AdUrls.getStorage(context).directory + asset.fileName;
                    String fileName = asset.fileName;
                    // Checking and adding under the lock means concurrent calls post only one
                    // preload per file name. The runnable then runs on the main looper.
                    synchronized(mPendingPreloadFiles) {
                        if (!mPendingPreloadFiles.contains(fileName)) {
                            mPendingPreloadFiles.add(fileName);
                            Handler uiHandler = new Handler(context.getMainLooper());
                            uiHandler.post(new PreloadRunnable(context, filePath, fileName));
                        }
                    }
                }
            }

            if (isCoverMissing(context, assets)) {

                VideoAsset va = (VideoAsset)ad.getAsset(AssetKey.VIDEO);

                String videoDir = AdUrls.getStorage(context).directory;
                videoPath = videoDir + va.fileName;
                // The cover takes the video file name up to its first dot, so "clip.v2.mp4" gives
                // "clip.jpg".
                String coverName = va.fileName.split("\\.")[0];
                android.graphics.Point coverSize = new android.graphics.Point();
                java.io.File file = new java.io.File (videoPath);
                if (!file.exists()) return false;
                // Files under 50 KiB (51,200 bytes) are deleted.
                if (file.length() < 50 * 1024) {
                    file.delete();
                    Logger.warn("delete " + videoPath);
                    return false;
                }
                mmr = new MediaMetadataRetriever();
                mmr.setDataSource(videoPath);
                duration_s = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                Logger.warn("get duration = " + duration_s);
                // A blank or zero duration deletes the video. A non-numeric duration throws
                // instead, which is caught, leaves the file in place and returns false.
                if (StringUtil.isBlank(duration_s) || Long.parseLong(duration_s) == 0) {
                    file.delete();
                    Logger.warn("delete " + videoPath);
                    return false;
                }
                // time is in milliseconds and defaults to 100 ms. getFrameAtTime takes
                // microseconds, so 100 becomes 100,000. The nearest sync frame is used.
                if (time <= -1) {
                    time = 100;
                }
                bitmap = mmr.getFrameAtTime(time * 1000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                if (bitmap != null) {
                    coverSize.set(bitmap.getWidth(), bitmap.getHeight());
                } else {
                    Logger.warn("can not retrieve cover bitmap " + videoPath);
                    file.delete();
                    return false;
                }

                fileCover = new java.io.File(videoDir, coverName + ".jpg");

                // An existing JPEG is kept as is, but the asset below still points to it with
                // sizes taken from the newly decoded frame.
                if (!fileCover.exists()) {
                    outputStream = new FileOutputStream(fileCover);
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                    outputStream.flush();
                }

                asset_array = ad.getJson().getJSONObject("assets");
                // Video dimensions come from the decoded frame and are updated in both the model
                // and its JSON so the two stay consistent.
                if (coverSize.x != va.width || coverSize.y != va.height) {
                    va.width = coverSize.x;
                    va.height = coverSize.y;
                    JSONObject video_item = asset_array.getJSONObject("video");
                    video_item.put("width", va.width);
                    video_item.put("height", va.height);
                }

                uri = "file://" + fileCover.getAbsolutePath();
                JSONObject asset_cover = new JSONObject();
                asset_cover.put("type", "IMAGE");
                asset_cover.put("width", coverSize.x);
                asset_cover.put("height", coverSize.y);
                asset_cover.put("size", -1);
                asset_cover.put("updated_time", 0L);
                asset_cover.put("url", uri);
                asset_array.put("cover", asset_cover);
                ImageAsset coverAsset = ImageAsset.fromJson(ad.getAdId(), "cover", asset_cover);
                ad.setAsset(AssetKey.COVER, coverAsset);

            }

            if (AdTypeUtil.hasEndCard(ad.getAdType())) {
                boolean generateEndCard = false;
                // An end card is generated only for ads with a video. An end card that still needs
                // downloading is left alone.
                if (assets == null || !assets.hasAsset(AssetKey.VIDEO)) {
                    generateEndCard = false;
                } else if (!assets.hasAsset(AssetKey.ENDCARD1)) {
                    generateEndCard = true;
                    Logger.warn("video no end card");
                } else {
                    ImageAsset asset = (ImageAsset)assets.getAsset(AssetKey.ENDCARD1);
                    if (!asset.needsDownload()) {
                        String coverFile = AdUrls.getStorage(context).directory + asset.fileName;
                        java.io.File file = new java.io.File(coverFile);
                        Logger.warn("video has end card " + coverFile);
                        generateEndCard = !file.exists();
                        if (generateEndCard) {
                            Logger.warn("video has end card but no file");
                        }
                    }
                }

                if (generateEndCard) {

                    VideoAsset va = (VideoAsset)ad.getAsset(AssetKey.VIDEO);
                    String videoDir = AdUrls.getStorage(context).directory;
                    videoPath = videoDir + va.fileName;
                    String coverName = va.fileName.split("\\.")[0];
                    String coverName_with_endcard = coverName + "_endcard";
                    android.graphics.Point coverSize = new android.graphics.Point();

                    java.io.File file = new java.io.File(videoPath);
                    if (!file.exists()) return false;
                    if (file.length() < 50 * 1024) {
                        file.delete();
                        Logger.warn("delete " + videoPath);
                        return false;
                    }
                    if (mmr != null) {
                        mmr.release();
                    }
                    mmr = new MediaMetadataRetriever();
                    mmr.setDataSource(videoPath);
                    duration_s = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                    Logger.warn("get duration = " + duration_s);
                    if (StringUtil.isBlank(duration_s) || Long.parseLong(duration_s) == 0) {
                        file.delete();
                        Logger.warn("delete " + videoPath);
                        return false;
                    }
                    long t2 = Long.valueOf(duration_s);
                    // The frame is taken 100 ms before the end. A 30,000 ms video gives 29,900 ms,
                    // which is 29,900,000 µs. Videos of 100 ms or less use the full duration.
                    t2 = t2 > 100 ? t2 - 100 : t2;
                    bitmap = mmr.getFrameAtTime(t2 * 1000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);

                    if (bitmap != null) {
                        coverSize.set(bitmap.getWidth(), bitmap.getHeight());
                    } else {
                        Logger.warn("can not retrieve end card bitmap " + videoPath);
                        file.delete();
                        return false;
                    }

                    fileCover = new java.io.File(videoDir, coverName_with_endcard + ".jpg");

                    // Don't have end card yet
                    if (!fileCover.exists()) {
                        if (outputStream != null) {
                            outputStream.close();
                        }
                        outputStream = new FileOutputStream(fileCover);
                        // The bitmap is made opaque before encoding because JPEG stores no alpha.
                        Bitmap endCard = BitmapUtils.toOpaque(bitmap);
                        endCard.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                        outputStream.flush();
                        endCard.recycle();
                    }

                    asset_array = ad.getJson().getJSONObject("assets");
                    if (coverSize.x != va.width || coverSize.y != va.height) {
                        va.width = coverSize.x;
                        va.height = coverSize.y;
                        JSONObject video_item = asset_array.getJSONObject("video");
                        video_item.put("width", va.width);
                        video_item.put("height", va.height);
                    }

                    uri = "file://" + fileCover.getAbsolutePath();
                    JSONObject asset_cover = new JSONObject();
                    asset_cover.put("type", "IMAGE");
                    asset_cover.put("width", coverSize.x);
                    asset_cover.put("height", coverSize.y);
                    asset_cover.put("size", -1);
                    asset_cover.put("updated_time", 0L);
                    asset_cover.put("url", uri);
                    asset_array.put("endcard1", asset_cover);
                    ImageAsset coverAsset = ImageAsset.fromJson(ad.getAdId(), "endcard1", asset_cover);
                    ad.setAsset(AssetKey.ENDCARD1, coverAsset);
                    // The finally block checks isRecycled, so this bitmap is not recycled twice.
                    bitmap.recycle();

                }
            }
        } catch (Throwable throwable) {
            success = false;
            Logger.logException(throwable);
        } finally {
            // Runs on every path, including early returns: it closes the stream, recycles the
            // bitmap and releases the retriever.
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    Logger.logException(e);
                }
            }
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
            if (mmr != null) {
                mmr.release();
            }
        }
        return success;
    }
}
