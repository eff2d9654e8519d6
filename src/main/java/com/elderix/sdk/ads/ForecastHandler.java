/*
 * Handles a forecast result for an ad at most once per campaign id. It works out a file size,
 * builds an event JSON, and looks the campaign up in the repository's ad list. A match marks both
 * the ad and the list entry READY and saves the placement state when one is tracked. It then sends
 * a TASK_DOWNLOAD_PREVIEW_OK bundle while settings reports online, notifies profileNotifier if
 * set, and sends an AD_FETCH bundle carrying unit_id and the event JSON.
 */
package com.elderix.sdk.ads;

import android.os.Bundle;

import java.util.Map;

import org.json.JSONObject;

import com.elderix.sdk.adnetwork.AdRepository;
import com.elderix.sdk.adnetwork.db.PlacementState;
import com.elderix.sdk.contract.ForecastListener;
import com.elderix.sdk.dimen.AdStore;
import com.elderix.sdk.event.EventJson;
import com.elderix.sdk.event.EventKey;
import com.elderix.sdk.model.AdData;
import com.elderix.sdk.model.AdState;
import com.elderix.sdk.model.asset.Asset;
import com.elderix.sdk.net.FileUtils;

final class ForecastHandler implements ForecastListener {

   final EventDispatcher dispatcher;
   
   ForecastHandler(EventDispatcher dispatcher) {
      this.dispatcher = dispatcher;
   }
   
   @Override
   public final void onForecast(AdData ad, boolean reuse) {
      
      EventDispatcher dispatcher = this.dispatcher;
      
      // The id is recorded before any of the checks below. An ad that turns out invalid is
      // therefore also skipped on later calls until clearProcessed removes the id.
      if (dispatcher.processedCampaigns.containsKey(ad.campaignId)) {
         return;
      }
      
      dispatcher.processedCampaigns.put(ad.campaignId, true);
      
      long size = 0;
      
      JSONObject message = null;
      
      // A unit id of -1 sums the sizes of assets that still need downloading. With two such assets
      // of sizes 300 and 700 plus one that does not need downloading, size is 1000. An invalid ad
      // still gets an event built here, but it fails the valid check below.
      if (ad.getUnitId() == -1) {
         if (ad.valid) {
            
            for (Map.Entry<String, Asset> e : ad.assets.entrySet()) {
               if (e.getValue().needsDownload()) {
                  size += FileUtils.sizeOf(e.getValue());
               }
            }
         }
         
         message = EventJson.createAdEvent(ad);
         
         EventJson.put(message, EventKey.TOTAL_FILE_SIZE, size);
         EventJson.put(message, EventKey.CAMPAIGN_ID, ad.campaignId);

         if (ad.adListRef != null) {
            EventJson.put(message, EventKey.AD_LIST_REF, ad.adListRef);
         }
      } else {
         // For other units the size comes from the ad itself. A size of 0 or less marks the ad
         // invalid and leaves message null.
         size = ad.getSize(dispatcher.context);
         
         if (size > 0) {
            message = EventJson.createReuseEvent(ad);
            EventJson.put(message, EventKey.REUSE, (reuse ? 1L : 0L));
            EventJson.put(message, EventKey.TOTAL_FILE_SIZE, size);
            EventJson.put(message, EventKey.CAMPAIGN_ID, ad.campaignId);
         } else {
            ad.valid = false;
         }
      }
      
      boolean contains = false;
      
      if (ad.valid) {
         AdRepository ads = dispatcher.adRepository;
         
         // Only the first repository entry with the same campaign id is used, and the start time
         // is taken from that entry.
         if (ads.adList != null && ads.adList.size() > 0) {
            for (AdData temp : ads.adList) {
               if (temp.campaignId.equals(ad.campaignId)) {
                  temp.setState(AdState.READY);
                  ad.setState(AdState.READY);
                  
                  ad.startTime = temp.getStartTime();
                  
                  // Persist the ready state of this campaign if it is tracked
                  PlacementState placement = ads.placementStates.get(ad.campaignId);
                  if (placement != null) {
                     placement.state = AdState.READY.ordinal();
                     // The saved row stores the reuse flag as 1 or 0 in requestCount and the
                     // computed size in requestTime. The other columns are written back as they
                     // were.
                     placement.requestCount = reuse ? 1 : 0;
                     placement.requestTime = size;
                     ads.database.savePlacementState(ad.campaignId, placement.state, placement.requestCount, placement.requestTime,
                           placement.lastImpressionTime, placement.impressionCount, placement.clickCount, placement.remaining);
                  }
                  
                  contains = true;
                  break;
               }
            }
         }
         
         if (!contains) {
            ad.valid = false;
         }
      }
      
      if (contains) {
         AdStore config = dispatcher.settings;
         AdManager2 messageSink = dispatcher.messageSink;
         
         // Report that the preview download succeeded
         if (config != null && messageSink != null && ad != null && config.online) {
            Bundle bundle = new Bundle();
            bundle.putInt("type", AdEventType.TASK_DOWNLOAD_PREVIEW_OK.ordinal());
            bundle.putString("ADPROFILE", ad.toString());
            messageSink.sendMessage(bundle);
         }
         
         if (dispatcher.profileNotifier != null) {
            dispatcher.profileNotifier.onResult(ad, ProfileEvent.PROFILE_READY);
         }
         
         Bundle bundle = new Bundle();
         bundle.putInt("type", AdEventType.AD_FETCH.ordinal());
         bundle.putInt("unit_id", ad.getUnitId());
         // message is non-null here: contains requires ad.valid, and valid is only still true
         // after one of the branches above has built message.
         bundle.putString("props", message.toString());
         dispatcher.messageSink.sendMessage(bundle);
      }
   }
}
