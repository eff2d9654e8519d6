package com.elderix.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Looper;

import com.elderix.sdk.adnetwork.AdRepository;
import com.elderix.sdk.ads.AdSdk;
import com.elderix.sdk.model.AdData;
import com.elderix.stub.AdServerStub;

import java.util.concurrent.Callable;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** The ad SDK's jobs started through its public calls, against the ad server stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
@org.junit.FixMethodOrder(org.junit.runners.MethodSorters.NAME_ASCENDING) // the rules, which list the ads anew, run after the jobs
public class AdSdkJobsTest {
    private Context context;

    @Before
    public void up() throws Exception {
        AdServerStub.start();
        this.context = RuntimeEnvironment.getApplication();
        // the device has room for creatives (Robolectric's file systems report no space by default)
        org.robolectric.shadows.ShadowStatFs.registerStats("/", 262144, 262144, 262144);
    }

    /** The stand-in stays up for the whole class: the SDK is one instance per process and keeps fetching. */
    @AfterClass
    public static void down() {
        AdServerStub.stop();
    }

    /** Waits until the condition holds, moving the device clock along (the SDK's threads post delayed work); false after the time is up. */
    static boolean await(Callable<Boolean> condition, long ms) throws Exception {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            if (Boolean.TRUE.equals(condition.call())) {
                return true;
            }
            Thread.sleep(100);
        }
        return false;
    }

    private static boolean ownSdk = false;

    static AdSdk startSdk(Context context) throws Exception {
        if (!ownSdk) {
            // one SDK per process: drop one an earlier test class started (without this stand-in up), once
            org.robolectric.util.ReflectionHelpers.setStaticField(AdSdk.class, "sInstance", null);
            ownSdk = true;
        }
        final AdSdk sdk = AdSdk.getInstance(context, true);
        assertTrue("SDK configured from the ad server", await(() -> sdk.isAvailable() && sdk.getExpiryStore() != null, 20000));
        return sdk;
    }

    /**
     * A native ad loads as the app loads it (facade NativeAd), gives its texts and shows its card in a MediaView
     * inside the app's view; a tap on that view runs the click response: the click-tracking pixel, the click event upload
     * and the campaign's page in the browser.
     */
    @Test
    public void s1s7_nativeAdLoadsAndATapOpensItsPage() throws Exception {
        AdSdk sdk = startSdk(this.context);
        sdk.onActivityResumed(); // the app's activity is in front (SessionTracker reports it)
        final AdData banner = readyAd(sdk, "1_101");
        sdk.preloadPlacements(new String[] {"feed"}, new int[] {1});
        assertTrue("creative downloaded " + banner.getState(), await(() -> banner.getState() == com.elderix.sdk.model.AdState.READY, 30000));
        final com.intowow.sdk.Ad[] loaded = new com.intowow.sdk.Ad[1];
        final com.intowow.sdk.AdError[] error = new com.intowow.sdk.AdError[1];
        com.intowow.sdk.NativeAd nativeAd = new com.intowow.sdk.NativeAd(this.context, "feed");
        nativeAd.setAdListener(new com.intowow.sdk.AdListener() {
            @Override public void onError(com.intowow.sdk.Ad ad, com.intowow.sdk.AdError e) { error[0] = e; }
            @Override public void onAdLoaded(com.intowow.sdk.Ad ad) { loaded[0] = ad; }
            @Override public void onAdClicked(com.intowow.sdk.Ad ad) { }
            @Override public void onAdImpression(com.intowow.sdk.Ad ad) { }
            @Override public void onAdMute(com.intowow.sdk.Ad ad) { }
            @Override public void onAdUnmute(com.intowow.sdk.Ad ad) { }
            @Override public void onVideoStart(com.intowow.sdk.Ad ad) { }
            @Override public void onVideoEnd(com.intowow.sdk.Ad ad) { }
            @Override public void onVideoProgress(com.intowow.sdk.Ad ad, int total, int position) { }
        });
        nativeAd.loadAd(10000);
        assertTrue(await(() -> loaded[0] != null || error[0] != null, 30000));
        assertEquals(null, error[0]);
        assertEquals("Banner one", nativeAd.getAdTitle());
        android.app.Activity activity = org.robolectric.Robolectric.buildActivity(android.app.Activity.class).setup().get();
        android.widget.FrameLayout view = new android.widget.FrameLayout(activity);
        com.intowow.sdk.NativeAd.MediaView media = new com.intowow.sdk.NativeAd.MediaView(activity, new java.util.HashMap<String, Object>());
        view.addView(media);
        activity.setContentView(view);
        media.setNativeAd(nativeAd);
        nativeAd.registerViewForInteraction(view);
        view.performClick();
        final android.content.Intent[] opened = new android.content.Intent[1];
        // the SDK is one per process: it opens pages through the application (and instrumentation) it was started with
        Object thread = org.robolectric.util.ReflectionHelpers.getField(
            org.robolectric.util.ReflectionHelpers.getField(sdk.controller.context, "mLoadedApk"), "mActivityThread");
        final Object app = org.robolectric.shadow.api.Shadow.extract(org.robolectric.util.ReflectionHelpers.callInstanceMethod(thread, "getInstrumentation"));
        assertTrue(await(() -> (opened[0] = org.robolectric.util.ReflectionHelpers.callInstanceMethod(app, "getNextStartedActivity")) != null, 10000));
        assertEquals(android.content.Intent.ACTION_VIEW, opened[0].getAction());
        assertEquals("https://www.example.com/campaign/101", opened[0].getDataString());
        assertTrue(await(() -> AdServerStub.trackingHits().toString().contains("ad=101&ev=click"), 10000));
        assertTrue(await(() -> AdServerStub.events().toString().contains("\"type\":\"click\""), 30000));
    }

    /** Waits until the ad of the placement is READY (its creative downloaded) after a preload. */
    static void preloaded(AdSdk sdk, String key, String placement) throws Exception {
        sdk.onActivityResumed(); // the app's activity is in front (SessionTracker reports it)
        final AdData ad = readyAd(sdk, key);
        sdk.preloadPlacements(new String[] {placement}, new int[] {1});
        assertTrue("creative downloaded", await(() -> ad.getState() == com.elderix.sdk.model.AdState.READY, 30000));
    }

    /** An interstitial loads, shows in InterstitialAdActivity and closes through the ad. */
    @Test
    public void s2_interstitialLoadsShowsAndCloses() throws Exception {
        preloaded(startSdk(this.context), "1_103", "interstitial");
        final String[] result = new String[1];
        com.intowow.sdk.InterstitialAd interstitial = new com.intowow.sdk.InterstitialAd(this.context, "interstitial");
        interstitial.setAdListener(new com.intowow.sdk.InterstitialAd.__InterstitialAdListener() {
            @Override public void onAdLoaded() { result[0] = "loaded"; }
            @Override public void onError(com.intowow.sdk.AdError e) { result[0] = String.valueOf(e); }
            @Override public void onAdImpression() { }
            @Override public void onAdClicked() { }
            @Override public void onAdMute() { }
            @Override public void onAdUnmute() { }
            @Override public void onVideoStart() { }
            @Override public void onVideoEnd() { }
            @Override public void onVideoProgress(int currentPosition, int totalDuration) { }
            @Override public void onRewarded() { }
            @Override public void onInterstitialDismissed() { }
        });
        interstitial.loadAd(10000);
        assertTrue(await(() -> result[0] != null, 30000));
        assertEquals("loaded", result[0]);
        interstitial.show();
        android.content.Intent shown = Shadows.shadowOf((android.app.Application) this.context).getNextStartedActivity();
        assertEquals(com.intowow.sdk.InterstitialAdActivity.class.getName(), shown.getComponent().getClassName());
        assertTrue(shown.getStringExtra("PROFILE").contains("Interstitial three"));
        android.app.Activity activity = org.robolectric.Robolectric.buildActivity(com.intowow.sdk.InterstitialAdActivity.class, shown).setup().get();
        interstitial.close(this.context);
        assertTrue(activity.isFinishing());
        interstitial.destroy();
    }

    /** A display ad loads, gives its card view to the activity and plays, stops, mutes and unmutes (an image card). */
    @Test
    public void s3_displayAdViewAndControls() throws Exception {
        preloaded(startSdk(this.context), "1_104", "display");
        final String[] result = new String[1];
        DisplayAd display = new DisplayAd(this.context, "display", new java.util.HashMap<String, Object>());
        display.setAdListener2(new com.intowow.sdk.__AdListener() {
            @Override public void onError(com.intowow.sdk.AdError e) { result[0] = String.valueOf(e); }
            @Override public void onAdLoaded() { result[0] = "loaded"; }
            @Override public void onAdClicked() { }
            @Override public void onAdImpression() { }
            @Override public void onAdMute() { }
            @Override public void onAdUnmute() { }
            @Override public void onVideoStart() { }
            @Override public void onVideoEnd() { }
            @Override public void onVideoProgress(int total, int position) { }
        });
        display.loadLater(10000);
        assertTrue(await(() -> result[0] != null, 30000));
        assertEquals("loaded", result[0]);
        android.app.Activity activity = org.robolectric.Robolectric.buildActivity(android.app.Activity.class).setup().get();
        android.view.View view = display.getViewForActivity(activity);
        assertNotNull(view);
        activity.setContentView(view);
        display.play();
        display.mute(); // an image card has no sound: it stays unmuted
        display.unmute();
        assertFalse(display.isMute());
        display.stop();
        display.destroy();
    }

    /** The SDK starts, takes its configs from the ad server, follows the app's activity and preloads a placement. */
    @Test
    public void s4_lifecycleAndPreload() throws Exception {
        AdSdk sdk = startSdk(this.context);
        assertNotNull(sdk.getPlacementInfo("feed"));
        sdk.onActivityResumed();
        sdk.setActivePlacements("feed");
        sdk.preloadPlacements(new String[] {"feed"}, new int[] {1});
        assertTrue(sdk.isAdEnabled());
        sdk.onActivityPaused();
    }

    /** The ad source's provider script is downloaded and run by the Interpreter; its ad list reaches the repository. */
    @Test
    public void s6_networkScriptYieldsAdList() throws Exception {
        AdSdk sdk = startSdk(this.context);
        final AdRepository repository = sdk.controller.adRepository;
        assertTrue("ads from the provider script", await(() -> repository.getAllAds().size() == 4, 20000));
        AdData ad = repository.getAdById("1_101");
        assertEquals("Banner one", ((com.elderix.sdk.model.asset.TextAsset) ad.getAsset(com.elderix.sdk.model.asset.AssetKey.TITLE1)).text);
        assertFalse(repository.hasPendingAdList());
    }

    /** Rule: a provider script that does not parse is reported as an SDK error, and the ads already listed stay. */
    @Test
    public void s6_rule_brokenScriptIsReported() throws Exception {
        AdSdk sdk = startSdk(this.context);
        final AdRepository repository = sdk.controller.adRepository;
        assertTrue(await(() -> repository.getAllAds().size() == 4, 30000));
        final java.util.List<String> errors = new java.util.concurrent.CopyOnWriteArrayList<>();
        sdk.eventBus.register(new com.elderix.sdk.ads.EventListener() {
            @Override public java.util.List<com.elderix.sdk.ads.AdEventType> getEventTypes() {
                return java.util.Collections.singletonList(com.elderix.sdk.ads.AdEventType.SDK_ERROR);
            }
            @Override public void handleEvent(android.os.Bundle event) {
                errors.add(event.getString("error_reason") + ": " + event.getString("error_message"));
            }
        });
        // the stored script of provider 1 is current (no new download), but broken
        repository.storage.store(repository.storage.networkPath(1, ".script"), "function getAdListTag(p) { return { action: 'NOP' ; }");
        repository.requestAdSource();
        assertTrue(await(() -> errors.toString().contains("JsException"), 10000));
        assertEquals(4, repository.getAllAds().size());
    }

    /** Rule: an ad list older than its max age is stale, and a new ad-source key asks for the ad source again. */
    @Test
    public void s6_rule_adListAndAdSourceExpire() throws Exception {
        AdSdk sdk = startSdk(this.context);
        final AdRepository repository = sdk.controller.adRepository;
        assertTrue(await(() -> repository.getAllAds().size() == 4, 30000));
        assertFalse(repository.isAdListStale());
        assertFalse(repository.shouldRefreshAdSource());
        String key = sdk.getExpiryStore().adSourceKey;
        repository.updateSettings(1, 60000, key);
        Thread.sleep(20);
        assertTrue(repository.isAdListStale());
        repository.updateSettings(600000, 60000, key + "-new");
        assertTrue(repository.shouldRefreshAdSource());
        assertFalse(repository.isAdListStale());
    }

    static com.elderix.sdk.ads.AdConfig event(AdData ad, com.elderix.sdk.event.EventType type) {
        com.elderix.sdk.ads.AdConfig config = new com.elderix.sdk.ads.AdConfig();
        config.adType = type;
        config.creative = ad;
        config.adId = ""; // the group the ad loaders report their events under
        config.campaignId = ad.campaignId;
        return config;
    }

    static AdData readyAd(AdSdk sdk, String id) throws Exception {
        final AdRepository repository = sdk.controller.adRepository;
        assertTrue(await(() -> repository.getAdById(id) != null, 30000));
        return repository.getAdById(id);
    }

    /** An impression is tracked: its third-party pixel and the SDK's event upload reach the ad server. */
    @Test
    public void s8_trackingReachesServer() throws Exception {
        AdSdk sdk = startSdk(this.context);
        AdData ad = readyAd(sdk, "1_101");
        sdk.reportAdEvent("feed", event(ad, com.elderix.sdk.event.EventType.IMPRESSION));
        assertTrue(await(() -> AdServerStub.trackingHits().toString().contains("ad=101&ev=impression"), 10000));
        assertTrue(await(() -> AdServerStub.events().toString().contains("101"), 30000));
    }
}
