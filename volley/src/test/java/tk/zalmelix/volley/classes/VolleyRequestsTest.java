/*
 * Exercises the request classes directly on the asynchronous path. Each test builds a request,
 * hands it to VolleyNeeds.setVolleyExtraCalls or adds it to the shared queue, then pumps the main
 * looper until a listener fires. keep stores whatever arrives in result and sets responded. The
 * error listener fills errorCode and errorMessage, and errorCode stays -1 while that listener is
 * unused.
 */
package tk.zalmelix.volley.classes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.android.volley.Request;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;

import tk.zalmelix.volley.LocalServer;
import tk.zalmelix.volley.helpers.VolleyCancel;
import tk.zalmelix.volley.helpers.VolleyNeeds;
import tk.zalmelix.volley.helpers.VolleyResponse;
import tk.zalmelix.volley.main.VolleySingleton;

@RunWith(RobolectricTestRunner.class)
public class VolleyRequestsTest {
    private LocalServer server;
    private Object result;
    private boolean responded;
    private int errorCode = -1;
    private String errorMessage;
    private final VolleyResponse.ErrorListener errors = (code, message) -> {
        errorCode = code;
        errorMessage = message;
    };

    /**
     * Generic, so one helper serves the Integer, String, JSONObject and JSONArray listeners.
     */
    private <T> VolleyResponse.Listener<T> keep() {
        return response -> {
            result = response;
            responded = true;
        };
    }

    @Before
    public void setUp() throws Exception {
        server = new LocalServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void networkRequestGivesTheStatusCode() {
        // The reply has no body, and the success listener still receives 201, the status code.
        String url = server.answer("/created", 201, "text/plain", "");
        // Built with data, this request posts it as JSON. The server sees POST, exactly that text,
        // and Content-Type application/json.
        VolleyNeeds.getInstance().setVolleyExtraCalls(new VolleyNetworkRequest(url, "{\"a\":1}", keep(), errors));
        LocalServer.waitFor(() -> responded);
        assertEquals(201, result);
        assertEquals("POST", server.method);
        assertEquals("{\"a\":1}", server.bodyText());
        assertEquals("application/json", server.headers.getFirst("Content-Type"));
    }

    @Test
    public void networkRequestErrorGivesCodeAndMessage() {
        String url = server.answer("/missing", 404, "text/plain", "gone");
        // Built without data. The 404 and its body text go to the error listener, and the success
        // listener never runs.
        VolleyNeeds.getInstance().setVolleyExtraCalls(new VolleyNetworkRequest(url, keep(), errors));
        LocalServer.waitFor(() -> errorCode != -1);
        assertEquals(404, errorCode);
        assertEquals("gone", errorMessage);
        assertFalse(responded);
    }

    @Test
    public void onlyTwoHundredsAreSuccess() {
        VolleyNeeds needs = VolleyNeeds.getInstance();
        // The boundaries show the accepted range: 200 and 299 pass, 199 and 300 fail, so 200 to
        // 299 inclusive.
        assertTrue(needs.checkResponseCode(200));
        assertTrue(needs.checkResponseCode(299));
        assertFalse(needs.checkResponseCode(199));
        assertFalse(needs.checkResponseCode(300));
    }

    @Test
    public void responseRequestReportsTheStatusAndSucceeds() {
        String url = server.answer("/ok", 200, "text/plain", "fine");
        int[] status = {0};
        VolleySingleton.getInstance().getRequestQueue().add(
                new VolleyResponseRequests(url, keep(), code -> status[0] = code, errors));
        LocalServer.waitFor(() -> responded);
        assertEquals(200, status[0]);
        assertEquals(-1, errorCode);
    }

    @Test
    public void jsonObjectRequestSendsAndParsesJson() throws Exception {
        String url = server.answer("/object", 200, "application/json", "{\"a\":1}");
        VolleyNeeds.getInstance().setVolleyExtraCalls(new VolleyJsonObjectRequest(Request.Method.POST, url,
                new JSONObject().put("q", 2), keep(), errors));
        LocalServer.waitFor(() -> responded);
        assertEquals(1, ((JSONObject) result).getInt("a"));
        assertEquals("{\"q\":2}", server.bodyText());
    }

    @Test
    public void jsonArrayRequestParsesJson() throws Exception {
        String url = server.answer("/array", 200, "application/json", "[1,2]");
        VolleyNeeds.getInstance().setVolleyExtraCalls(new VolleyJsonArrayRequest(Request.Method.GET, url,
                null, keep(), errors));
        LocalServer.waitFor(() -> responded);
        assertEquals(2, ((JSONArray) result).getInt(1));
    }

    @Test
    public void cancelledRequestDeliversNothing() throws Exception {
        String url = server.answer("/slow", 200, "text/plain", "late".getBytes(StandardCharsets.UTF_8), 300);
        VolleyNetworkRequest request = new VolleyNetworkRequest(url, keep(), errors);
        VolleyNeeds.getInstance().setVolleyExtraCalls(request);
        // Waits until the server has the request, then cancels while the 300 ms delay holds back
        // the reply.
        server.received.await();
        VolleyCancel.closeDefaultObject(request);
        long end = System.currentTimeMillis() + 1000;
        // Pumps the looper for a full second, well past the delay, so any delivery that was going
        // to happen would have. None does.
        LocalServer.waitFor(() -> System.currentTimeMillis() > end);
        assertNull(result);
        assertEquals(-1, errorCode);
    }
}
