package mobi.quarador.music.standard.util.fan2fan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.Arrays;

import mobi.quarador.music.standard.domain.SuperStarBean;
import mobi.quarador.music.standard.util.fan2fan.usertagging.UserTaggingLocal;

/** J25: typing '@' in a comment field lists the screen's fans; picking one mentions them. */
@RunWith(RobolectricTestRunner.class)
public class MentionSearchTest {

    private static SuperStarBean fan(long id, String name) {
        SuperStarBean fan = new SuperStarBean();
        fan.userId = id;
        fan.userName = name;
        return fan;
    }

    @Test
    public void typingAtListsFansAndPickingOneMentionsThem() throws Exception {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().visible().get();
        EditText field = new EditText(screen);
        screen.setContentView(field);
        UserTaggingLocal.INSTANCE.updateData(new ArrayList<Object>(), Arrays.asList(fan(2001, "Mia"), fan(2002, "Leo")));
        Fan2FanManager mentions = Fan2FanManager.getInstance();
        mentions.attach(field, screen);

        field.setText("hello ");
        field.setSelection(6);
        field.getText().append("@");
        field.getText().append("M");
        ListView list = null;
        for (int i = 0; i < 200 && (list == null || list.getAdapter().getCount() == 0); i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
            list = MentionPopup.window == null ? null : (ListView) MentionPopup.window.getContentView();
        }
        assertEquals(1, list.getAdapter().getCount());
        list.performItemClick(null, 0, list.getAdapter().getItemId(0));
        assertEquals("hello @Mia ", field.getText().toString());
        assertEquals("2001", mentions.getStars());
        assertNull(MentionPopup.window);
        mentions.release();
    }
}
