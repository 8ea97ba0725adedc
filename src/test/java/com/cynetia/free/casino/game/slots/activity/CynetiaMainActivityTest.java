/*
 * Robolectric tests of the game activity: launching it from the package's launcher intent,
 * counting a notification tap as an analytics event, and deciding when a registered handler
 * consumes an activity result. Each test checks outcomes through the log via logged, which matches
 * a substring of any captured message.
 */
package com.cynetia.free.casino.game.slots.activity;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.WindowManager;

import com.tormerex.vegas.slots.free.ClaimAlarmReceiver;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CynetiaMainActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private static boolean logged(String text) {
        return ShadowLog.getLogs().stream().anyMatch(item -> item.msg.contains(text));
    }

    @Test
    public void launcherStartsTheUnityHostWithTheScreenKeptOn() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The launcher intent must resolve to this activity, or Android would start something
        // else.
        assertEquals(CynetiaMainActivity.class.getName(), launch.getComponent().getClassName());

        CynetiaMainActivity activity = Robolectric.buildActivity(CynetiaMainActivity.class, launch).setup().get();

        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        assertSame(activity, UnityPlayer.currentActivity);
        // A plain launch must not log a notification click event.
        assertFalse(logged("notifi_click_"));
    }

    @Test
    public void tapOnANotificationIsCounted() throws Exception {
        Robolectric.buildActivity(CynetiaMainActivity.class).setup();
        // The receiver posts the claim reminder; its content intent is what a tap sends.
        new ClaimAlarmReceiver().onReceive(app, new Intent());
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getAllNotifications().get(0);

        notification.contentIntent.send();
        // Sending the PendingIntent only records an activity start, so the activity is built from
        // that recorded intent to see the click handled.
        Robolectric.buildActivity(CynetiaMainActivity.class, shadowOf(app).getNextStartedActivity()).setup();

        // The category joins notifi_click_ with the notification's type, claim.
        assertTrue(logged("{category=notifi_click_claim, action=CLICK, label=NOTIFICATION, value=1}"));
    }

    @Test
    public void activityResultIsConsumedOnlyWhenTheHandlerSaysSo() {
        ActivityController<CynetiaMainActivity> controller = Robolectric.buildActivity(CynetiaMainActivity.class).setup();
        CynetiaMainActivity activity = controller.get();

        // The handler returns true only for request code 1, so only result 2 reaches the
        // activity's own logging; RESULT_OK shows as -1.
        CynetiaMainActivity.registerOnActivityResultCBFunc((requestCode, resultCode, data) -> requestCode == 1);
        activity.onActivityResult(1, Activity.RESULT_OK, null);
        activity.onActivityResult(2, Activity.RESULT_OK, null);
        assertFalse(logged("onActivityResult(1, -1)"));
        assertTrue(logged("onActivityResult(2, -1)"));

        CynetiaMainActivity.registerOnActivityResultCBFunc((requestCode, resultCode, data) -> {
            throw new IllegalStateException();
        });
        // A throwing handler counts as not consuming the result.
        activity.onActivityResult(3, Activity.RESULT_OK, null);
        assertTrue(logged("onActivityResult(3, -1)"));

        controller.pause().stop().destroy();
        // The handler is registered through a static method, so the throwing one is replaced
        // before the test ends.
        CynetiaMainActivity.registerOnActivityResultCBFunc((requestCode, resultCode, data) -> true);
    }
}
