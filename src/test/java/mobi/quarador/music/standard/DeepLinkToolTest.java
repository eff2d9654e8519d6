/*
 * Checks the debug deep-link screen in one test. A wrong password shows a toast and leaves the
 * two-child password form in place, while the accepted password swaps in the tool's content view.
 * Sending a link then posts a notification whose content intent opens the splash screen with the
 * NOTIFICATION action and the link in the DEEP_LINK_SCHEME extra.
 */
package mobi.quarador.music.standard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import mobi.quarador.music.standard.util.reminder.SplashActivity;

/** The debug deep-link tool opens only with its password, then posts a link as a mock push. */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkToolTest {
    /**
     * The notification must carry this link unchanged.
     */
    static final String LINK = "quarador.android.a601nikitamirzani://open/feed/12";

    @Test
    public void wrongPasswordRefusesRightOneOpensTool() {
        DeepLinkTesterActivity tool = Robolectric.buildActivity(DeepLinkTesterActivity.class).setup().get();
        tool.passwordInput.setText("1234");
        // Child 1 of the container is the control that checks the password; a child count of 2
        // means the form is still shown.
        tool.container.getChildAt(1).performClick();
        assertEquals("Incorrect password", ShadowToast.getTextOfLatestToast());
        assertEquals(2, tool.container.getChildCount());

        tool.passwordInput.setText("8086");
        tool.container.getChildAt(1).performClick();
        assertSame(tool.contentView, tool.container.getChildAt(0));

        tool.deepLinkInput.setText(LINK);
        tool.contentView.getChildAt(2).performClick();
        // The notification is looked up by the id the tool posts it under.
        Notification push = Shadows.shadowOf((NotificationManager) tool.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(1000);
        Intent opens = Shadows.shadowOf(push.contentIntent).getSavedIntent();
        assertEquals(SplashActivity.class.getName(), opens.getComponent().getClassName());
        assertEquals("NOTIFICATION", opens.getAction());
        assertEquals(LINK, opens.getStringExtra("DEEP_LINK_SCHEME"));
    }
}
