/*
 * Reads the member's action log through DDBManager.queryActions while BackendServer answers the
 * DynamoDB requests. setUp creates the singleton if it is absent and gives it a new client with
 * fixed credentials. The test picks the member through SysApplication.currentUserId before
 * querying.
 */
package mobi.quarador.music.dynamodb;

import static org.junit.Assert.assertEquals;

import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.services.dynamodbv2.AmazonDynamoDBClient;

import example.backend.BackendServer;

import java.util.List;

import mobi.quarador.music.standard.application.SysApplication;
import mobi.quarador.music.standard.domain.NotzzActionBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The action log (who did what to the member) read from DynamoDB, here the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DDBManagerTest {

    @Before
    public void setUp() {
        BackendServer.start();
        // The singleton is created here only when it is still null; otherwise the existing one is
        // reused.
        if (DDBManager.instance == null) {
            DDBManager.instance = new DDBManager();
        }
        // A new client is set on each run, after the server has started.
        DDBManager.instance.client = new AmazonDynamoDBClient(new BasicAWSCredentials("id", "secret"));
    }

    @After
    public void tearDown() {
        BackendServer.stop();
    }

    @Test
    public void actionsOnMyPostNewestFirst() {
        // Chooses member 1001 as the one whose log is read.
        SysApplication.currentUserId = 1001;
        List<NotzzActionBean> actions = DDBManager.instance.queryActions(0, null);
        // Two actions are logged for member 1001, and the first returned is the comment Lovely
        // from member 2002.
        assertEquals(2, actions.size());
        assertEquals("Lovely", actions.get(0).getDetail());
        assertEquals(2002, actions.get(0).getSourceUserId());
    }
}
