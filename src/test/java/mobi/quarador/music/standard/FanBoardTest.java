/*
 * Checks that the fan board ranks fans by the superstars they gave. The boosts are cleared, then
 * the signed-in member and member 2002 are recorded as boosting post 1 with 3 and 5 stars. The
 * board is opened and idled with CreditsAndSubscriptionTest.idleUntil until its adapter has two
 * fans, then rows are built from the adapter and their rank-prefixed names are compared.
 */
package mobi.quarador.music.standard;

import static org.junit.Assert.assertEquals;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import quarador.android.a601nikitamirzani.R;

import example.backend.BackendServer;

/** The fan board (drawer nav_fanboard) of a logged-in member ranks the fans by the superstars they gave. */
@RunWith(RobolectricTestRunner.class)
public class FanBoardTest {

    @Before
    public void startBackend() {
        BackendServer.start();
    }

    @After
    public void stopBackend() {
        BackendServer.stop();
    }

    @Test
    public void fansAreRankedByStarsGiven() throws Exception {
        // Cleared so only the two boosts below count toward the ranking.
        BackendServer.boosts.clear();
        long me = FeedTestSupport.signIn("google-fanboard", 0);
        FeedTestSupport.boost(1L, me, 3);
        FeedTestSupport.boost(1L, 2002, 5);
        FanBoardActivity board = Robolectric.buildActivity(FanBoardActivity.class).setup().visible().get();
        CreditsAndSubscriptionTest.idleUntil(() -> board.fanAdapter.getCount() == 2);
        // The spinner must be hidden once the fans have loaded.
        assertEquals(View.GONE, board.findViewById(R.id.progressBar).getVisibility());
        // The list is reached as the first child of the progress bar's parent.
        ListView list = (ListView) ((android.view.ViewGroup) board.findViewById(R.id.progressBar).getParent()).getChildAt(0);
        // Rows are built straight from the adapter; each nickname carries its rank, as in #1 and
        // #2.
        TextView first = board.fanAdapter.getView(0, null, list).findViewById(R.id.fan_nickname_textView);
        TextView second = board.fanAdapter.getView(1, null, list).findViewById(R.id.fan_nickname_textView);
        assertEquals("#1 Leo", first.getText().toString());
        assertEquals("#2 Tester", second.getText().toString());
    }
}
