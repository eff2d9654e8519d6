/*
 * Decides which registered ad view in each group may play, using a pass that repeats every 100 ms
 * on the main looper. addAd places views in the single "default" group and starts the pass. Each
 * pass measures every view's on-screen share and pauses views that are not autoPlay or fail the
 * exposure test. It then picks one winner per group, starts its session, and stores positions in
 * lastStates so that a pass in which any position moved does not switch. handleEvent turns host
 * lifecycle events into the inBackground flag: resume restarts the pass, pause sets background
 * after 1 s, and the pass stops itself when backgrounded, disabled or left with no non-empty
 * group.
 */
package com.elderix.sdk.ads;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.elderix.sdk.SdkConfig;
import com.elderix.sdk.net.Logger;
import com.elderix.sdk.view.PositionInfo;
import com.elderix.sdk.card.BaseAdView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 广告播放调度器，管理广告视图的曝光和播放状态
 *
 * 功能:
 * - 维护广告分组列表
 * - 检测广告可见性(基于原生View检测曝光率)
 * - 控制广告的播放/暂停
 * - 管理广告曝光事件
 */
public final class AdPlaybackScheduler implements EventListener {

    // 广告组Map<groupKey, List<BaseAdView>>
    Map<String, List<BaseAdView>> adGroups;
    // 正在播放的广告Map<groupKey, BaseAdView>
    Map<String, BaseAdView> playingAds;

    // 定时器运行标志
    boolean timerRunning;
    // 后台标志
    boolean inBackground;
    // 是否启用
    boolean enabled;

    /**
     * Guards adGroups, playingAds and lastStates; taken by the pass, the background runnable,
     * addAd and removeAd.
     */
    Object lock;

    /**
     * Null when the constructor got no context; then addAd registers nothing and handleEvent
     * schedules nothing.
     */
    Handler mainHandler;

    // 当前广告组扫描迭代器
    Iterator<String> groupIterator;
    // 当前扫描的广告组
    String currentGroup;
    // 上次日志时间戳(用于日志节流)
    long lastLogTime;
    // 上次状态Map<adId, PositionInfo>
    Map<Integer, PositionInfo> lastStates;

