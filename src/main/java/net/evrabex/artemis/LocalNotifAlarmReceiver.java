/*
 * Shows a local notification when a scheduled alarm broadcast arrives. The receiver reads the
 * title and message from the intent extras and deletes the matching saved entry in the "alarms"
 * preferences. It then posts a notification that opens an activity when tapped. Subclasses supply
 * the icon, the notification id and the target activity through the three protected hooks.
 */
package net.evrabex.artemis;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.core.app.NotificationCompat;

public class LocalNotifAlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);

        Intent notifintent = new Intent(context, getActivityClass());
        notifintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK| Intent.FLAG_ACTIVITY_CLEAR_TOP);

        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notifintent, PendingIntent.FLAG_UPDATE_CURRENT);

        Bundle extras = intent.getExtras();

        String title = extras.getString("title");
        String message = extras.getString("message");
        // Removes the stored alarm whose key is the title, a newline and the message, so that
        // LocalNotifBootReceiver, which reschedules every entry in this store, does not schedule
        // it again.
        context.getSharedPreferences("alarms", Context.MODE_PRIVATE).edit().remove(title + "\n" + message).apply();

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setContentIntent(contentIntent)
                .setSmallIcon(getNotificationIcon())
                .setTicker(message)
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(true)
                .setContentTitle(title)
                .setContentText(message);

        // Build notification
        Notification notification = builder.build();
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        // The default id is fixed at 1, so a new notification replaces the one currently shown
        // instead of stacking beside it.
        notificationManager.notify(getNotificationId(), notification);
    }

    protected int getNotificationIcon() {
        //overriden in evrabex specific subclass
        return 0;
    }

    protected int getNotificationId() {
        return 1;
    }

    protected Class<? extends Activity> getActivityClass() {
        return MobiActivity.class;
    }
}
