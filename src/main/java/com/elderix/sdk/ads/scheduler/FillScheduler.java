/*
 * Turns a group's queue of prefetch candidates into downloads. createTask sets how many ads the
 * source may take and numbers the batch; submit runs consume on the handler, or inline when none
 * is set, and reports any throwable to the message center. consume first walks the queue, passing
 * own ads to the label selector and third-party units to the fill-rate selector until the queue or
 * the source's depth runs out, then downloads at most consumeLimit of the gathered ads by tier and
 * abandons the rest. download queues each missing file and tells the listener the ad is ready once
 * the last one completes.
 */
package com.elderix.sdk.ads.scheduler;

import android.content.Context;
import android.os.Handler;

import com.elderix.sdk.adnetwork.AdRepository;
import com.elderix.sdk.ads.AdManager2;
import com.elderix.sdk.contract.AssetListener;
import com.elderix.sdk.contract.SdkContext;
import com.elderix.sdk.download.DownloadCallback;
import com.elderix.sdk.download.DownloadTask;
import com.elderix.sdk.download.PrefetchManager;
import com.elderix.sdk.model.AdCreative;
import com.elderix.sdk.model.AdData;
import com.elderix.sdk.model.AdItemWrapper;
import com.elderix.sdk.model.ConsumeTask;
import com.elderix.sdk.model.asset.Asset;
import com.elderix.sdk.model.asset.ImageAsset;
import com.elderix.sdk.model.asset.RemoteFileAsset;
import com.elderix.sdk.model.asset.VideoAsset;
import com.elderix.sdk.net.AdUrls;
import com.elderix.sdk.net.ErrorReporter;
import com.elderix.sdk.prefetch.scheduler.FillRateSelector;
import com.elderix.sdk.prefetch.scheduler.LabelCappedSelector;
import com.elderix.sdk.prefetch.scheduler.PrefetchScheduler;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.PriorityQueue;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Consumes the prefetch candidates of a group on the dispatcher's handler: third-party units are
 * resolved until the group's wanted fill rate is reached, own ads pass the label cap and are then
 * downloaded by tier, at most consumeLimit per batch.
 */
public final class FillScheduler {
    /** Fill rate a group aims at when the serving config names none. */
    static final double DEFAULT_TARGET_FILL_RATE = 0.9;

    /**
     * Thread for consume and the ready notice; when null both run on the caller's thread.
     */
    public Handler handler = null;
    public SdkContext environment = null;
    public PrefetchScheduler prefetchScheduler = null;
    /**
     * Most ads downloaded in one consume pass, counted across all tiers together.
     */
    public int consumeLimit = 1;
    /**
     * Becomes the source's depth in createTask; 0 or below means one.
     */
    public int selectionLimit = 0;
    /**
     * Fill-rate target; only values strictly between 0 and 1 are used, anything else falls back to
     * 0.9.
     */
    public double selectionWeight = 0.0;
    private final boolean loggable;
    private final Context context;
    private final PrefetchManager downloader;
    private final AdRepository repository;
    private final AdManager2 messageCenter;
    private final LabelCappedSelector labelSelector;
    private final FillRateSelector fillRateSelector;
    /**
     * Counts created tasks; each task gets the next number as its batch id, starting at 1.
     */
    private long batches = 0;

    public FillScheduler(boolean loggable, Context context, PrefetchManager downloader, AdRepository repository,
                         AdManager2 messageCenter, LabelCappedSelector labelSelector, FillRateSelector fillRateSelector) {
        this.loggable = loggable;
        this.context = context;
        this.downloader = downloader;
        this.repository = repository;
        this.messageCenter = messageCenter;
        this.labelSelector = labelSelector;
        this.fillRateSelector = fillRateSelector;
    }

    /**
     * synchronized, so two callers never get the same batch id.
     */
    public final synchronized ConsumeTask createTask(int type, AdCreative source, Set<String> skipIds, HashSet<String> pool,
                                                     PriorityQueue<AdItemWrapper> queue, AssetListener listener) {
        // A selection limit lets a group take that many ads in one pass; otherwise one.
        source.depth = Math.max(1, this.selectionLimit);
        return new ConsumeTask(type, source, skipIds, pool, queue, listener, ++this.batches);
    }

    public final void submit(final ConsumeTask task) {
        Runnable run = new Runnable() {
            @Override
            public void run() {
                try {
                    FillScheduler.this.consume(task);
                } catch (Throwable t) {
                    // Any throwable, errors included, is reported instead of escaping into the
                    // handler's thread.
                    ErrorReporter.report(FillScheduler.this.messageCenter, t);
                }
            }
        };
        if (this.handler != null) {
            this.handler.post(run);
        } else {
            run.run();
        }
    }