    /**
     * One scheduling pass on the main looper. It reposts itself every 100 ms while any group has
     * views and the host is in the foreground, and clears timerRunning when it stops.
     */
    Runnable tickRunnable = new Runnable() {
        @Override
        public void run() {

            synchronized (lock) {
                try {
                    boolean isPrintLog;
                    // Log lines print at most once per 1.5 s; taking the absolute difference means
                    // a clock that jumped backwards also triggers a print.
                    if(SdkConfig.logEnabled && Math.abs(System.currentTimeMillis() - lastLogTime) > 1500) {
                        isPrintLog = true;
                    } else {
                        isPrintLog = false;
                    }
                    if(isPrintLog) {
                        lastLogTime = System.currentTimeMillis();
                    }



                    // When disabled, without a handler or in background, the loop stops and
                    // playing sessions are ended instead of scanned.
                    if (enabled && mainHandler != null && !inBackground) {

                        // groupIterator and currentGroup are fields rewritten on every pass, so
                        // afterwards they still hold the last group scanned.
                        groupIterator = adGroups.keySet().iterator();
                        if (isPrintLog) {
                            Logger.debug("group size=[" + adGroups.size() + "]");
                        }
                        // Becomes true once any group is non-empty; it decides whether another
                        // pass is posted.
                        boolean needRun = false;
                        BaseAdView maxView ;
                        while(groupIterator.hasNext()) {
                            currentGroup = groupIterator.next();
                            List<BaseAdView> adGroupList = adGroups.get(currentGroup);
                            int groupSize = adGroupList.size();

                            if(isPrintLog) {
                                Logger.debug("group[" + currentGroup + "] size=[" + groupSize + "]");
                            }

                            if(groupSize > 0) {

                                // 任一广告位置与上次不同时, 本轮不切换播放
                                boolean preventPlay = false;

                                if(adGroups.containsKey(currentGroup)){

                                    List<BaseAdView> v = adGroups.get(currentGroup);
                                    for(int tmp=0 ;tmp<v.size();tmp++){
                                        // Every view is measured first so the comparisons below
                                        // see this pass's positions; the returned info is dropped
                                        // and reaches the view only through setProgressInfo.
                                        measureVisibility(v.get(tmp));

                                    }
                                }
                                maxView=null;

                                // Walks from last to first, so on an exact tie in both offset and
                                // type ordinal the first view met, the one added latest, keeps the
                                // slot.
                                for(int ii = groupSize - 1; ii >= 0 ; ii--) {
                                    BaseAdView adView = adGroupList.get(ii);
                                    // Views with no positionInfo are skipped: they are neither
                                    // paused, compared nor recorded.
                                    if(adView.positionInfo != null) {
                                        if(!preventPlay) {
                                            // Once any view's position differs by equals from the
                                            // one stored last pass, switching is blocked for this
                                            // pass; views with no stored state never block.
                                            // Example: a view at 80% last pass and 60% now blocks
                                            // the switch, though pauses and progress updates below
                                            // still run.
                                            preventPlay = lastStates.containsKey(adView.instanceId) && !lastStates.get(adView.instanceId).equals(adView.positionInfo);
                                        }
                                        boolean isValidVideo;
                                        // Only autoPlay views can win; all others are paused on
                                        // every pass.
                                        if(adView.autoPlay) {
                                            isValidVideo = isValidExposure(adView);
                                        } else {
                                            isValidVideo = false;
                                        }

                                        if(isValidVideo) {

                                            // A candidate replaces the current best if it is more
                                            // visible or if its ad type ordinal is lower; either
                                            // condition alone suffices. Example: B at 90% with
                                            // ordinal 1 is met first; A at 70% with ordinal 1 does
                                            // not replace it, but A with ordinal 0 would.
                                            if(maxView == null || maxView.positionInfo == null || maxView.positionInfo.offset < adView.positionInfo.offset || maxView.getAdTypeOrdinal() > adView.getAdTypeOrdinal()) {
                                                if (isPrintLog && maxView != null && maxView.positionInfo != null) {
                                                    if (maxView.positionInfo.offset < adView.positionInfo.offset) {
                                                        Logger.debug("group[" + currentGroup + "] change from=[" + maxView.instanceId + "][" + maxView.positionInfo.offset + "] to [" + adView.instanceId + "][" + adView.positionInfo.offset + "]");
                                                    } else {
                                                        Logger.debug("group[" + currentGroup + "] change from=[" + maxView.instanceId + "][" + maxView.getAdTypeOrdinal() + "] to [" + adView.instanceId + "][" + adView.getAdTypeOrdinal() + "]");
                                                    }
                                                }
                                                maxView = adView;
                                            }
                                        } else {
                                            if (isPrintLog) {
                                                Logger.debug("group[" + currentGroup + "] ad=[" + adView.instanceId + "] stop");
                                            }
                                            adView.pauseAd();
                                        }
                                    }
                                }

                                // A blocked pass leaves playingAds and sessions unchanged.
                                if(!preventPlay) {
                                    if (maxView != null) {
                                        if (isPrintLog) {
                                            Logger.debug("group[" + currentGroup + "], playAd=[" + maxView.instanceId + "] isStarted[" + maxView.isShown() + "]");
                                        }

                                        String adGroup = currentGroup;
                                        BaseAdView playingAd = playingAds.containsKey(adGroup) ? playingAds.get(adGroup) : null;
                                        // If a different ad is already playing in this group, its
                                        // session is ended and its entry removed before the winner
                                        // is stored; a winner that is already playing keeps its
                                        // entry.
                                        if (playingAd != null && !playingAd.equals(maxView)) {
                                            stopAdInGroup(adGroup, playingAd.instanceId);
                                        }
                                        if (!playingAds.containsKey(currentGroup)) {
                                            playingAds.put(currentGroup, maxView);
                                        }

                                        /**
                                         * 开始广告会话
                                         */
                                        if(!maxView.isShown()) {
                                            // startSession is called only when isShown() returns
                                            // false.
                                            maxView.startSession();
                                        }
                                    } else {
                                        // 没有可播放的广告, 暂停当前组
                                        if (isPrintLog) {
                                            Logger.debug("group[" + currentGroup + "], pause");
                                        }
                                        // No visible autoPlay view remains, so whatever plays in
                                        // this group is ended.
                                        stopGroup(currentGroup);
                                    }
                                }

                                //更新进度
                                if(maxView != null) {
                                    // Progress is scheduled for the winner even on a blocked pass.
                                    maxView.scheduleProgressUpdate();
                                }
                                for(int ii = 0; ii < groupSize; ii++) {
                                    BaseAdView base = adGroupList.get(ii);
                                    if(base.positionInfo != null) {
                                        // A view that is attached, visible, in its parent and has
                                        // any visible area (offset above 0) gets suspendAd; every
                                        // other view gets resumeAd.
                                        if ((base.isContentAttached() && base.isContentVisible() &&  base.getContentView().isInParent()) && base.positionInfo.offset > 0) {
                                            base.suspendAd();
                                        } else {
                                            base.resumeAd();
                                        }
                                        // Stored as the baseline for the next pass's change check.
                                        lastStates.put(base.instanceId, base.positionInfo);
                                    }
                                }
                                needRun = true;

                            } else {
                                if (isPrintLog) {
                                    Logger.debug("pause group[" + currentGroup + "]");
                                }
                                // An empty list ends its group's session and does not keep the
                                // loop alive.
                                stopGroup(currentGroup);
                            }
                        }

                        if(isPrintLog) {
                            Logger.debug("size=" + adGroups.size());
                        }

                        if(needRun && !inBackground) {
                            // Reposted without touching timerRunning, which stays true so addAd
                            // and resume do not post a second loop.
                            mainHandler.postDelayed(tickRunnable, 100);
                        } else {
                            // Clearing the flag lets the next addAd or ACTIVITY_RESUME post a new
                            // pass.
                            timerRunning = false;
                            if (SdkConfig.logEnabled) {
                                Logger.debug("stop " + needRun + " " + inBackground);
                            }
                        }
                    } else {
                        if (SdkConfig.logEnabled) {
                            Logger.debug("pauseAll [" + enabled + "] [" + inBackground + "]");
                        }
                        timerRunning = false;
                        Iterator<String> iterator = playingAds.keySet().iterator();
                        while(iterator.hasNext()) {
                            String groupKey = iterator.next();
                            BaseAdView ad = playingAds.get(groupKey);
                            stopGroup("default");
                        }
                    }
                }  catch (Exception e) {
                    // Any exception stops the loop until addAd or ACTIVITY_RESUME posts it again.
                    timerRunning = false;
                    Logger.logException(e);
                }
            }
        }
    };

