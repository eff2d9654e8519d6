/*
 * Drives the mention popup under Robolectric in two tests. The first loads two fans into
 * UserTaggingLocal, attaches Fan2FanManager to a plain EditText and picks a fan after typing "@M".
 * The second signs in against BackendServer and types "@Leo" into CommentActivity's field, so that
 * the match comes from the server. Both wait through popupList, which polls the static
 * MentionPopup.window. Both release the shared manager when done.
 */
package mobi.quarador.music.standard.util.fan2fan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import quarador.android.a601nikitamirzani.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import example.backend.BackendServer;
import mobi.quarador.music.standard.CommentActivity;
import mobi.quarador.music.standard.FeedTestSupport;
import mobi.quarador.music.standard.domain.SuperStarBean;
import mobi.quarador.music.standard.util.fan2fan.usertagging.UserTaggingLocal;

/** Typing '@' in a comment field lists the screen's fans, three letters or more ask the server's search; picking one mentions them. */
@RunWith(RobolectricTestRunner.class)
public class MentionSearchTest {

    /**
     * Builds a fan with only the id and name set, which is all these tests read.
     */
    private static SuperStarBean fan(long id, String name) {
        SuperStarBean fan = new SuperStarBean();
        fan.userId = id;
        fan.userName = name;
        return fan;
    }

    /** The mention popup's list once its first row is this fan (4 s at most). */
    private static ListView popupList(long firstId) throws InterruptedException {
        ListView list = null;
        // Runs up to 400 rounds of 10 ms each, about 4 s in all. It stops once the popup's list
        // exists, has rows and its first row has the wanted id; otherwise it returns the last list
        // it saw.
        for (int i = 0; i < 400 && (list == null || list.getAdapter().getCount() == 0 || list.getAdapter().getItemId(0) != firstId); i++) {
            // idleFor runs the main-looper tasks due within 10 ms, and the sleep also gives other
            // threads real time.
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
            // The static window is read again each round, because the popup can open, change or
            // close between rounds.
            list = MentionPopup.window == null ? null : (ListView) MentionPopup.window.getContentView();
        }
        return list;
    }

    @Test
    public void typingAtListsFansAndPickingOneMentionsThem() throws Exception {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().visible().get();
        EditText field = new EditText(screen);
        screen.setContentView(field);
        // The two fans become the local candidates; the first argument is given an empty list.
        UserTaggingLocal.INSTANCE.updateData(new ArrayList<Object>(), Arrays.asList(fan(2001, "Mia"), fan(2002, "Leo")));
        Fan2FanManager mentions = Fan2FanManager.getInstance();
        mentions.attach(field, screen);

        field.setText("hello ");
        field.setSelection(6);
        // "@" and "M" are appended one at a time after the caret, so each edit is seen on its own;
        // with a single letter, "M" is expected to match only Mia from the local list.
        field.getText().append("@");
        field.getText().append("M");
        ListView list = popupList(2001);
        assertEquals(1, list.getAdapter().getCount());
        // Picking row 0 is expected to turn "@M" into "@Mia ", record id 2001 and close the popup.
        list.performItemClick(null, 0, list.getAdapter().getItemId(0));
        assertEquals("hello @Mia ", field.getText().toString());
        assertEquals("2001", mentions.getStars());
        assertNull(MentionPopup.window);
        mentions.release();
    }

    @Test
    public void threeLettersAfterAtFindTheFanOnTheServer() throws Exception {
        // The local backend answers the server search; it is stopped after the wait and before the
        // asserts.
        BackendServer.start();
        FeedTestSupport.signIn("google-mention", 0);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommentActivity.class).putExtra("postId", 1L);
        CommentActivity screen = Robolectric.buildActivity(CommentActivity.class, intent).setup().visible().get();
        // "@Leo".split("") yields "@", "L", "e", "o", each appended separately, so the third
        // letter is what triggers the server search.
        for (String letter : "@Leo".split("")) {
            screen.editText.getText().append(letter);
        }
        ListView list = popupList(2002);
        BackendServer.stop();
        assertEquals(1, list.getAdapter().getCount());
        // Inflates row 0 to check that its fan_name view shows the fan found on the server.
        TextView row = list.getAdapter().getView(0, null, list).findViewById(R.id.fan_name);
        assertEquals("Leo", row.getText().toString());
        Fan2FanManager.getInstance().release();
    }
}
