/*
 * Runs the EMS account calls of EscapexApi and BoostManager against BackendServer and checks the
 * star count they leave in SysApplication. Each listener writes into the one-slot heard array, and
 * awaitHeard idles the main looper until that slot fills; a test making two calls clears it in
 * between. The account id set on UserSession decides which member the server answers for.
 */
package mobi.quarador.music.callback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import example.backend.BackendServer;

import java.util.HashMap;

import mobi.quarador.music.callback.listener.PurchaseCallback;
import mobi.quarador.music.standard.application.SysApplication;
import mobi.quarador.music.standard.domain.SuperStarBean;
import mobi.quarador.music.standard.util.BoostManager;
import mobi.quarador.music.standard.util.UserSession;
import mobi.quarador.music.standard.util.listener.BoostEvent;
import mobi.quarador.music.standard.util.listener.BoostListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** EMS calls (CryptoUtil-encoded form and reply) against the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
public class EscapexApiTest {
    /**
     * Holds the first outcome heard: a Boolean, an Integer count, or a HashMap of failure params.
     * It stays null until a listener fires.
     */
    private final Object[] heard = new Object[1];

    @Before
    public void setUp() {
        BackendServer.start();
    }

    @After
    public void tearDown() {
        BackendServer.stop();
    }

    private void awaitHeard() {
        // Up to 1000 passes with 10 ms sleeps. On timeout it returns quietly with heard[0] still
        // null, and the assertions catch that.
        for (int i = 0; i < 1000 && heard[0] == null; i++) {
            ShadowLooper.idleMainLooper();
            try { Thread.sleep(10); } catch (InterruptedException e) { break; }
        }
    }

    private BoostListener boostListener() {
        return new BoostListener() {
            public void onEvent(BoostEvent event, HashMap<String, Object> params) {
                // Only onFail is recorded, and other events are ignored. A null params map becomes
                // an empty one, so heard[0] still turns non-null and the wait ends.
                if (event == BoostEvent.onFail) heard[0] = params == null ? new HashMap<String, Object>() : params;
            }
            public void onSuccess(int count) { heard[0] = count; }
        };
    }

    @Test
    public void balanceQueryStoresTheCredits() {
        // For account 2001 the query succeeds, and the balance of 100 ends up as the app's star
        // count.
        UserSession.instance.setAccountId("2001");
        EscapexApi.queryAccount(new PurchaseCallback() {
            public void onSuccess() { heard[0] = true; }
            public void onFailure() { heard[0] = false; }
        });
        awaitHeard();
        assertEquals(true, heard[0]);
        assertEquals(100, SysApplication.getInstance().getStarCount());
    }

    @Test
    public void boostIsPaidWithCredits() {
        SuperStarBean star = new SuperStarBean(5);
        star.userId = 2001;
        // a boost without an account fails, and the next one still runs
        UserSession.instance.setAccountId("");
        BoostManager.getInstance().callBoostApi(star, 2, boostListener());
        awaitHeard();
        assertTrue(heard[0] instanceof HashMap);
        // Cleared so that awaitHeard waits for the second boost instead of returning at once.
        heard[0] = null;
        UserSession.instance.setAccountId("2001");
        BoostManager.getInstance().callBoostApi(star, 2, boostListener());
        awaitHeard();
        // onSuccess hands back the count boosted, 2.
        assertEquals(2, heard[0]);
        assertEquals(80, SysApplication.getInstance().getStarCount());
    }

    @Test
    public void errorCode32MeansNoCredit() {
        // Account 2002 is the member the server answers with error code 32.
        UserSession.instance.setAccountId("2002");
        SuperStarBean star = new SuperStarBean(5);
        star.userId = 2002;
        BoostManager.getInstance().callBoostApi(star, 1, boostListener());
        awaitHeard();
        // The failure params carry an isNoCredit key.
        assertTrue(((HashMap<?, ?>) heard[0]).containsKey("isNoCredit"));
        // After the refused boost the app's star count reads 5.
        assertEquals(5, SysApplication.getInstance().getStarCount());
    }
}