    /**
     * Runs 1 s after ACTIVITY_PAUSE unless a resume cancels it first. It sets the background flag,
     * which the next pass reads to stop the loop, then calls resumeAd on every registered view.
     */
    Runnable pauseRunnable = new Runnable() {
        @Override
        public void run() {
            inBackground = true;
            synchronized (lock) {
                Iterator<String> iterator = adGroups.keySet().iterator();
                while(iterator.hasNext()) {
                    String key = iterator.next();
                    List<BaseAdView> list = adGroups.get(key);
                    int ldsize = list.size();
                    for(int i = 0; i < ldsize; i++) {
                        BaseAdView ad = list.get(i);
                        ad.resumeAd();
                    }
                }
            }
        }
    };

    /**
     * The only lifecycle events this listener subscribes to through getEventTypes.
     */
    private final AdEventType[] lifecycleEvents = new AdEventType[] {
            AdEventType.ACTIVITY_RESUME,
            AdEventType.ACTIVITY_PAUSE
    };

    public AdPlaybackScheduler(Context context) {
        this.mainHandler = null;
        this.adGroups = new HashMap<String, List<BaseAdView>>();
        this.playingAds = new HashMap<String, BaseAdView>();
        this.timerRunning = false;
        // Starts in background: a pass posted by addAd before the first ACTIVITY_RESUME only
        // clears timerRunning and ends sessions, and the resume then posts a fresh pass.
        this.inBackground = true;
        this.enabled = true;
        this.lock = new Object();
        this.groupIterator = null;
        this.currentGroup = null;
        this.lastLogTime = 0;
        this.lastStates = new HashMap<Integer, PositionInfo>();

        if(context != null) {
            // Passes and the delayed background runnable run on the main thread.
            this.mainHandler = new Handler(context.getMainLooper());
        }
    }

