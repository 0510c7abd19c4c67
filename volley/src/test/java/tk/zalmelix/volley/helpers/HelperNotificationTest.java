/*
 * Robolectric tests for HelperNotification that post notifications through the helper and read
 * them back from the shadow NotificationManager. Simple notifications are checked through their
 * extras, ticker, visibility, priority and content intent. Progress notifications are checked by
 * inflating their RemoteViews content view and looking at the real widgets. JUnit makes a new
 * instance for each test, so the context, helper and manager fields start fresh for every method.
 */
package tk.zalmelix.volley.helpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import tk.zalmelix.volley.LocalServer;
import tk.zalmelix.volley.R;

@RunWith(RobolectricTestRunner.class)
public class HelperNotificationTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final HelperNotification helper = new HelperNotification(context);
    private final ShadowNotificationManager manager =
            shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));

    /**
     * Applies the posted RemoteViews to a new FrameLayout parent, so the test sees the widgets as
     * they would be drawn rather than the RemoteViews actions.
     */
    private View shownView(int id) {
        return manager.getNotification(id).contentView.apply(context, new FrameLayout(context));
    }

    @Test
    public void createNotificationPostsBigTextWithTheSetOptions() {
        helper.setTicker("tick");
        helper.setVisibility(Notification.VISIBILITY_SECRET);
        helper.setPriority(Notification.PRIORITY_LOW);
        // The ticker, visibility and priority are set before createNotification, so the test
        // expects them to be applied when the notification is built.
        helper.createNotification("Title", "A long message", "channel", 1);
        Notification notification = manager.getNotification(1);
        assertEquals("Title", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("A long message", notification.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
        assertEquals("tick", notification.tickerText.toString());
        assertEquals(Notification.VISIBILITY_SECRET, notification.visibility);
        assertEquals(Notification.PRIORITY_LOW, notification.priority);
    }

    @Test
    public void imageNotificationShowsThePictureAndPlainDescription() {
        Intent intent = new Intent("tk.zalmelix.volley.OPEN");
        Bitmap picture = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        helper.showImageNotification("channel", intent, picture, "Title", "<b>Bold</b> text", 2);
        Notification notification = manager.getNotification(2);
        // The description is passed with bold markup, and only its plain text is expected in the
        // summary.
        assertEquals("Bold text", notification.extras.getCharSequence(Notification.EXTRA_SUMMARY_TEXT).toString());
        assertEquals(8, ((Bitmap) notification.extras.getParcelable(Notification.EXTRA_PICTURE)).getWidth());
        assertEquals("tk.zalmelix.volley.OPEN", shadowOf(notification.contentIntent).getSavedIntent().getAction());
    }

    @Test
    public void infiniteProgressIsIndeterminate() {
        helper.showInfiniteProgress(3, "Title", "Working", null, "channel");
        // Polls the condition before asserting, because the test does not assume the notification
        // is posted by the time the call returns.
        LocalServer.waitFor(() -> manager.getNotification(3) != null);
        assertTrue(manager.getNotification(3).extras.getBoolean(Notification.EXTRA_PROGRESS_INDETERMINATE));
    }

    @Test
    public void progressViewUpdatesThenFinishesAndIsRemoved() {
        helper.createProgressView(4, "Download", "Starting", null, "channel");
        // The bar should show 1536 of a 20480 maximum, and the title should show the third
        // argument, 2048, as "2.00 Mb".
        helper.updateProgressView(4, 1536, 2048, 20480);
        View view = shownView(4);
        ProgressBar bar = view.findViewById(R.id.id_progress_bar);
        assertEquals(20480, bar.getMax());
        assertEquals(1536, bar.getProgress());
        assertEquals("2.00 Mb", ((TextView) view.findViewById(R.id.id_text_title)).getText().toString());

        // The same id 4 is used for every step, so each call replaces the notification that the
        // previous call posted.
        helper.finishNotification(4, "Done", null);
        view = shownView(4);
        assertEquals("Done", ((TextView) view.findViewById(R.id.id_text_title)).getText().toString());
        assertEquals(View.GONE, view.findViewById(R.id.id_progress_bar).getVisibility());

        helper.removeNotification(4);
        assertNull(manager.getNotification(4));
    }

    @Test
    public void ownLayoutShowsTheDetailsViewOnUpdate() {
        // The stock progress layout is reused with some ids given twice, and id_image_notification
        // serves as the details view. That view should stay hidden when the notification is
        // created and become visible after the first update.
        helper.setNotificationLayout(R.layout.library_notification_view_progress, R.id.id_text_title,
                R.id.id_text_title, R.id.id_progress_bar, R.id.id_image_notification, 0, R.id.id_image_notification);
        helper.createProgressView(5, "Download", "Starting", null, "channel");
        assertEquals(View.GONE, shownView(5).findViewById(R.id.id_image_notification).getVisibility());
        helper.updateProgressView(5, 10, 1, 100);
        assertEquals(View.VISIBLE, shownView(5).findViewById(R.id.id_image_notification).getVisibility());
    }
}
