/*
 * Throttles comments and fan-feed uploads through one lazily built singleton whose limits come
 * from AppConfig when getInstance first runs. Comments live only in memory: recordComment keeps a
 * sliding window of the newest coolDownLimit records. isCommentAllowed checks that window for a
 * repeat of the last text or for a burst. On a block, showCoolDown reveals a notice, dims both
 * send buttons and schedules a CoolDownTask on the shared timer. Fan-feed upload times persist as
 * a JSON array in SharedPreferences, which canUploadFanFeed reads to start and end a stored
 * cooling period.
 */
package mobi.quarador.music.standard.util.cooldown;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import quarador.android.a601nikitamirzani.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import mobi.quarador.music.config.AppConfig;
import mobi.quarador.music.standard.application.SysApplication;
import mobi.quarador.music.standard.util.amplitude.utilities.AmplitudeTracker;

import org.json.JSONArray;
import org.json.JSONException;


public class CommentCoolDown {

  private static CommentCoolDown instance;

  /**
   * Millisecond defaults; the constructor replaces all four with AppConfig values, widening each
   * int to long.
   */
  private long coolDownInterval = 60000;
  private long contextInterval = 4000;
  private long coolingTime = 30000;
  private int coolDownLimit = 5;

  public SharedPreferences.Editor editor;
  private SharedPreferences prefs;

  private final int fromIndex = 0;
  private final int toIndex = 1;

  private final float dimAlpha = 0.5f;
  private final float fullAlpha = 1f;

  /**
   * A daemon Timer, so its thread does not keep the JVM from exiting; every scheduled CoolDownTask
   * runs on this one background thread.
   */
  private final Timer coolDownTimer = new Timer(true);

  /**
   * Fan-feed defaults in milliseconds and uploads, likewise replaced from AppConfig in the
   * constructor.
   */
  private long fanFeedInterval = 600000;
  private long fanFeedCoolingTime = 7200000;
  private int fanFeedLimit = 3;

  /**
   * Oldest first, and at most coolDownLimit records once filled through recordComment; null until
   * the first record. Package-private so CoolDownResetTask can drop the oldest entry.
   */
  List<CommentRecord> comments;

  /**
   * Reads AppConfig.current and SysApplication's preferences, so both must be ready before the
   * first getInstance call.
   */
  @SuppressLint("CommitPrefEdits")
  private CommentCoolDown() {

    final int coolDownLimitContent = AppConfig.current.commentCoolDown.coolDownLimitContent;
    final int intervalCoolDownTime = AppConfig.current.commentCoolDown.intervalCoolDownTime;
    final int intervalContextTime = AppConfig.current.commentCoolDown.intervalContextTime;
    final int coolingTime = AppConfig.current.commentCoolDown.coolingTime;

    // The messages are built but not logged.
    new StringBuilder("coolDownLimitContent = ").append(coolDownLimitContent);
    new StringBuilder("intervalCoolDownTime = ").append(intervalCoolDownTime);
    new StringBuilder("intervalContextTime = ").append(intervalContextTime);
    new StringBuilder("coolingTime = ").append(coolingTime);

    this.coolDownLimit = coolDownLimitContent;
    this.coolDownInterval = intervalCoolDownTime;
    this.contextInterval = intervalContextTime;
    this.coolingTime = coolingTime;

    final int fanFeedLimitPost = AppConfig.current.fanFeed.fanFeedLimitPost;
    final int fanFeedIntervalTime = AppConfig.current.fanFeed.fanFeedIntervalTime;
    final int fanFeedCoolingTime = AppConfig.current.fanFeed.fanFeedCoolingTime;

    new StringBuilder("fanFeedLimitPost = ").append(fanFeedLimitPost);
    new StringBuilder("fanFeedIntervalTime = ").append(fanFeedIntervalTime);
    new StringBuilder("fanFeedCoolingTime = ").append(fanFeedCoolingTime);

    fanFeedLimit = fanFeedLimitPost;
    fanFeedInterval = fanFeedIntervalTime;
    this.fanFeedCoolingTime = fanFeedCoolingTime;

    this.prefs = SysApplication.getInstance().preferenceHelper.preferences;
    this.editor = prefs.edit();
  }

