/*
 * Checks the order and count of card events by recording every call on a CardEventListener or
 * CardCallback into one list. Dynamic proxies play both interfaces. Each test drives a
 * ProgressTracker, an AdController or a rendered card, then compares the whole list with the calls
 * it expects.
 */
package com.elderix.sdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.RelativeLayout;

import org.robolectric.RuntimeEnvironment;

import com.elderix.sdk.ExpiryStore;
import com.elderix.sdk.ads.AdSdk;
import com.elderix.sdk.card.BaseAdView;
import com.elderix.sdk.card.CardCallback;
import com.elderix.sdk.card.RendererRegistry;
import com.elderix.sdk.event.EventType;
import com.elderix.sdk.model.AdData;
import com.elderix.sdk.model.AdData2;
import com.elderix.sdk.model.type.AdTypeUtil;
import com.elderix.sdk.moat.CardEventListener;
import com.elderix.sdk.ui.moat.AdController;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The card event rules: progress quartiles, and the controller's event reporting to the card's callback. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CardEventsTest {

    /**
     * JUnit builds a new test instance for each test, so every test starts with an empty list.
     */
    private final List<String> events = new ArrayList<>();

    /**
     * Records only the method name and returns null, which the void listener methods accept.
     */
    private CardEventListener recorder() {
        return (CardEventListener) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{CardEventListener.class},
                (proxy, method, args) -> events.add(method.getName()) ? null : null);
    }

    /**
     * Appends the argument when there is exactly one, so onUrl("token-7") becomes onUrl:token-7.
     * Calls with no argument or several record the bare name, as onReplay does.
     */
    private CardCallback callback() {
        return (CardCallback) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{CardCallback.class},
                (proxy, method, args) -> events.add(method.getName() + (args != null && args.length == 1 ? ":" + args[0] : "")) ? null : null);
    }

    @Test
    public void quartilesAreToldOnceInOrderAndAnEndedVideoIsNotRewound() {
        ProgressTracker tracker = new ProgressTracker(1000, null);
        tracker.listeners.add(recorder());
        tracker.onTick(500);
        assertTrue("no events before start", events.isEmpty());

        tracker.start();
        // A jump from 0 to 800 of the tracker's 1000 passes the 250, 500 and 750 marks, so this
        // one tick tells all three quartiles. The repeated tick at 1000 adds nothing after
        // onComplete, and reset after completion tells no onClose.
        tracker.onTick(800);
        tracker.onTick(1000);
        tracker.onTick(1000);
        tracker.reset();
        assertEquals(List.of("onStart", "onFirstQuartile", "onMidpoint", "onThirdQuartile", "onComplete"), events);
    }

    @Test
    public void aVideoStoppedMidwayIsPausedThenRewound() {
        ProgressTracker tracker = new ProgressTracker(1000, null);
        tracker.listeners.add(recorder());
        tracker.start();
        tracker.onTick(300);
        tracker.stop();
        tracker.start();
        tracker.stop();
        // Reset in mid-play tells onClose, unlike reset after completion, and the next start is a
        // new onStart rather than onResume.
        tracker.reset();
        tracker.start();
        assertEquals(List.of("onStart", "onFirstQuartile", "onPause", "onResume", "onPause", "onClose", "onStart"), events);
    }

    @Test
    public void controllerReportsEventsWithTheLabelAndOnlyOnceUnlessRepeatable() throws Exception {
        AdData ad = AdData.fromJson(new JSONObject("{\"ad_id\":7,\"format\":\"NATIVE_VIDEO\",\"actions\":{}}"));
        AdController controller = new AdController(RuntimeEnvironment.getApplication(), new ExpiryStore(), ad, callback());
        // The label is the one argument the callback receives, so it appears as :token-7 in the
        // list.
        controller.label = "token-7";

        controller.mute();
        assertTrue("mute before playback is not reported", events.isEmpty());
        // Already muted: muting again while playing tells nothing; each later change is told.

        controller.show();
        // Going by the expected list, the unmutes come out as onUrl and the mute between them as
        // onError, each with the label.
        controller.mute();
        controller.unmute();
        controller.mute();
        controller.unmute();
        // The first VIEW_ATTACHED returns true and is told as onReplay, while the repeat returns
        // false and adds nothing.
        assertTrue(controller.recordEvent(EventType.VIEW_ATTACHED));
        assertFalse("view attached is not repeatable", controller.recordEvent(EventType.VIEW_ATTACHED));
        controller.eventListener.onComplete("token-7");
        assertEquals(List.of("onUrl:token-7", "onError:token-7", "onUrl:token-7", "onReplay", "onMessage:token-7"), events);
    }

    @Test
    public void aNativeVideoCardToldItsImpressionOnceWhenShown() throws Exception {
        AdData ad = AdData.fromJson(new JSONObject("{\"ad_id\":9,\"format\":\"NATIVE_VIDEO\",\"actions\":{},\"assets\":{\"video\":"
                + "{\"type\":\"video\",\"size\":10,\"updated_time\":1,\"width\":1280,\"height\":720,\"duration\":15000,"
                + "\"url\":\"https://static.ads.example/creative/9.mp4\"}}}"));
        AdSdk sdk = AdSdk.getInstance(RuntimeEnvironment.getApplication());
        // Waits at most 200 times 50 ms, that is 10 seconds, for the worker thread to build the
        // player.
        for (int i = 0; i < 200 && sdk.videoPlayer == null; i++) {
            Thread.sleep(50); // the SDK builds itself on its worker thread
        }
        BaseAdView card = RendererRegistry.getRenderer(AdTypeUtil.NATIVE_VIDEO).create(RuntimeEnvironment.getApplication(), AdData2.STREAM, ad, callback());
        card.setToken("token-9");
        RelativeLayout layout = new RelativeLayout(RuntimeEnvironment.getApplication());
        layout.setLayoutParams(new RelativeLayout.LayoutParams(720, RelativeLayout.LayoutParams.WRAP_CONTENT));
        card.attachLayout(layout);
        card.layoutOverlays();

        assertTrue(card.showAd());
        assertFalse("already shown", card.showAd());
        // Showing again after hideAd tells no second impression, so the card reports onEvent only
        // once.
        card.hideAd();
        card.showAd();
        assertEquals(List.of("onEvent:token-9"), events);
    }

    @Test
    public void aReleasedControllerReportsNothing() throws Exception {
        AdData ad = AdData.fromJson(new JSONObject("{\"ad_id\":8,\"format\":\"NATIVE_VIDEO\",\"actions\":{}}"));
        AdController controller = new AdController(RuntimeEnvironment.getApplication(), new ExpiryStore(), ad, callback());
        controller.attachView(new View(RuntimeEnvironment.getApplication()));
        controller.cleanup();
        // After cleanup, and with active set to false, onComplete adds no onMessage as it did in
        // the previous controller test. Only onReplay is left in the list.
        controller.active = false;
        controller.eventListener.onComplete("x");
        assertEquals(List.of("onReplay"), events);
    }
}
