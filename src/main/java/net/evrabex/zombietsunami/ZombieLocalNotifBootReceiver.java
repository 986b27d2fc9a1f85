/*
 * Gives LocalNotifBootReceiver the game's own alarm receiver class, ZombieLocalNotifAlarmReceiver,
 * through its GetLocalNotifAlarmReceiverClass hook.
 */
package net.evrabex.zombietsunami;

import android.content.BroadcastReceiver;

import net.evrabex.artemis.LocalNotifBootReceiver;

public class ZombieLocalNotifBootReceiver extends LocalNotifBootReceiver {

    @Override
    protected Class<? extends BroadcastReceiver> GetLocalNotifAlarmReceiverClass() {
        return ZombieLocalNotifAlarmReceiver.class;
    }
}
