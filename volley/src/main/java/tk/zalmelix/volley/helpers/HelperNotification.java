/*
 * Shows and updates Android notifications for long-running work: an indeterminate progress bar, a
 * custom RemoteViews progress layout with size and speed text, a big-picture notification and a
 * big-text notification. The progress flow shares state in mBuilder and notificationView:
 * createProgressView (or showInfiniteProgress) creates them, updateProgressView redraws the custom
 * view, and finishNotification replaces the progress with a final message under the same
 * notification id. finalizeNotification applies the common look (icons, color, ticker, visibility,
 * priority, sound and vibration) to every notification except the plain indeterminate one. The
 * layout, ids, ticker, visibility and priority are read when a notification is built, so set them
 * before posting.
 */
package tk.zalmelix.volley.helpers;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import tk.zalmelix.volley.R;

@SuppressWarnings("all")
public class HelperNotification {
    private static final String TAG = HelperNotification.class.getSimpleName();
    /**
     * Color resource id, resolved through getResources().getColor each time a notification is
     * built.
     */
    private int colorCode = R.color.libraryColorPrimary;
    private int smallIcon = R.drawable.icon_notification;
    private int largeIcon = R.drawable.icon_notification;
    private int notificationLayout = R.layout.library_notification_view_progress;
    private String ticker = "";
    private int visibility = Notification.VISIBILITY_PUBLIC;
    private int priority = Notification.PRIORITY_MAX;
    private Context context;
    /**
     * Builder shared by the progress flow; updateProgressView and finishNotification reuse it, so
     * one of the create methods must run first.
     */
    private NotificationCompat.Builder mBuilder;
    private NotificationManager mNotifyManager;
    /**
     * Custom progress view kept between calls; updateProgressView does nothing while it is null.
     */
    private RemoteViews notificationView;

    /**
     * By default title, description, details and speed all use the same view id, so with the
     * default layout their texts land in one view. A details or speed id of 0 makes the code skip
     * those views.
     */
    private int titleId = R.id.id_text_title,
            descriptionId = R.id.id_text_title,
            detailsId = R.id.id_text_title,
            progressbarId = R.id.id_progress_bar,
            speedId = R.id.id_text_title,
            iconId = R.id.id_image_notification;

