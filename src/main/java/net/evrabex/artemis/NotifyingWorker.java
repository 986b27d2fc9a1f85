/*
 * WorkManager job that posts one local notification built from its input data (NOTIF_ID, TITLE,
 * MESSAGE, LONG_MESSAGE). On API 26 and later it sets up the notification channel first. It then
 * builds an intent to the activity class, marked with notification extras, wrapped in a
 * PendingIntent whose request code is also the notification id. The notification is high priority,
 * auto-cancels, and uses big-text style when a long message is given. Subclasses supply the icon
 * and channel id; the base returns 0 and null. The job fails only when there is no application
 * context.
 */
package net.evrabex.artemis;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import java.util.Random;

public class NotifyingWorker extends Worker
{
    private static final String TAG = "Mobi";

    public NotifyingWorker(final Context context, final WorkerParameters workerParameters)
    {
        super(context, workerParameters);
    }

    @Override
    public ListenableWorker.Result doWork()
    {
        if(MobiBuildConfig.DEBUG) {
            Log.e(TAG, "doWork()");
        }

        // The channel is set up before the notification is built so the channel id already exists
        // when notify is called.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            setupChannel();
        }

        final Context context = getApplicationContext();

        // Ends the job as failed without posting anything.
        if(context == null) {
            Log.e(TAG, "NotifyingWorker has no context!");

            return Result.failure();
        }

        final Data notificationData = getInputData();
        // Missing keys give null here; only the long message is checked for null or empty later.
        final String id = notificationData.getString("NOTIF_ID");
        final String title = notificationData.getString("TITLE");
        final String message = notificationData.getString("MESSAGE");
        final String longMessage = notificationData.getString("LONG_MESSAGE");

        if(MobiBuildConfig.DEBUG) {
            Log.e(TAG, "Firing notification: " + title + "/" + message);
            Log.e(TAG, "Class: " + this.getActivityClass().getName());
            Log.e(TAG, "Icon: " + this.getNotificationIcon());
        }

        final Intent actionIntent = new Intent(context, this.getActivityClass());
        // NEW_TASK is needed to start an activity from a non-activity context; CLEAR_TOP brings an
        // existing instance of it forward.
        actionIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The extras tell the opened activity that it came from a notification and which NOTIF_ID
        // it was.
        actionIntent.putExtra("mobi_notification", true);
        actionIntent.putExtra("mobi_notification_id", id);
        // Each notification's id is also its request code, so each pending intent keeps its own
        // extras. FLAG_IMMUTABLE is required on Android 12 and later.
        final int notificationId = this.getNotificationId();
        final PendingIntent actionPendingIntent = PendingIntent.getActivity(context, notificationId, actionIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        final NotificationCompat.Builder builder = new NotificationCompat.Builder(context, this.getNotificationChannelID());
        builder
            .setContentIntent(actionPendingIntent)
            .setDefaults(Notification.DEFAULT_ALL)
            .setPriority(Notification.PRIORITY_HIGH)
            .setAutoCancel(true)
            .setTicker(message)
            .setWhen(System.currentTimeMillis())
            .setSmallIcon(this.getNotificationIcon())
            .setContentTitle(title)
            .setContentText(message);

        // Big-text style is used only for a non-null, non-empty long message, with the short
        // message shown as the summary.
        if(longMessage != null && !longMessage.equals("")) {
            builder.setStyle(new NotificationCompat.BigTextStyle().bigText(longMessage).setSummaryText(message));
        }

        final Notification n = builder.build();
        // Sets the auto-cancel flag again on the built notification, matching setAutoCancel(true)
        // above.
        n.flags |= Notification.FLAG_AUTO_CANCEL;

        final NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);

        // A SecurityException from notify is only logged; the job still returns success.
        try {
            notificationManager.notify(notificationId, n);
        } catch (SecurityException ex) {
            Log.e(TAG, "notificationManager Exception : " + ex.toString());
        }

        return Result.success();
    }

    /**
     * Subclasses can override this to open a different activity when the notification is tapped.
     */
    protected Class<? extends Activity> getActivityClass()
    {
        return MobiActivity.class;
    }

    /**
     * A new random int on each call; doWork calls it once and uses the value as both the
     * PendingIntent request code and the notify id.
     */
    int getNotificationId()
    {
        return (new Random()).nextInt();
    }
    /*********************************************************************************************
     * SUBCLASSES SHOULD IMPLEMENT THOSE METHODS
     *********************************************************************************************
     */

    protected int getNotificationIcon()
    {
        // The base value 0 is meant to be replaced by a subclass override that returns a drawable
        // resource for the small icon.
        return 0;
    }

    protected String getNotificationChannelID()
    {
        // The base returns null; subclasses override it, and the value names both the builder's
        // channel and the channel created in setupChannel.
        return null;
    }

    /*********************************************************************************************
     * Notification initialization
     *********************************************************************************************
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    void setupChannel() {
        if(MobiBuildConfig.DEBUG) {
            Log.e(TAG, "Setting notification channel: " + this.getNotificationChannelID());
        }

        final Context context = getApplicationContext();

        if (context == null) {
            Log.e(TAG, "NotifyingWorker has no context!");

            return;
        }

        // The channel id is used as its visible name too, with high importance and vibration
        // turned on.
        final NotificationChannel channel = new NotificationChannel(
                getNotificationChannelID(), this.getNotificationChannelID(), NotificationManager.IMPORTANCE_HIGH);

        channel.enableVibration(true);
        final NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // The channel is created only when the system notification service is available.
        if (notificationManager != null) {
            notificationManager.createNotificationChannel(channel);
        }
    }
}
