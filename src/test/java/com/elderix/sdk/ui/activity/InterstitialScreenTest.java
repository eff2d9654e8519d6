/*
 * Starts InterstitialAdActivity with an ad profile, a placement and a token in its intent extras,
 * as the ad SDK's interstitial would. It then checks that the activity's controller built a card
 * for the ad and laid out its views on screen. The controller is reached through AdSdk's
 * activityCallback, which is read only after setup() has run. Last, it checks that back finishes
 * the activity.
 */
package com.elderix.sdk.ui.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;

import com.elderix.sdk.ads.AdSdk;
import com.intowow.sdk.InterstitialAdActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The interstitial screen as InterstitialAd starts it: the ad's card full screen, closed by back. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class InterstitialScreenTest {

    /**
     * JSON ad description with an empty actions map and a single video asset with its size,
     * dimensions, duration in milliseconds and source URL.
     */
    private static final String PROFILE = "{\"ad_id\":3,\"format\":\"SPLASH2_VIDEO_ENDCARD\",\"actions\":{},\"assets\":{"
            + "\"video\":{\"type\":\"video\",\"size\":10,\"updated_time\":1,\"width\":1280,\"height\":720,\"duration\":15000,"
            + "\"url\":\"https://static.ads.example/creative/3.mp4\"}}}";

    @Test
    public void showsTheAdsCardAndClosesOnBack() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InterstitialAdActivity.class)
                .putExtra("PROFILE", PROFILE).putExtra("PLACEMENT", "INTERSTITIAL").putExtra("TOKEN", "t3");
        // setup() runs create, start and resume, so the content view exists before it is
        // inspected.
        InterstitialAdActivity activity = Robolectric.buildActivity(InterstitialAdActivity.class, intent).setup().get();

        // The cast throws ClassCastException if the SDK holds another kind of callback for this
        // ad.
        VideoAdController controller = (VideoAdController) AdSdk.getInstance(activity).activityCallback;
        assertNotNull("the card of the ad's format", controller.card);
        // The first child of android.R.id.content is the activity's own root view. More than two
        // children there means the card added several views.
        ViewGroup root = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue("the card's views fill the screen", root.getChildCount() > 2);
        assertFalse(activity.isFinishing());

        // Back is the only way out tested here: isFinishing turning true shows that onBackPressed
        // finishes the activity rather than being swallowed.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
