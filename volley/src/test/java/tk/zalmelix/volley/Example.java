/*
 * Registers two canned routes on the local server, fetches from one and posts "name=example" to
 * the other. Each blocking call runs off the main thread. It then posts a notification built from
 * the fetched text and reads it back through Robolectric's NotificationManager shadow. Results are
 * printed to standard output, not asserted, and errors are printed by the shared listener.
 */
package tk.zalmelix.volley;

import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tk.zalmelix.volley.classes.VolleyBackgroundServices;
import tk.zalmelix.volley.helpers.HelperNotification;
import tk.zalmelix.volley.helpers.VolleyResponse;

/**
 * The library used as an app would use it, under Robolectric: a worker thread fetches and posts
 * through VolleyBackgroundServices against a server on 127.0.0.1, then a notification shows what
 * came back. The README gives the command that runs it alone.
 */
@RunWith(RobolectricTestRunner.class)
public class Example {

    @Test
    public void run() throws Exception {
        LocalServer server = new LocalServer();
        String greetingUrl = server.answer("/greeting", 200, "text/plain", "Hello from 127.0.0.1");
        String saveUrl = server.answer("/save", 200, "text/plain", "saved");
        VolleyBackgroundServices services = VolleyBackgroundServices.getInstance();
        VolleyResponse.ErrorListener errors = (code, message) -> System.out.println("error " + code + ": " + message);

        // volleyToGetData blocks until a reply comes. offMain runs it on a worker thread and keeps
        // the main looper turning, because Volley delivers there.
        String fetched = LocalServer.offMain(() -> services.volleyToGetData(greetingUrl, errors));
        System.out.println("fetched: " + fetched);
        String reply = LocalServer.offMain(() -> services.volleyToSendData(saveUrl, "name=example", errors));
        // bodyText reads what the server recorded for the last request, here the posted
        // "name=example".
        System.out.println("posted: " + server.bodyText() + ", server replied: " + reply);

        Context context = RuntimeEnvironment.getApplication();
        new HelperNotification(context).createNotification("Fetched", fetched, "example", 1);
        // Id 1 matches the id passed to createNotification.
        Notification shown = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(1);
        System.out.println("notification: " + shown.extras.getCharSequence(Notification.EXTRA_TITLE)
                + " / " + shown.extras.getCharSequence(Notification.EXTRA_TEXT));
        // Frees the port. This line is reached only if nothing above threw.
        server.stop();
    }
}