    /**
     * Exposure test for playing. The content must be attached, visible, shown with a parent and in
     * its parent, and its on-screen share must be strictly above getViewablePercentage(). Example:
     * a 1000x500 view with 1000x300 on screen and a threshold of 50 gives 100 x 300000 =
     * 30,000,000 against 50 x 500000 = 25,000,000, so it passes.
     */
    private boolean isValidExposure(BaseAdView view){
        boolean isValidVideo = false;
        if (view.isContentAttached() && view.isContentVisible()){
            View viewElement = view.getContentView();
            View contentPlayback=viewElement;
            int percentage = view.getViewablePercentage();
            boolean v_isVisible = false;
            if(contentPlayback != null && contentPlayback.getVisibility() == View.VISIBLE && contentPlayback.getParent() != null) {
                Rect visibleBound = new Rect();

                if(contentPlayback.getGlobalVisibleRect(visibleBound)) {
                    long vHeight = visibleBound.height();
                    long vWidth = visibleBound.width();
                    long vArea = vHeight * vWidth;
                    long vTotalArea = (long) contentPlayback.getHeight() * contentPlayback.getWidth();
                    // Compared in long arithmetic with the factor of 100 on the visible side,
                    // which avoids division and int overflow for large views; a zero-size view
                    // never passes.
                    if(vTotalArea > 0 && 100l * vArea > percentage * vTotalArea) {
                        v_isVisible = true;
                    }
                }
            }
            isValidVideo = v_isVisible && view.getContentView().isInParent();
        }
        return isValidVideo;
    }

    /**
     * Ends a group's playing session and forgets it; does nothing when nothing plays there.
     */
    final void stopGroup(String adGroup) {
        if(playingAds.containsKey(adGroup)) {
            BaseAdView ad = playingAds.get(adGroup);
            ad.endSession();
            playingAds.remove(adGroup);
        }
    }

    /**
     * Ends the group's session only if the playing view has this instanceId; any other playing
     * view is left alone.
     */
    final void stopAdInGroup(String adGroup, int adId) {
        if(playingAds.containsKey(adGroup)) {
            BaseAdView ad = playingAds.get(adGroup);
            if(ad.instanceId == adId) {
                if (SdkConfig.logEnabled) {
                    Logger.debug("pause [" + playingAds.get(adGroup).instanceId + "] [" + adId + "]");
                }
                ad.endSession();
                playingAds.remove(adGroup);
            }
        }
    }

    /**
     * Returns the view's visible share as a 0 to 100 percent in offset, plus its global visible
     * rect in bounds, and passes the same object to setProgressInfo. A null view returns null
     * without side effects; a null content view gets setProgressInfo(null) and returns null.
     * Example: a 400x400 view with 400x100 on screen gives 40000 / 160000 x 100 = 25.0.
     */
    static PositionInfo measureVisibility(BaseAdView adView) {
        PositionInfo posInfo = null;

        if(adView != null) {
            posInfo = new PositionInfo();
            Rect bounds = new Rect();

            float percent;
            View viewElement = adView.getContentView();
            View contentPlayback=viewElement;
            if (contentPlayback == null){
                adView.setProgressInfo(null);
                return null;
            }


            // bounds is recorded even when the view turns out hidden, in which case percent is 0.
            contentPlayback.getGlobalVisibleRect(bounds);
            posInfo.bounds = bounds;


            if(!(contentPlayback != null && contentPlayback.getVisibility() == View.VISIBLE && contentPlayback.getParent() != null)) {
                percent = 0.f;
            } else {

                Rect visibleBound = new Rect();
                if (contentPlayback.getGlobalVisibleRect(visibleBound)) {
                    long vHeight = visibleBound.height();
                    long vWidth = visibleBound.width();
                    long vArea = vHeight * vWidth;
                    long vTotalArea = (long) contentPlayback.getHeight() * contentPlayback.getWidth();

                    if (vTotalArea > 0) {
                        // The cast to float comes before dividing, so a partial share is not
                        // truncated to 0 by integer division.
                        percent = (float) vArea / vTotalArea * 100;
                    } else
                        percent = 0.f;
                } else {
                    percent = 0.f;
                }

            }
            posInfo.offset = percent;
            adView.setProgressInfo(posInfo);

        }

        return posInfo;
    }

    /**
     * Registers a view in the single default group and starts the loop if it is stopped; ignored
     * when disabled or when there is no handler.
     */
    public final void addAd(BaseAdView adView) {
        if (enabled) {

            if (mainHandler != null) {
                synchronized (lock) {

                    List<BaseAdView> list = null;
                    String key = "default";
                    if(adGroups.containsKey(key)) {
                        list = adGroups.get(key);
                        // A view already in the list (by equals) is not added twice, and its
                        // stored state is left as it was.
                        if(list.indexOf(adView) != -1) {
                            return;
                        }
                    } else {
                        list = new ArrayList();
                        adGroups.put(key, list);
                    }

                    // Measured before the first pass so that pass compares against a baseline; a
                    // null measurement clears any old entry, so the view cannot block switching on
                    // its first pass.
                    PositionInfo pos = measureVisibility(adView);

                    list.add(adView);


                    if (SdkConfig.logEnabled) {
                        Logger.debug("add [" + adView.instanceId + "] " + timerRunning);
                    }
                    if(pos != null) {
                        lastStates.put(adView.instanceId, pos);
                    } else {
                        lastStates.remove(adView.instanceId);
                    }
                    // Posts a pass only when none is running, keeping a single loop.
                    if (!timerRunning) {
                        timerRunning = true;
                        mainHandler.postDelayed(tickRunnable, 100);
                    }
                }
            }
        }
    }


