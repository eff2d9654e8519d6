/*
 * Collects the image downloads an ad needs and reports through PlaybackCallback when they are
 * done. The constructor chooses files by layout: DEFAULT queues every IMAGE asset, while PANORAMIC
 * queues the action button image plus the cover file only if that file already exists on disk.
 * With nothing queued it calls onAssetsReady(key, ad) at once. Otherwise it submits each callback
 * to the manager's networkMonitor and counts completions down in pendingCount, firing
 * onAssetsReady(key, ad) when the count reaches zero. An error on any download cancels every
 * queued download and calls the one-argument onAssetsReady(ad) instead.
 */
package com.elderix.sdk.ads;

import android.graphics.Bitmap;

import com.elderix.sdk.ad.cover.AdAssetHelper;
import com.elderix.sdk.SdkConfig;
import com.elderix.sdk.model.AdData;
import com.elderix.sdk.model.asset.Asset;
import com.elderix.sdk.model.asset.AssetKey;
import com.elderix.sdk.model.asset.AssetType;
import com.elderix.sdk.model.asset.ImageAsset;
import com.elderix.sdk.model.layout.AdLayoutType;
import com.elderix.sdk.net.AdUrls;
import com.elderix.sdk.view.ImageDownloadCallback;
import com.intowow.sdk.RequestInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

final class ImageRequestTask {
    public String key;
    public AdData ad;
    public PlaybackCallback listener;
    ArrayList<ImageDownloadCallback> pendingDownloads;
    public int pendingCount;
    public RequestInfo requestInfo;
    final AdManager manager;

    public ImageRequestTask(AdManager manager, String key, AdData ad, PlaybackCallback listener, RequestInfo requestInfo) {
        this.manager=manager;
        this.key = key;
        this.ad = ad;
        this.listener = listener;
        this.requestInfo = requestInfo;
        this.pendingDownloads = new ArrayList();

        // Falls back to DEFAULT when the ad has no layout type set.
        final AdLayoutType layoutType = !ad.hasLayoutType ? AdLayoutType.DEFAULT : ad.layoutType;
        Iterator iterator;
        Asset asset;
        // Layouts other than these two queue nothing, so they report ready immediately.
        switch(layoutType) {
            case DEFAULT:
                iterator = ad.getAssets().values().iterator();

                while(iterator.hasNext()) {
                    asset = (Asset)iterator.next();
                    if (asset.type == AssetType.IMAGE) {
                        this.queueImageAsset(ad, (ImageAsset)asset);
                    }
                }
                break;
            case PANORAMIC:
                ImageAsset actionButton = (ImageAsset) ad.getAsset(AssetKey.ACTION_BUTTON);
                if (actionButton != null) {
                    this.queueImageAsset(ad, actionButton);
                }


                final String coverFileName = AdAssetHelper.buildCoverFileName(this.ad, false);
                // Cache keys join campaignId and file name with an underscore, the same form
                // queueImageAsset builds; for example campaign c1 and file cover.jpg give
                // c1_cover.jpg.
                final String coverKey = this.ad.campaignId + "_" + coverFileName;
                final String coverPath = AdUrls.resolve(manager.getContext()).baseDir+coverFileName;

                // The cover is queued only when its file is already present at baseDir plus the
                // file name.
                if(new File(coverPath).exists()){
                    this.queueDownload(ad, coverKey, coverPath);
                }
                break;
        }

        // The count is set from the full queue before any download is submitted, so completions
        // are counted down from the total.
        this.pendingCount = this.pendingDownloads.size();
        if(this.pendingCount == 0) {
            if(this.listener != null) {
                this.listener.onAssetsReady(this.key, this.ad);
            }
        } else {
            iterator = this.pendingDownloads.iterator();

            while(iterator.hasNext()) {
                ImageDownloadCallback callback = (ImageDownloadCallback)iterator.next();
                this.manager.networkMonitor.submit(callback);
            }
        }

    }

    private void queueDownload(final AdData adData, final String cacheKey, final String filePath) {
        this.pendingDownloads.add(new ImageDownloadCallback() {
            @Override
            public final void onStart() {
            }

            @Override
            public final void onComplete(Bitmap bitmap) {
                // Only completions decrement the count, so success is reported once every queued
                // file has completed.
                --ImageRequestTask.this.pendingCount;
                if(ImageRequestTask.this.pendingCount == 0 && ImageRequestTask.this.listener != null) {
                    ImageRequestTask.this.listener.onAssetsReady(ImageRequestTask.this.key, ImageRequestTask.this.ad);
                }

            }

            @Override
            public final String getKey() {
                return cacheKey;
            }

            @Override
            public final String getPath() {
                return filePath;
            }

            @Override
            public final void onError(String name) {
                // The trace is sent only with SdkConfig.debugAssets on and a logger present; the
                // name part is left out when name is null.
                if(SdkConfig.debugAssets && ImageRequestTask.this.manager.sdkHost.logger != null) {
                    ImageRequestTask.this.manager.sdkHost.logger.sendTrace(String.format("Campaign(%s) Asset not valid mark NEED_CREATIVE %s", new Object[]{ImageRequestTask.this.ad.campaignId, name != null?"name(" + name + ")":""}));
                }

                // Cancels every queued callback, including the one that failed and any already
                // finished.
                Iterator iterator = ImageRequestTask.this.pendingDownloads.iterator();

                while(iterator.hasNext()) {
                    ImageDownloadCallback callback = (ImageDownloadCallback)iterator.next();
                    ImageRequestTask.this.manager.networkMonitor.cancel(callback);
                }

                if(ImageRequestTask.this.listener != null) {
                    // The one-argument overload signals the failed path to the listener.
                    ImageRequestTask.this.listener.onAssetsReady(adData);
                }

            }
        });
    }

    private void queueImageAsset(AdData adData, ImageAsset imageAsset) {
        final String fileName = imageAsset.fileName;
        // The path is null when the manager has no context; the cache key is still built.
        this.queueDownload(adData, adData.campaignId + "_" + fileName, this.manager.getContext() != null? AdUrls.resolve(this.manager.getContext()).baseDir + fileName : null);
    }
}
