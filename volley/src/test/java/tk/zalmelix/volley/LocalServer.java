/*
 * Each answer call registers a handler on the one HttpServer. The handler records the method,
 * headers and body, counts down received, optionally sleeps, then sends the canned status and
 * reply. Tests read the public fields afterwards, so they show whichever request arrived last.
 * waitFor and offMain let a test wait for background work while pumping Robolectric's paused main
 * looper; without that pumping, Volley's callbacks would never run.
 */
package tk.zalmelix.volley;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.function.BooleanSupplier;

/**
 * An HTTP server on 127.0.0.1 that records the last request it got, and waits that keep the main
 * looper running, since Volley delivers there.
 */
public final class LocalServer {
    private final HttpServer server;
    /**
     * Volatile because handler threads write these fields and the test thread reads them.
     */
    public volatile String method;
    public volatile Headers headers;
    public volatile byte[] body;
    /**
     * Counts down on the first request only. Later awaits return at once.
     */
    public final CountDownLatch received = new CountDownLatch(1);

    public LocalServer() throws IOException {
        // Port 0 lets the system pick a free port, and answer reads the real port back for the
        // URL.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // A cached pool gives each exchange its own thread, so a delayed reply does not hold up
        // other requests.
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    public String answer(String path, int status, String contentType, String body) {
        return answer(path, status, contentType, body.getBytes(StandardCharsets.UTF_8), 0);
    }

    /** Answers path after delayMillis and gives back its URL. */
    public String answer(String path, int status, String contentType, byte[] reply, long delayMillis) {
        // The query string is not part of the matched path, so a URL with "?again" appended still
        // reaches this handler.
        server.createContext(path, exchange -> {
            method = exchange.getRequestMethod();
            headers = exchange.getRequestHeaders();
            body = exchange.getRequestBody().readAllBytes();
            // Counted down before the delay, so a test waiting on received can act while the reply
            // is still pending, as the cancel tests do.
            received.countDown();
            try {
                Thread.sleep(delayMillis);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            exchange.getResponseHeaders().add("Content-Type", contentType);
            // A length of -1 tells HttpServer there is no body. The empty reply for /created in
            // the request tests is sent this way.
            exchange.sendResponseHeaders(status, reply.length == 0 ? -1 : reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    public String bodyText() {
        return new String(body, StandardCharsets.UTF_8);
    }

    public void stop() {
        server.stop(0);
    }

    /** Runs the main looper until done holds, for at most 10 seconds. */
    public static void waitFor(BooleanSupplier done) {
        // Gives up after 10000 ms. Each loop gives about 10 ms of looper time and 10 ms of real
        // sleep.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end)
                fail("timed out");
            // idleFor moves the paused looper's clock forward and runs the tasks due by then,
            // which is where Volley's deliveries land.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Runs a blocking call on a worker thread, as an app would, while the main looper runs. */
    public static <T> T offMain(Callable<T> call) throws Exception {
        FutureTask<T> task = new FutureTask<>(call);
        new Thread(task).start();
        waitFor(task::isDone);
        // If the call failed, get rethrows that failure wrapped in an ExecutionException.
        return task.get();
    }
}