    /**
     * Unregisters a view: ends its session if it is the one playing, drops it from the default
     * group, removes the group when empty and forgets its stored state. Unlike addAd, it does not
     * require a handler.
     */
    public final void removeAd(BaseAdView adView) {
        if (enabled) {
            synchronized (lock) {
                String key = "default";
                stopAdInGroup(key, adView.instanceId);
                if(adGroups.containsKey(key)) {
                    List<BaseAdView> list = adGroups.get(key);
                    list.remove(adView);
                    if(SdkConfig.logEnabled) {
                        Logger.debug("remove [" + adView.instanceId + "]");
                    }
                    if(list.size() == 0) {
                        adGroups.remove(key);
                    }
                }
                lastStates.remove(adView.instanceId);
                adView.resumeAd();
            }
        }
    }

    /**
     * 接收宿主生命周期事件, 更新后台状态
     * @param args
     */
    @Override
    public final void handleEvent(Bundle args) {
        if (enabled) {
            // The bundle int is an index into AdEventType.values(); a missing key reads as 0, the
            // first constant, and an index outside the range throws.
            AdEventType eventType = AdEventType.values()[args.getInt("type")];

            if (eventType == AdEventType.ACTIVITY_RESUME) {

                if (SdkConfig.logEnabled) {
                    Logger.debug("ACTIVITY_RESUME [" + inBackground + "]");
                }
                if (mainHandler != null) {
                    // Cancelling the pending background runnable means a pause followed by a
                    // resume within 1 s never marks the host as in background.
                    mainHandler.removeCallbacks(pauseRunnable);
                    inBackground = false;

                    // Restarts the loop that the background state stopped.
                    if (!timerRunning) {
                        timerRunning = true;
                        mainHandler.postDelayed(tickRunnable, 100);
                    }
                }
            } else if (eventType == AdEventType.ACTIVITY_PAUSE) {
                if (SdkConfig.logEnabled) {
                    Logger.debug("ACTIVITY_PAUSE [" + inBackground + "]");
                }
                if (mainHandler != null) {
                    // Background is set only after this delay, giving a quick resume the chance to
                    // cancel it.
                    mainHandler.postDelayed(pauseRunnable, 1000);
                }
            }
        }
    }

    @Override
    public final List<AdEventType> getEventTypes() {
        return Arrays.asList(lifecycleEvents);
    }

    /**
     * Debug dump of the timer and background flags, each playing ad with its positionInfo, and
     * every registered view with its in-parent flag and positionInfo.
     */
    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();

        sb.append("=====================" + '\n')
                .append("mIsTimerRunning[").append(timerRunning).append(']').append('\n')
                .append("background     [").append(inBackground).append(']').append('\n');


        if(playingAds != null) {
            Iterator<String> iterator = playingAds.keySet().iterator();
            sb.append("PlayingAd :    [").append('\n');
            while (iterator.hasNext()) {
                String key = iterator.next();

                BaseAdView ad = playingAds.get(key);
                sb.append('\t').append(ad).append(ad.positionInfo).append('\n');
            }
            sb.append(']').append('\n');
        }

        sb.append("size           [").append(adGroups.size()).append(']').append('\n');
        if(adGroups.size() > 0) {
            sb.append('[').append('\n');

            Iterator<String> iterator = adGroups.keySet().iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                List<BaseAdView> list = adGroups.get(key);
                int ldsize = list.size();
                for(int i=0; i< ldsize; i++) {
                    BaseAdView ad = list.get(i);
                    sb.append('\t').append(ad).append("inParent[").append(ad.getContentView() != null && ad.getContentView().isInParent()).append("]").append(ad.positionInfo).append('\n');
                }
            }
            sb.append(']').append('\n');
        }
        sb.append("=====================").append('\n');

        return sb.toString();
    }

}
