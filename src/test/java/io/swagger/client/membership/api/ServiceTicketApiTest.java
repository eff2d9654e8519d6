/*
 * Posts service-ticket requests through ServiceTicketApi while BackendServer runs; setUp starts it
 * and tearDown stops it after each test. Two posts with the same token must name the same member
 * profile but carry different tickets. A token the server refuses must surface as an ApiException
 * carrying the HTTP status.
 */
package io.swagger.client.membership.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.fail;

import example.backend.BackendServer;

import io.swagger.client.ApiClient;
import io.swagger.client.ApiException;
import io.swagger.client.membership.model.ServiceTicket;
import io.swagger.client.membership.model.ServiceTicketRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A ticket is requested from the membership host with a JSON body and decoded from its JSON reply. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ServiceTicketApiTest {
    private ServiceTicketApi api;

    @Before
    public void setUp() {
        // Started before the client is built, so the first request finds the server running.
        BackendServer.start();
        ApiClient client = new ApiClient();
        client.setBasePath("https://proapi.backend.example");
        api = new ServiceTicketApi(client);
    }

    @After
    public void tearDown() {
        BackendServer.stop();
    }

    /**
     * Identity provider 2, with the sign-in token in the password field. Only the token differs
     * between the tests, and it alone decides how the server answers.
     */
    private static ServiceTicketRequest request(String token) {
        ServiceTicketRequest request = new ServiceTicketRequest();
        request.setIdProvider(2);
        request.setPassword(token);
        return request;
    }

    @Test
    public void sameSignInGetsSameMemberNewTicket() throws Exception {
        ServiceTicket first = api.membershipStV1StPost(request("phone-token"));
        ServiceTicket second = api.membershipStV1StPost(request("phone-token"));
        assertEquals(first.getMemberAppProfileId(), second.getMemberAppProfileId());
        assertNotEquals(first.getServiceTicket(), second.getServiceTicket());
    }

    @Test
    public void refusedTokenThrows() {
        try {
            api.membershipStV1StPost(request("revoked-token"));
            // Reached only if the call returned normally, which turns a missing exception into a
            // failure.
            fail();
        } catch (ApiException e) {
            // 401 is the status expected for the revoked token; any other code fails the test.
            assertEquals(401, e.getCode());
        }
    }
}