    public HelperNotification(Context context) {
        this.context = context;
        mNotifyManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public HelperNotification(Context context, int colorCode, int smallIcon, int largeIcon) {
        this.context = context;
        this.colorCode = colorCode;
        this.smallIcon = smallIcon;
        this.largeIcon = largeIcon;
        mNotifyManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public void showInfiniteProgress(final int notificationId, String titleNote, String message,
                                     final Intent notificationIntent, final String channelId) {
        // Stored in the field rather than a local so finishNotification can later reuse the same
        // builder and notification id.
        mBuilder = new NotificationCompat.Builder(context.getApplicationContext(), channelId);
        mBuilder.setContentTitle(titleNote).setContentText(message);
        mBuilder.setColor(context.getResources().getColor(colorCode));
        mBuilder.setSmallIcon(smallIcon);
        mBuilder.setChannelId(channelId);

        setIntent(notificationIntent, mBuilder);

        // The runnable reads the mBuilder field when it runs, not when it is created. If another
        // call replaces mBuilder first, the newer builder is posted.
        new Thread(new Runnable() {
            @Override
            public void run() {
                mBuilder.setProgress(0, 0, true);
                mNotifyManager.notify(notificationId, mBuilder.build());
            }
        }).start();
    }

    public void createProgressView(int notificationId, String title, String description, Intent intent, String channelId) {
        // When CheckOs.checkForJellyBean() is false, this falls back to the plain indeterminate
        // progress notification, which leaves notificationView untouched.
        if (CheckOs.checkForJellyBean()) {
            mBuilder = new NotificationCompat.Builder(context.getApplicationContext(), channelId)
                    .setAutoCancel(false);
            setIntent(intent, mBuilder);
            mBuilder.setContent(getCustomNotificationView(title, description));
            // finalizeNotification sets auto-cancel back to true on this same builder.
            finalizeNotification(channelId, mBuilder, notificationId);
        } else
            showInfiniteProgress(notificationId, title, description, intent, channelId);
    }

    /**
     * Update notification info such as downloading speed and size of downloading file.
     *
     * @param resumableSize  downloaded size so far
     * @param speed          speed
     * @param totalSize      total file size
     * @param notificationId to update a notification
     */
    @SuppressLint("DefaultLocale")
    public void updateProgressView(int notificationId, double resumableSize, double speed, double totalSize) {

        try {
            // The int casts truncate and run before any unit conversion, so the bar uses raw
            // units. For example, 512 of 2048 gives max 2048 and progress 512.
            int progressSize = (int) totalSize;
            int complete = (int) resumableSize;

            if (notificationView != null) {
                notificationView.setViewVisibility(progressbarId, View.VISIBLE);
                if (speedId != 0)
                    notificationView.setViewVisibility(speedId, View.VISIBLE);
                if (detailsId != 0)
                    notificationView.setViewVisibility(detailsId, View.VISIBLE);
                notificationView.setViewVisibility(descriptionId, View.GONE);
                notificationView.setProgressBar(progressbarId, progressSize, complete, false);

                // Size and speed text is written only when both ids are non-zero.
                if (speedId != 0 && detailsId != 0) {

                    String resume = " Kbps";
                    String total = " Kbps";

                    // Each value is converted on its own: 1024 or more is divided by 1024 and
                    // labelled " Mb", otherwise " Kbps" is kept. For example, 512 and 2048 give
                    // "512.00 Kbps/2.00 Mb".
                    if (resumableSize >= 1024) {
                        resumableSize = resumableSize / (1024.0);
                        resume = " Mb";
                    }
                    if (totalSize >= 1024) {
                        totalSize = totalSize / (1024.0);
                        total = " Mb";
                    }

                    // String.format uses the default locale, so the decimal separator follows the
                    // device language.
                    String notificationText = String.format("%.2f", resumableSize) + resume +
                            "/" +
                            String.format("%.2f", totalSize) + total;
                    notificationView.setTextViewText(detailsId, notificationText);

                    double displaySpeed = speed;
                    total = " Kbps";
                    // Speed follows the same rule. 3072 gives "3.00 Mb" and 800 gives "800.00
                    // Kbps".
                    if (displaySpeed >= 1024) {
                        displaySpeed = speed / 1024.0d;
                        total = " Mb";
                    }

                    if (speedId != 0)
                        notificationView.setTextViewText(speedId, String.format("%.2f", displaySpeed) + total);
                }
                // Posting again under the same id replaces the visible notification instead of
                // adding a new one.
                mBuilder.setContent(notificationView);
                mNotifyManager.notify(notificationId, mBuilder.build());
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage() + " ");
        }
    }

    public void showImageNotification(String channelId, Intent intent, Bitmap bitmap, String title, String description,
                                      int notificationId) {

        // Uses a local builder, so the shared progress state in mBuilder and notificationView is
        // left alone.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId);
        setIntent(intent, builder);
        NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();
        if (title != null)
            bigPictureStyle.setBigContentTitle(title);
        if (description != null)
            bigPictureStyle.setSummaryText(Html.fromHtml(description).toString());
        bigPictureStyle.bigPicture(bitmap);

        builder.setAutoCancel(true).
                setStyle(bigPictureStyle).
                setPriority(Notification.PRIORITY_MAX);

        finalizeNotification(channelId, builder, notificationId);
    }

    public void createNotification(String title, String message, String channelId, int notificationId) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId);
        // BigTextStyle lets a long message expand beyond the one-line content text.
        builder.setContentTitle(title).setContentText(message)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message));
        finalizeNotification(channelId, builder, notificationId);
    }

    /**
     * Get a new custom notification view.
     *
     * @param title       notification's title
     * @param description notification's message
     * @return notification custom view
     */
    private RemoteViews getCustomNotificationView(String title, String description) {
        try {
            // A new view replaces notificationView on each call, dropping earlier progress state.
            // If construction throws, the previous field value is returned.
            notificationView = new RemoteViews(context.getPackageName(), notificationLayout);
            notificationView.setImageViewResource(iconId, largeIcon);
            setDescription(description);
            // This must follow setDescription, which hides the progress bar. The bar is then shown
            // again as indeterminate, alongside the description.
            notificationView.setViewVisibility(progressbarId, View.VISIBLE);
            notificationView.setProgressBar(progressbarId, 0, 0, true);
            notificationView.setTextViewText(titleId, title);

        } catch (Exception e) {
            Log.e(TAG, e.getMessage() + " ");
        }
        return notificationView;
    }

    /**
     * Update notification total message
     *
     * @param message notification message
     */
    private void setDescription(String message) {
        // If notificationView is null, the NullPointerException is caught and logged, and nothing
        // changes.
        try {
            notificationView.setViewVisibility(progressbarId, View.GONE);
            if (speedId != 0)
                notificationView.setViewVisibility(speedId, View.GONE);
            if (detailsId != 0)
                notificationView.setViewVisibility(detailsId, View.GONE);
            // Switches the view into message mode: progress, speed and details are hidden and only
            // the description text shows.
            notificationView.setViewVisibility(descriptionId, View.VISIBLE);
            notificationView.setTextViewText(descriptionId, message);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage() + " ");
        }
    }

    /**
     * Update notification with all elements
     *
     * @param builder        set up builder
     * @param notificationId to update a notification
     */
    private void finalizeNotification(String channelId, NotificationCompat.Builder builder, int notificationId) {

        try {
            // With a null manager or builder nothing is posted and no error is raised.
            if (mNotifyManager != null && builder != null) {
                // These shared settings overwrite any earlier values on the builder, such as
                // priority or auto-cancel.
                builder.setAutoCancel(true)
                        .setTicker(ticker)
                        .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), largeIcon))
                        .setVisibility(visibility)
                        .setSmallIcon(smallIcon)
                        .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE)
                        .setColor(context.getResources().getColor(colorCode))
                        .setPriority(priority)
                        .setChannelId(channelId);

                mNotifyManager.notify(notificationId, builder.build());
            }
        } catch (Exception e) {
            // Failures are logged only at debug level, so a notification that fails here
            // disappears without an error.
            Log.d(TAG, e.getMessage());
        }
    }

    /**
     * Remove notification by using notification Id.
     *
     * @param notificationId notification's Id
     */
    public void removeNotification(int notificationId) {
        if (mNotifyManager != null) {
            mNotifyManager.cancel(notificationId);
        }
    }

    /**
     * Needs mBuilder from an earlier createProgressView or showInfiniteProgress call. Otherwise
     * the NullPointerException is not caught.
     */
    public void finishNotification(int notificationId, String message, Intent intent) {
        mBuilder.setAutoCancel(true);
        setIntent(intent, mBuilder);

        // The custom-view path is used only if a custom view was built. Otherwise setProgress(0,
        // 0, false) removes the system progress bar.
        if (CheckOs.checkForJellyBean() && notificationView != null) {
            setDescription(message);
            mBuilder.setContent(notificationView);
            mNotifyManager.notify(notificationId, mBuilder.build());
        } else {
            mBuilder.setContentText(message).setProgress(0, 0, false);
            mNotifyManager.notify(notificationId, mBuilder.build());
        }
    }

    /**
     * provide a custom notification result
     *
     * @param notificationLayout notification's view
     * @param id_title           title id
     * @param id_description     description Id
     * @param id_progressbarUI   progress bar id
     * @param id_detailUI        size details id
     * @param id_speedUI         speed id
     * @param id_iconUI          icon id
     */
    public void setNotificationLayout(int notificationLayout, int id_title, int id_description,
                                      int id_progressbarUI, int id_detailUI, int id_speedUI, int id_iconUI) {
        // Takes effect only for views built afterwards, because getCustomNotificationView and the
        // update methods read these ids.
        this.notificationLayout = notificationLayout;
        this.titleId = id_title;
        this.descriptionId = id_description;
        this.progressbarId = id_progressbarUI;
        this.detailsId = id_detailUI;
        this.speedId = id_speedUI;
        this.iconId = id_iconUI;
    }

    public void setTicker(String ticker) {
        this.ticker = ticker;
    }

    public void setVisibility(int visibility) {
        this.visibility = visibility;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    private void setIntent(Intent intent, NotificationCompat.Builder mBuilder) {
        if (intent != null) {
            // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from outside any
            // task.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
            stackBuilder.addNextIntent(intent);
            // Every intent uses request code 0 with FLAG_UPDATE_CURRENT, so a later call updates
            // the extras of a matching PendingIntent that already exists. A null intent leaves the
            // notification without a tap action.
            PendingIntent pendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
            mBuilder.setContentIntent(pendingIntent);
        }
    }

}
