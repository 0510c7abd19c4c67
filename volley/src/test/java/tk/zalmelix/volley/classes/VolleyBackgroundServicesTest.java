/*
 * Drives the blocking methods of VolleyBackgroundServices against LocalServer. Each test checks
 * both sides: what the call returns and what the server recorded. Failures are captured by a
 * listener into errorCode and errorMessage. VolleyNeeds and VolleyValues are shared singletons, so
 * tearDown puts the headers and both request times back, keeping one test's settings from leaking
 * into the next.
 */
package tk.zalmelix.volley.classes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.android.volley.Request;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.FutureTask;

import tk.zalmelix.volley.LocalServer;
import tk.zalmelix.volley.helpers.VolleyHelper;
import tk.zalmelix.volley.helpers.VolleyNeeds;
import tk.zalmelix.volley.helpers.VolleyResponse;
import tk.zalmelix.volley.helpers.VolleyValues;
import tk.zalmelix.volley.model.ModelHeader;

@RunWith(RobolectricTestRunner.class)
public class VolleyBackgroundServicesTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private final VolleyBackgroundServices services = VolleyBackgroundServices.getInstance();
    private LocalServer server;
    /**
     * -1 means the error listener has not run yet, since 0 is a real code for failures without a
     * reply.
     */
    private int errorCode = -1;
    private String errorMessage;
    private final VolleyResponse.ErrorListener errors = (code, message) -> {
        errorCode = code;
        errorMessage = message;
    };

    @Before
    public void setUp() throws Exception {
        server = new LocalServer();
    }

    @After
    public void tearDown() {
        server.stop();
        // Undoes the changes made by the header, timeout and cancel tests. 10000 and 12000 are the
        // values the other tests run with.
        VolleyNeeds.getInstance().setUpHeaders(null);
        VolleyValues.getInstance().setDefaultRequestTime(10000);
        VolleyValues.getInstance().setDefaultRequestTimeMax(12000);
    }

    @Test
    public void getReturnsTheBody() throws Exception {
        String url = server.answer("/get", 200, "text/plain", "hello");
        assertEquals("hello", LocalServer.offMain(() -> services.volleyToGetData(url, errors)));
        assertEquals("GET", server.method);
    }

    @Test
    public void httpErrorGivesNullAndTheServersCodeAndText() throws Exception {
        String url = server.answer("/missing", 404, "text/plain", "no such page");
        // A failing call returns null. The listener gets the HTTP status and the reply text, not
        // an error description.
        assertNull(LocalServer.offMain(() -> services.volleyToGetData(url, errors)));
        assertEquals(404, errorCode);
        assertEquals("no such page", errorMessage);
    }

    @Test
    public void postAndOtherMethodsSendTheDataAsBody() throws Exception {
        String url = server.answer("/post", 200, "text/plain", "stored");
        assertEquals("stored", LocalServer.offMain(() -> services.volleyToSendData(url, "a=1", errors)));
        assertEquals("POST", server.method);
        assertEquals("a=1", server.bodyText());
        // volleyToGetPostData takes the method explicitly. Its reply is ignored here; only what
        // the server recorded is checked.
        LocalServer.offMain(() -> services.volleyToGetPostData(Request.Method.PUT, url, "b=2", errors));
        assertEquals("PUT", server.method);
        assertEquals("b=2", server.bodyText());
    }

    @Test
    public void headersReachTheServer() throws Exception {
        // Set before the request, so the header is read when the request goes out.
        VolleyNeeds.getInstance().setUpHeaders(new ArrayList<>(Collections.singletonList(new ModelHeader("X-Token", "abc"))));
        String url = server.answer("/get", 200, "text/plain", "hello");
        LocalServer.offMain(() -> services.volleyToGetData(url, errors));
        assertEquals("abc", server.headers.getFirst("X-Token"));
    }

    @Test
    public void requestTimeFromValuesEndsASlowRequest() throws Exception {
        // 200 is far below the server's 3000 ms delay, so the call times out. The result is null,
        // the code is 0 because there is no reply, and the message comes from the error's
        // description.
        VolleyValues.getInstance().setDefaultRequestTime(200);
        String url = server.answer("/slow", 200, "text/plain", "late".getBytes(StandardCharsets.UTF_8), 3000);
        assertNull(LocalServer.offMain(() -> services.volleyToGetData(url, errors)));
        assertEquals(0, errorCode);
        assertTrue(errorMessage, errorMessage.contains("TimeoutError"));
    }

    @Test
    public void uploadSendsOneMultipartImagePart() throws Exception {
        File file = folder.newFile("photo.JPG");
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        String url = server.answer("/upload", 200, "text/plain", "uploaded");

        assertEquals("uploaded", LocalServer.offMain(() -> services.volleyToSendFile(file, url, "avatar", errors)));
        assertTrue(server.headers.getFirst("Content-Type").startsWith("multipart/form-data; boundary="));
        // ISO-8859-1 maps each byte to exactly one char, so the binary JPEG bytes survive the
        // conversion and can be searched as text.
        String body = new String(server.body, StandardCharsets.ISO_8859_1);
        // The expected part has the field name from the call, the file name from the file, type
        // image/jpg despite the upper-case extension, and content equal to what
        // VolleyHelper.getFileDataFromBitmap gives for the file.
        assertTrue(body, body.contains("Content-Disposition: form-data; name=\"avatar\"; filename=\"photo.JPG\"\r\n"
                + "Content-Type: image/jpg\r\n\r\n"
                + new String(VolleyHelper.getFileDataFromBitmap(file), StandardCharsets.ISO_8859_1) + "\r\n"));
    }

    @Test
    public void stopServicesCancelsTheRunningRequest() throws Exception {
        VolleyValues.getInstance().setDefaultRequestTimeMax(1500);
        String url = server.answer("/slow", 200, "text/plain", "late".getBytes(StandardCharsets.UTF_8), 300);
        FutureTask<String> call = new FutureTask<>(() -> services.volleyToGetData(url, errors));
        new Thread(call).start();
        // Cancels only after the server has the request. The 300 ms delay keeps the reply pending,
        // so it is a running request that gets stopped.
        server.received.await();
        services.stopServices();
        LocalServer.waitFor(call::isDone);
        assertNull(call.get());
        // Cancelling still reaches the error listener, with code 0 since there was no reply.
        assertEquals(0, errorCode);
    }
}
