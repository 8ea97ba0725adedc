/*
 * Robolectric tests of the two notification sources, the claim alarm and GCM push messages: what
 * each posts, the analytics event it logs, the on/off switch read by getGcmOpenStatus, the
 * platform-dependent priority and clearing everything with clearNf. fireClaimAlarm and push drive
 * each source the way Android would, but synchronously, so checks can follow at once.
 */
package com.tormerex.vegas.slots.free;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;

import com.cynetia.free.casino.game.slots.activity.CynetiaMainActivity;
import com.cynetia.free.casino.game.slots.utils.CynetiaSlotUtils;
import com.cynetia.free.casino.game.slots.utils.SlotConstant;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    private final ShadowNotificationManager notifications = shadowOf(manager);

    @Before
    public void startGame() {
        Robolectric.buildActivity(CynetiaMainActivity.class).setup();
    }

    private static boolean logged(String text) {
        return ShadowLog.getLogs().stream().anyMatch(item -> item.msg.contains(text));
    }

    /**
     * Schedules the claim alarm some seconds ahead, checks it is at least that far off, then fires
     * it at once instead of waiting; idling the main looper lets the broadcast reach its receiver.
     */
    private void fireClaimAlarm(int seconds) {
        long now = System.currentTimeMillis();
        CynetiaSlotUtils.getClaimAlarm(seconds);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertTrue(alarm.triggerAtTime >= now + seconds * 1000L);
        alarms.fireAlarm(alarm);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void push(String gameId, String message) {
        Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("gameId", gameId).putExtra("message", message);
        // Calls onHandleIntent directly so the message is handled on this thread before the caller
        // checks.
        Robolectric.buildService(GCMIntentService.class, intent).create().get().onHandleIntent(intent);
    }

    private static String text(Notification notification, String key) {
        // String.valueOf makes a missing extra read as "null" instead of throwing.
        return String.valueOf(notification.extras.getCharSequence(key));
    }

    @Test
    public void claimAlarmPostsTheReminderUnlessSwitchedOff() {
        // The switch reads 1, on, before anything sets it.
        assertEquals(1, CynetiaSlotUtils.getGcmOpenStatus());
        fireClaimAlarm(5);

        Notification reminder = notifications.getNotification(0);
        assertEquals(SlotConstant.APP_NAME, text(reminder, Notification.EXTRA_TITLE));
        // The reminder text is one of three fixed messages, so any of them passes.
        assertTrue(Arrays.asList(SlotConstant.GCM_MESSAGE_1, SlotConstant.GCM_MESSAGE_2, SlotConstant.GCM_MESSAGE_3)
                .contains(text(reminder, Notification.EXTRA_TEXT)));
        // notifiType tells the two sources apart: claim here, server for pushes.
        assertEquals("claim", shadowOf(reminder.contentIntent).getSavedIntent().getStringExtra("notifiType"));
        assertTrue(logged("notifi_show_claim"));

        manager.cancelAll();
        // With the switch at 0 the alarm still fires but nothing is posted.
        CynetiaSlotUtils.setGcmOpenStatus(0);
        assertEquals(0, CynetiaSlotUtils.getGcmOpenStatus());
        fireClaimAlarm(5);
        assertEquals(0, notifications.size());
    }

    @Test
    public void pushMessageIsShownOnlyForTheSavedGameWhileSwitchedOn() {
        // Saves player P1, a server URL and game 777; only pushes naming game 777 are shown.
        CynetiaSlotUtils.GcmMethod("P1", "http://127.0.0.1:1", "777");

        push("401", "Hello");
        assertEquals(0, notifications.size());

        push("777", "Hello");
        Notification message = notifications.getNotification(0);
        assertEquals(SlotConstant.APP_NAME, text(message, Notification.EXTRA_TITLE));
        assertEquals("Hello", text(message, Notification.EXTRA_TEXT));
        assertEquals("server", shadowOf(message.contentIntent).getSavedIntent().getStringExtra("notifiType"));
        assertTrue(logged("notifi_show_server"));

        manager.cancelAll();
        CynetiaSlotUtils.setGcmOpenStatus(0);
        push("777", "Hello");
        assertEquals(0, notifications.size());
    }

    @Test
    public void priorityIsSetOnlyFromJellyBeanOn() {
        fireClaimAlarm(1);
        assertEquals(Notification.PRIORITY_HIGH, notifications.getNotification(0).priority);

        // Dropping SDK_INT to 15, below Jelly Bean, leaves both notification kinds at the default
        // priority.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1);
        fireClaimAlarm(1);
        assertEquals(Notification.PRIORITY_DEFAULT, notifications.getNotification(0).priority);
        push(SlotConstant.GAME_ID, "Hello");
        assertEquals(Notification.PRIORITY_DEFAULT, notifications.getNotification(0).priority);
    }

    @Test
    public void clearNfCancelsWhatWasPosted() {
        push(SlotConstant.GAME_ID, "Hello");
        new ClaimAlarmReceiver().onReceive(app, new Intent());
        // The push and the claim reminder end up as one posted notification, the second replacing
        // the first.
        assertEquals(1, notifications.size());

        CynetiaSlotUtils.clearNf();
        assertEquals(0, notifications.size());
    }
}
