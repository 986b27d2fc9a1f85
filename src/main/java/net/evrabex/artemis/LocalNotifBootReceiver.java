/*
 * Reschedules saved local notifications. Each entry in the "alarms" preferences is turned back
 * into a string set, and its title, message and fire time are picked out by their prefixes. The
 * remaining delay is then handed to MobiActivity in seconds.
 */
package net.evrabex.artemis;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class LocalNotifBootReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        SharedPreferences sharedPrefs = context.getSharedPreferences("alarms", Context.MODE_PRIVATE);

        Map<String,?> keys = sharedPrefs.getAll();
        for(String key: keys.keySet()) {
            Set<String> alarm = MobiActivity.stringToStringSet((String)keys.get(key));

            String title = "";
            String message = "";
            String fireDateStr = "";

            long fireDate = 0;
            long secsToMillis = 1000;
            long delay = 0;
            Iterator<String> iter = alarm.iterator();
            while(iter.hasNext()) {
                String value = iter.next();
                // The set has no guaranteed order, so each value is tested against all three label
                // prefixes rather than read by position.
                if (value.startsWith("title: ")) {
                    title = value.replaceFirst("title: ", "");
                } else {
                    if(value.startsWith("message: ")) {
                        message = value.replaceFirst("message: ", "");
                    }
                }

                if(value.startsWith("fireDate: ")) {
                    fireDateStr = value.replaceFirst("fireDate: ", "");
                }
            }

            fireDate = Long.parseLong(fireDateStr);
            // A fire time already in the past gives a negative delay: one that was due 5000 ms ago
            // yields -5000, which is passed on as -5.0 seconds.
            delay = fireDate - System.currentTimeMillis();

            // Hands this receiver's chosen alarm-receiver class to MobiActivity before scheduling;
            // subclasses change that class by overriding GetLocalNotifAlarmReceiverClass.
            MobiActivity.SetLocalNotifAlarmReceiverClass(GetLocalNotifAlarmReceiverClass());
            MobiActivity.scheduleLocalNotification(context, title, message, (double)delay / secsToMillis);
        }
    }

    protected Class<? extends BroadcastReceiver> GetLocalNotifAlarmReceiverClass() {
        return LocalNotifAlarmReceiver.class;
    }
}
