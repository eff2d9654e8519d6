/*
 * Checks ConstraintChecker's answers for a session state, a network type and a PrefetchConfig's
 * enabled flag. The test changes one config in place between checks.
 */
package com.elderix.sdk.net;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.elderix.sdk.PrefetchConfig;
import com.elderix.sdk.event.NetworkUtils;
import com.elderix.sdk.model.asset.AssetType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** When prefetch may download, as PrefetchScheduler2 and SessionMessageHandler ask it (session state, network type). */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PrefetchConstraintsTest {
    @Test
    public void foregroundOnAnyNetworkBackgroundOnlyOnWifiNeverOfflineOrDisabled() {
        Context context = RuntimeEnvironment.getApplication();
        PrefetchConfig config = new PrefetchConfig();
        config.enabled = true;
        // As the test name pairs them, state 1 may prefetch on mobile 4G and state 2 may not,
        // while state 2 on Wi-Fi passes check.
        assertFalse(ConstraintChecker.isRestricted(1, NetworkUtils.MOBILE_4G, context, config));
        assertTrue(ConstraintChecker.isRestricted(2, NetworkUtils.MOBILE_4G, context, config));
        assertTrue(ConstraintChecker.check(2, NetworkUtils.WIFI, context, config));
        // No network restricts even state 1, and once enabled is false even Wi-Fi is restricted.
        assertTrue(ConstraintChecker.isRestricted(1, NetworkUtils.NONE, context, config));
        // Video is not among the asset types allowed for download on mobile 4G.
        assertFalse(ConstraintChecker.getAllowedTypes(config, NetworkUtils.MOBILE_4G).contains(AssetType.VIDEO));
        config.enabled = false;
        assertTrue(ConstraintChecker.isRestricted(1, NetworkUtils.WIFI, context, config));
    }
}
