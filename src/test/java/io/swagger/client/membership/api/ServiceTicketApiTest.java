package io.swagger.client.membership.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.sun.net.httpserver.HttpServer;

import io.swagger.client.ApiClient;
import io.swagger.client.ApiException;
import io.swagger.client.membership.model.ServiceTicket;
import io.swagger.client.membership.model.ServiceTicketRequest;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A ticket is requested with a JSON body and decoded from the JSON reply; a refusal is an ApiException. */
@RunWith(RobolectricTestRunner.class)
public class ServiceTicketApiTest {
    private HttpServer server;
    private ServiceTicketApi api;

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/membership_st_v1/st", exchange -> {
            String body = new Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("\\A").next();
            boolean ok = body.contains("\"password\":\"good\"");
            byte[] reply = (ok ? "{\"serviceTicket\":\"st-" + body.length() + "\",\"memberAppProfileId\":42}"
                    : "{\"status\":401,\"error\":\"bad token\"}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(ok ? 200 : 401, reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
        server.start();
        ApiClient client = new ApiClient();
        client.setBasePath("http://127.0.0.1:" + server.getAddress().getPort());
        api = new ServiceTicketApi(client);
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void ticketIsReadFromJson() throws Exception {
        ServiceTicketRequest request = new ServiceTicketRequest();
        request.setPassword("good");
        request.setIdProvider(2);
        ServiceTicket ticket = api.membershipStV1StPost(request);
        assertEquals(Long.valueOf(42), ticket.getMemberAppProfileId());
        assertEquals("st-", ticket.getServiceTicket().substring(0, 3));
    }

    @Test
    public void refusedTokenThrows() {
        ServiceTicketRequest request = new ServiceTicketRequest();
        request.setPassword("expired");
        try {
            api.membershipStV1StPost(request);
            fail();
        } catch (ApiException e) {
            assertEquals(401, e.getCode());
        }
    }
}
