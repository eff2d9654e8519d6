/*
 * Checks when the fill engine refuses a ready ad: past its end date or deadline, in an hour its
 * time slots close, or once its frequency cap is used up. Each test builds one READY ad from JSON
 * and loads it into a new engine with refresh, then start. It then asks nextAd for placement feed
 * at the one instant NOW.
 */
package com.elderix.sdk.ads;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.elderix.sdk.ads.cover.CoverStore;
import com.elderix.sdk.model.AdData;
import com.elderix.sdk.model.AdList2;
import com.elderix.sdk.model.AdState;

import java.util.Collections;
import java.util.Date;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Serving rules of the fill engine: delivery dates and deadline, hourly time slots, frequency caps. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FillEngineRulesTest {
    /**
     * Taken once, so the ad's dates, its open or closed hour and every nextAd call use the same
     * instant.
     */
    private static final long NOW = System.currentTimeMillis();

    private static AdData ad(long endSec, Long deadlineSec, boolean openThisHour) throws Exception {
        // One character per hour of the day, all open. Only the slot for NOW's hour in the default
        // time zone follows openThisHour.
        char[] slots = new char[24];
        java.util.Arrays.fill(slots, '1');
        slots[new Date(NOW).getHours()] = openThisHour ? '1' : '0';
        // Dates are in seconds, and delivery began an hour before NOW.
        JSONObject delivery = new JSONObject().put("start_date", NOW / 1000 - 3600).put("end_date", endSec)
                .put("impressions", 10).put("time_slots", new String(slots));
        if (deadlineSec != null) {
            delivery.put("deadline", deadlineSec);
        }
        JSONObject image = new JSONObject().put("type", "IMAGE").put("updated_time", 1).put("size", 10)
                .put("width", 10).put("height", 10).put("url", "https://adserver.ads.example/creative/1.png");
        // The frequency_caps key matches the key the cap test registers in its CoverStore.
        AdData ad = AdData.fromJson(new JSONObject().put("ad_id", 1).put("campaign_id", "7").put("key", "k1")
                .put("format", "NATIVE_IMAGE").put("placements", new org.json.JSONArray().put("feed"))
                .put("assets", new JSONObject().put("image1", image)).put("delivery", delivery)
                .put("frequency_caps", new JSONObject().put("c7/86400", 1)));
        ad.setState(AdState.READY);
        return ad;
    }

    private static FillEngine engine(AdData ad, CoverStore caps) throws Exception {
        FillEngine engine = new FillEngine(null);
        engine.refresh(Collections.singletonList(ad), AdList2.fromJson(new JSONObject()), null, caps);
        engine.start();
        return engine;
    }

    private static AdData next(FillEngine engine) {
        return engine.nextAd(NOW, "req", "feed", 0, 1, 0, null, null, null, null);
    }

    @Test
    public void servesUntilTheFrequencyCapIsReached() throws Exception {
        CoverStore caps = new CoverStore(null);
        AdData ad = ad(NOW / 1000 + 3600, null, true);
        caps.register("c7/86400", 1);
        FillEngine engine = engine(ad, caps);
        assertSame(ad, next(engine));

        // Raising the first entry's count under the key to 1 meets the registered limit of 1, so
        // the same ad is no longer served.
        caps.get("c7/86400").get(0).count++;
        assertNull(next(engine));
    }

    @Test
    public void expiredAdsAndClosedHoursAreNotServed() throws Exception {
        // Three refusals in turn: an end date 60 seconds ago; a deadline 60 seconds ago while the
        // end date is an hour ahead; and the current hour's slot closed.
        assertNull(next(engine(ad(NOW / 1000 - 60, null, true), null)));
        assertNull(next(engine(ad(NOW / 1000 + 3600, NOW / 1000 - 60, true), null)));
        assertNull(next(engine(ad(NOW / 1000 + 3600, null, false), null)));
    }
}
