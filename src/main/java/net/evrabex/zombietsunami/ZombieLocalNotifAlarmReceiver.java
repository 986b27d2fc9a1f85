/*
 * Points the base alarm receiver at ZombieActivity and the app's notif drawable, so tapping a
 * notification opens that activity and the notification shows that icon.
 */
package net.evrabex.zombietsunami;

import android.app.Activity;

import net.evrabex.artemis.LocalNotifAlarmReceiver;

public class ZombieLocalNotifAlarmReceiver extends LocalNotifAlarmReceiver {

    @Override
    protected Class<? extends Activity> getActivityClass() {
        return ZombieActivity.class;
    }

    @Override
    protected int getNotificationIcon() {
        return R.drawable.notif;
    }
}