  /**
   * The class monitor is taken only while instance is still null, and the inner check keeps a
   * second thread from building another instance.
   */
  public static CommentCoolDown getInstance() {
    if (instance == null) {
      synchronized (CommentCoolDown.class) {
        if (instance == null) {
          instance = new CommentCoolDown();
        }
      }
    }
    return instance;
  }

  /**
   * Returns the stored upload times, oldest first; a missing, empty or unparsable value yields an
   * empty array, never null.
   */
  public final JSONArray getFanFeedUploads() {
    JSONArray uploadRecord = new JSONArray();
    String uploadRecordString = prefs.getString("FANFEED_UPLOAD", "");
    if (!TextUtils.isEmpty(uploadRecordString)) {
      try {
        uploadRecord = new JSONArray(uploadRecordString);
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
    return uploadRecord;
  }

  /** Keeps the time of a fan-feed upload for canUploadFanFeed (FanFeedUploadActivity). */
  public final void recordFanFeedUpload() {
    // Rewrites the whole array with the current time appended, so the newest upload is the last
    // element.
    JSONArray record = getFanFeedUploads();
    record.put(System.currentTimeMillis());
    editor.putString("FANFEED_UPLOAD", record.toString()).commit();
  }

  /**
   * Example with limit 3, interval 600000 and cooling 7200000: uploads at 0, 100000 and 500000
   * give 500000 − 0 ≤ 600000, so this returns false and stores 500000 as the cooling start. Calls
   * stay denied until 7700000, when both keys are cleared and uploads are granted again.
   */
  public final boolean canUploadFanFeed() {

    boolean isGrant = true;

    long inCoolingTime = prefs.getLong("IN_COOLING_TIME", 0);

    if (0 != inCoolingTime) {
      long currentTimeMillis = System.currentTimeMillis();
      if (currentTimeMillis - inCoolingTime < fanFeedCoolingTime) {
        isGrant = false;
      } else {
        // Clearing the history too keeps the old burst from starting a new cooling period on the
        // next call.
        editor.putLong("IN_COOLING_TIME", 0).commit();
        editor.putString("FANFEED_UPLOAD", "").commit();
        isGrant = true;
      }
    } else {

      JSONArray record = getFanFeedUploads();
      int size = record.length();

      new StringBuilder("isGrantUpload - getFanFeedLimitPost() = ").append(fanFeedLimit);

      if (size <= 0) {
        return true;
      }

      try {
        if (size >= fanFeedLimit) {
          long latestTime = (Long) record.get(size - 1);
          // Index size − fanFeedLimit is the oldest of the newest fanFeedLimit uploads.
          long midTime = (Long) record.get(size - fanFeedLimit);

          new StringBuilder("isGrantUpload - getFanFeedIntervalTime() = ").append(fanFeedInterval);

          if (latestTime - midTime <= fanFeedInterval) {
            isGrant = false;
            inCoolingTime = latestTime;
            editor.putLong("IN_COOLING_TIME", inCoolingTime).commit();
          } else {
            isGrant = true;
          }
        } else {
          isGrant = true;
        }
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
    return isGrant;
  }

  /**
   * Only checks; a comment enters the window solely through recordComment. For non-artists, a
   * block shows the notice and logs an analytics event, and the tracker is flushed whatever the
   * outcome.
   */
  public final boolean isCommentAllowed(String currentComment, Activity activity,
    EditText editText, ImageView sendWrite, ImageView sendHeart) {

    boolean isAllowed = false;

    new StringBuilder("isArtist = ").append(SysApplication.getInstance().isArtist());

    if (!SysApplication.getInstance().isArtist()) {
      boolean isContentRepeated = false;

      // Only the newest record is compared. With contextInterval 4000, the same non-empty text
      // 3000 ms after it is a repeat, and at 5000 ms it is not.
      if (comments != null && !comments.isEmpty()) {
        final int currentIndex = comments.size() - 1;
        CommentRecord previousRecord = comments.get(currentIndex);

        if (!TextUtils.isEmpty(currentComment)) {
          if (currentComment.equals(previousRecord.text)) {
            isContentRepeated = System.currentTimeMillis() -
                previousRecord.time < contextInterval;
          }
        }
      }

      if (!isContentRepeated) {
        // A notice left from an earlier block is hidden once the new text is not a repeat.
        if (coolDownLayout != null
            && coolDownLayout.getVisibility() == View.VISIBLE) {
          coolDownLayout.setVisibility(View.GONE);
        }

        boolean isCoolingDown = false;

        // Example with limit 5 and interval 60000: five comments within one minute block the sixth
        // until coolingTime has passed since the newest of them.
        if (comments != null && comments.size() == coolDownLimit) {
          CommentRecord top = comments.get(fromIndex);
          // Since size equals coolDownLimit here, this index is the newest record.
          CommentRecord tail = comments.get(coolDownLimit - 1);
          isCoolingDown = tail.time - top.time <= coolDownInterval
              && System.currentTimeMillis() - tail.time < coolingTime;
        }

        if (!isCoolingDown) {
          isAllowed = true;
        } else {
          showCoolDown(activity, editText, 0, sendWrite, sendHeart);
          AmplitudeTracker.logEventCount("Too_Many_Comments_At_Once", "1");
        }
      } else {
        showCoolDown(activity, editText, 1, sendWrite, sendHeart);
        AmplitudeTracker.logEventCount("The_Same_Comment", "1");
      }

      AmplitudeTracker.flush();
    } else {
      isAllowed = true;
    }
    return isAllowed;
  }

  /**
   * Set by showCoolDown and null until the first block; isCommentAllowed and CoolDownResetTask
   * hide it.
   */
  LinearLayout coolDownLayout;

  /**
   * Type 0 is the burst notice and type 1 the repeat notice. The views are found through the
   * EditText's root view, so that layout must hold the cool-down ids. The seconds shown match the
   * delay, so coolingTime 30000 prints 30.
   */
  private void showCoolDown(Activity activity, EditText editText, int type,
    ImageView sendWrite, ImageView sendHeart) {

    View root = editText.getRootView();

    coolDownLayout = (LinearLayout) root.findViewById(
            R.id.cool_down_linear_layout);
    coolDownLayout.setBackgroundResource(R.color.color_playlist_background);
    coolDownLayout.setVisibility(View.VISIBLE);

    TextView coolDownWording = (TextView) root.findViewById(
            R.id.cool_down_wording);

    Resources res = activity.getResources();
    coolDownWording.setTextColor(
            res.getColor(R.color.color_local_video_content));

    switch (type) {
      case 0:
        coolDownWording.setText(String.format(
                activity.getString(R.string.cool_down_wording),
                String.valueOf(coolingTime / 1000)));
        break;
      case 1:
        coolDownWording.setText(String.format(
                activity.getString(R.string.same_content_wording),
                String.valueOf(contextInterval / 1000)));
        break;
      default:
        break;
    }

    View closeBtn = root.findViewById(R.id.ico_clear);
    // Closing hides only the notice; the buttons stay dimmed until the scheduled task runs.
    closeBtn.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        coolDownLayout.setVisibility(View.GONE);
      }
    });

    // Any other type keeps 0, so the task is scheduled to run at once.
    long duration = 0;

    switch (type) {
      case 0:
        duration = coolingTime;
        break;
      case 1:
        duration = contextInterval;
        break;
      default:
        break;
    }

    sendWrite.setAlpha(dimAlpha);
    sendHeart.setAlpha(dimAlpha);

    // One shared Timer serves every call. CoolDownTask runs after duration milliseconds, and both
    // buttons stay dimmed until then.
    Timer timerForDisableButton = coolDownTimer;
    timerForDisableButton.schedule(
            new CoolDownTask(this, activity, sendWrite, sendHeart), duration);
  }

  /**
   * Once the window is full, the oldest record is dropped before the new one is appended. With
   * limit 5, the sixth call removes the first record and the list stays at five.
   */
  public final void recordComment(String text) {
    if (comments == null) {
      comments = new ArrayList<CommentRecord>();
    }
    if (comments.size() == coolDownLimit) {
      comments.remove(fromIndex);
    }
    CommentRecord comment = new CommentRecord();
    comment.text = text;
    comment.time = System.currentTimeMillis();
    comments.add(comment);
  }
}
