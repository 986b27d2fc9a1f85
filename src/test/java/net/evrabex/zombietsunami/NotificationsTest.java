/*
 * Robolectric tests for the game's local notifications, which come from two sources: alarms set by
 * MobiActivity.scheduleLocalNotification, and WorkManager jobs queued by
 * ScheduleDelayedNotification. Alarm entries are kept in the "alarms" SharedPreferences so that a
 * boot broadcast can set them again. Each test starts the game, makes an alarm go off by sending
 * its PendingIntent (or lets the work run), then polls the shadow NotificationManager. It checks
 * the title, text, icon, channel and the intent a tap would open.
 */
package net.evrabex.zombietsunami;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import net.evrabex.artemis.MobiActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.List;
import java.util.Set;

public class NotificationsTest extends GameTestBase {
    /**
     * The Robolectric application; both system services below come from it, so their shadows see
     * everything the game posts or schedules through it.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private final AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    private final NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

    /** Waits for the notification; work runs on WorkManager's threads, which read the real clock. */
    private Notification awaitNotification() throws Exception {
        return awaitNotifications(1).get(0);
    }

    /**
     * Polls for up to 10 s of real time, because workers post from background threads. Each round
     * advances the main looper by 100 ms and sleeps 20 ms. The assert needs the exact count, so
     * too many notifications also fail: asking for 2 when only 1 arrives in 10 s fails with
     * expected 2, actual 1.
     */
    private List<Notification> awaitNotifications(int count) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (shadowOf(notifications).getAllNotifications().size() < count && System.currentTimeMillis() < end) {
            idleFor(100);
            Thread.sleep(20);
        }
        assertEquals(count, shadowOf(notifications).getAllNotifications().size());
        return shadowOf(notifications).getAllNotifications();
    }

    /**
     * The Intent saved in the notification's content PendingIntent, which is what tapping it would
     * start.
     */
    private Intent opened(Notification notification) {
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    @Test
    public void alarmFiresTheGamesNotificationAndIsStoredForABoot() throws Exception {
        launchGame();
        // Taken before scheduling so that the trigger time can be bounded. The delay is in
        // seconds, so with before = 1000 the trigger must fall between 61000 and now + 60000.
        long before = System.currentTimeMillis();
        MobiActivity.scheduleLocalNotification(context, "Lives", "Your lives are full", 60);

        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        assertTrue(alarm.getTriggerAtMs() >= before + 60000 && alarm.getTriggerAtMs() <= System.currentTimeMillis() + 60000);
        SharedPreferences stored = context.getSharedPreferences("alarms", Context.MODE_PRIVATE);
        assertEquals(1, stored.getAll().size());
        // The stored value is one string; stringToStringSet turns it back into "key: value"
        // entries, and the fire date must match the alarm's trigger time exactly.
        Set<String> entry = MobiActivity.stringToStringSet((String) stored.getAll().values().iterator().next());
        assertTrue(entry.contains("title: Lives"));
        assertTrue(entry.contains("message: Your lives are full"));
        assertTrue(entry.contains("fireDate: " + alarm.getTriggerAtMs()));

        // Sending the alarm's operation runs its receiver, as if the alarm had gone off.
        alarm.operation.send();
        Notification notification = awaitNotification();
        assertEquals("Lives", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Your lives are full", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(R.drawable.notif, notification.getSmallIcon().getResId());
        assertEquals(ZombieActivity.class.getName(), opened(notification).getComponent().getClassName());
    }

    @Test
    public void bootSetsAgainOnlyTheAlarmsNotYetShownThroughTheGamesReceiver() throws Exception {
        launchGame();
        MobiActivity.scheduleLocalNotification(context, "Gift", "Shown", 60);
        MobiActivity.scheduleLocalNotification(context, "Chest", "Open it", 3600);
        // The latest trigger time belongs to the 3600 s "Chest" alarm; it is kept to check the
        // time the boot re-arm sets.
        long fireDate = shadowOf(alarms).getScheduledAlarms().stream().mapToLong(a -> a.getTriggerAtMs()).max().getAsLong();
        // The next alarm is the earliest one, the 60 s "Gift" alarm; once shown it must not come
        // back at boot, so only one alarm is expected afterwards.
        shadowOf(alarms).getNextScheduledAlarm().operation.send();
        assertEquals("Gift", awaitNotification().extras.getString(Notification.EXTRA_TITLE));

        // A reboot clears the alarms and the notifications.
        shadowOf(alarms).getScheduledAlarms().forEach(alarm -> alarms.cancel(alarm.operation));
        notifications.cancelAll();
        // setPackage sends the boot broadcast to this app's receiver only; idle() then runs that
        // receiver on the main looper.
        context.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(context.getPackageName()));
        idle();

        List<ShadowAlarmManager.ScheduledAlarm> scheduled = shadowOf(alarms).getScheduledAlarms();
        assertEquals(1, scheduled.size());
        // A 5 ms tolerance lets the re-armed trigger time differ slightly from the original.
        assertEquals(fireDate, scheduled.get(0).getTriggerAtMs(), 5);
        assertEquals(ZombieLocalNotifAlarmReceiver.class.getName(), shadowOf(scheduled.get(0).operation).getSavedIntent().getComponent().getClassName());
        scheduled.get(0).operation.send();
        Notification notification = awaitNotification();
        assertEquals("Chest", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(R.drawable.notif, notification.getSmallIcon().getResId());
        assertEquals(ZombieActivity.class.getName(), opened(notification).getComponent().getClassName());
        // Once both alarms have been shown, no stored entry is left to restore.
        assertTrue(context.getSharedPreferences("alarms", Context.MODE_PRIVATE).getAll().isEmpty());
    }

    @Test
    public void workerPostsTheGamesNotificationWithItsLongText() throws Exception {
        launchGame();
        // The delay is given in seconds, so 1.5 becomes the 1500 ms initial delay checked below;
        // the job is tagged "ZombieTsunamiJobTag".
        MobiActivity.ScheduleDelayedNotification("7", "Zombies", "The horde is back", "The horde is back, bigger than ever", 1.5);
        WorkInfo work = WorkManager.getInstance(context).getWorkInfosByTag("ZombieTsunamiJobTag").get().get(0);
        assertEquals(1500, work.getInitialDelayMillis());
        Notification notification = awaitNotification();
        // The channel id is the channel's display text, and posting must also have created that
        // channel.
        assertEquals("Zombie Tsunami Notification Channel", notification.getChannelId());
        assertNotNull(notifications.getNotificationChannel("Zombie Tsunami Notification Channel"));
        assertEquals("Zombies", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("The horde is back, bigger than ever", notification.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
        assertEquals(R.drawable.notif, notification.getSmallIcon().getResId());
        assertEquals(ZombieActivity.class.getName(), opened(notification).getComponent().getClassName());
        // A tap opens ZombieActivity with the notification id as a string extra.
        assertEquals("7", opened(notification).getStringExtra("mobi_notification_id"));

        // A later notification opens with its own id, and the earlier one keeps its id.
        MobiActivity.ScheduleDelayedNotification("8", "Coins", "Daily coins", null, 0);
        List<Notification> both = awaitNotifications(2);
        // Posting id "8" must not change the extra already held by the first notification's
        // intent.
        assertEquals("7", opened(notification).getStringExtra("mobi_notification_id"));
        assertTrue(both.stream().anyMatch(n -> "8".equals(opened(n).getStringExtra("mobi_notification_id"))));
    }

    @Test
    public void workWithoutLongTextIsPlainAndPendingWorkIsCancelledByTag() throws Exception {
        launchGame();
        MobiActivity.ScheduleDelayedNotification("8", "Coins", "Daily coins", null, 0);
        // A null long text gives a notification with no big-text extra.
        assertNull(awaitNotification().extras.getCharSequence(Notification.EXTRA_BIG_TEXT));

        MobiActivity.ScheduleDelayedNotification("9", "Later", "Much later", "", 3600);
        MobiActivity.CancelDelayedNotifications();
        List<WorkInfo> works = WorkManager.getInstance(context).getWorkInfosByTag("ZombieTsunamiJobTag").get();
        // anyMatch is used because the earlier "8" work has already finished; only the 3600 s job
        // can be cancelled, and nothing may stay enqueued.
        assertTrue(works.stream().anyMatch(w -> w.getState() == WorkInfo.State.CANCELLED));
        assertTrue(works.stream().noneMatch(w -> w.getState() == WorkInfo.State.ENQUEUED));

        // With no worker class, scheduling adds no work, so the count under the tag stays the
        // same.
        MobiActivity.SetNotifyingWorkerClass(null);
        MobiActivity.ScheduleDelayedNotification("10", "None", "No worker", "", 1);
        assertEquals(works.size(), WorkManager.getInstance(context).getWorkInfosByTag("ZombieTsunamiJobTag").get().size());
    }
}