    final void consume(ConsumeTask task) {
        AdCreative source = task.source;
        // selectionWeight 0.75 gives a target of 0.75; 0, 1 or 1.2 give 0.9.
        double target = this.selectionWeight > 0 && this.selectionWeight < 1 ? this.selectionWeight : DEFAULT_TARGET_FILL_RATE;
        // A copy joining the skip ids and the ids already in the pool, handed to the label
        // selector; skipIds itself is left untouched.
        Set<String> enqueued = new HashSet<>(task.skipIds);
        enqueued.addAll(task.pool);
        // Filled by the label selector; the TreeMap gives tiers back in ascending key order in the
        // second phase.
        TreeMap<Integer, PriorityQueue<AdItemWrapper>> pendingByTier = new TreeMap<>();
        HashSet<String> usedLabels = new HashSet<>();

        // Each selector returns the next item to look at; the loop stops on an empty queue or once
        // the source has no depth left, leaving the rest of the queue unread.
        AdItemWrapper item = task.queue.poll();
        while (item != null && source.hasRemainingDepth()) {
            // item.item marks an own ad and item.ad a third-party unit with its global fill rate;
            // an entry with neither is passed over.
            if (item.item != null) {
                item = this.labelSelector.selectByLabel(source, item, task.queue, enqueued, pendingByTier, usedLabels, task.listener);
            } else if (item.ad != null) {
                item = this.fillRateSelector.selectByFillRate(task.batchId, source, item, this.environment, this.repository,
                        item.ad.globalFillRate, target, task.queue, task.listener);
            } else {
                item = task.queue.poll();
            }
        }

        // With consumeLimit 1 and tiers {0: [a, b], 2: [c]}, a is downloaded and b and c are
        // abandoned, because the count spans all tiers.
        int consumed = 0;
        for (PriorityQueue<AdItemWrapper> tier : pendingByTier.values()) {
            AdItemWrapper next;
            while ((next = tier.poll()) != null) {
                // Items over the limit are still polled and reported, so each gathered ad ends
                // either consumed or abandoned.
                if (consumed >= this.consumeLimit) {
                    task.listener.onAbandoned(next, "over the consume limit");
                    continue;
                }
                AdData ad = next.item;
                // Marked in the caller's pool before the download is queued, so a later task built
                // with this pool counts the key as taken while its files are still arriving.
                task.pool.add(ad.key);
                this.download(ad, next.placement, next.isForecast, task.listener);
                task.listener.onConsumed(next);
                consumed++;
            }
        }
    }

    /** Queues the ad's files that are not in the cache yet; the ad is told ready (onProfileForecast) once all of them are. */
    private void download(final AdData ad, String placement, final boolean forecast, final AssetListener listener) {
        final List<DownloadTask> tasks = new ArrayList<>();
        final AtomicInteger left = new AtomicInteger();
        // An ad with no asset map is treated as having no files and is reported ready at once
        // below.
        for (Asset asset : ad.getAssets() == null ? new ArrayList<Asset>() : ad.getAssets().values()) {
            // Files needing no download, asset kinds other than image, video and remote file, and
            // files already complete on disk add nothing to the count.
            if (!asset.needsDownload()) {
                continue;
            }
            DownloadTask task = new DownloadTask();
            if (asset instanceof ImageAsset) {
                ImageAsset a = (ImageAsset) asset;
                task.url = a.url;
                task.md5 = a.md5;
                task.totalSize = a.size;
                // Target path is the SDK's base directory joined with the asset's file name.
                task.filePath = AdUrls.getInstance(this.context).baseDir + a.fileName;
            } else if (asset instanceof VideoAsset) {
                VideoAsset a = (VideoAsset) asset;
                task.url = a.url;
                task.md5 = a.md5;
                task.totalSize = a.size;
                task.filePath = AdUrls.getInstance(this.context).baseDir + a.fileName;
            } else if (asset instanceof RemoteFileAsset) {
                RemoteFileAsset a = (RemoteFileAsset) asset;
                task.url = a.url;
                task.md5 = a.md5;
                task.totalSize = a.size;
                task.filePath = AdUrls.getInstance(this.context).baseDir + a.fileName;
            } else {
                continue;
            }
            // a file shorter than the asset is still arriving (or was cut off): it is fetched (resumed) again
            File file = new File(task.filePath);
            if (file.exists() && file.length() >= task.totalSize) {
                continue;
            }
            task.creativeId = ad.creativeId;
            task.creative = ad;
            task.placement = placement;
            // Every callback of this ad shares the counter left; the onComplete that brings it to
            // 0 sends the ready notice. onFailure does not count down, so an ad with a failed file
            // gets no ready notice from here.
            task.callback = new DownloadCallback() {
                @Override
                public void onStart(DownloadTask t) {
                    listener.onDownloadStart(ad, t);
                }

                @Override
                public void onComplete(DownloadTask t, long elapsed) {
                    listener.onDownloadComplete(t, t.downloadedSize);
                    if (left.decrementAndGet() == 0) {
                        forecast(ad, forecast, listener);
                    }
                }

                @Override
                public void onFailure(DownloadTask t, int code, long elapsed) {
                    listener.onDownloadFailed(t, code, t.downloadedSize);
                }
            };
            tasks.add(task);
        }
        // Set before any task is queued, so even a quick download counts down from the full
        // number: 3 files give 3, and the third onComplete reaches 0.
        left.set(tasks.size());
        if (tasks.isEmpty()) {
            // Nothing to fetch: the ad is ready now, told on the current thread rather than
            // through the handler.
            listener.onProfileForecast(ad, forecast);
        }
        for (DownloadTask task : tasks) {
            this.downloader.enqueue(task);
        }
    }

    /** The ad's last file has arrived: it is told ready on the scheduler's thread. */
    private void forecast(final AdData ad, final boolean forecast, final AssetListener listener) {
        Runnable run = new Runnable() {
            @Override
            public void run() {
                listener.onProfileForecast(ad, forecast);
            }
        };
        if (this.handler != null) {
            this.handler.post(run);
        } else {
            run.run();
        }
    }
}
