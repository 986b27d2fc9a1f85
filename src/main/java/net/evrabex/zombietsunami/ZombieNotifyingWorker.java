/*
 * Game version of NotifyingWorker: it gives the base class this game's activity class,
 * notification icon and notification channel id.
 */
package net.evrabex.zombietsunami;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.WorkerParameters;

import net.evrabex.artemis.NotifyingWorker;

public class ZombieNotifyingWorker extends NotifyingWorker {

    public ZombieNotifyingWorker(
            @NonNull Context context,
            @NonNull WorkerParameters params) {
        super(context, params);
    }

    protected Class<? extends Activity> getActivityClass() {
        return ZombieActivity.class;
    }

    protected int getNotificationIcon() {
        return R.drawable.notif;
    }

    protected String getNotificationChannelID() {
        // Fixed string handed to the base class as the notification channel id.
        return "Zombie Tsunami Notification Channel";
    }
}
