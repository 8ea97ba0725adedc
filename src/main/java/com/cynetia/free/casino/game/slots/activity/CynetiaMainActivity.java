/*
 * Hosts the Unity player in a screen that stays on, and counts a click event when it is launched
 * with a "notifiType" extra. It exposes the live instance through a static field so that
 * registerOnActivityResultCBFunc can attach one activity-result callback. onActivityResult offers
 * each result to that callback first, and only results it does not consume reach the Unity player.
 */
package com.cynetia.free.casino.game.slots.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;

import com.cynetia.free.casino.game.slots.utils.GoogleAnalyticsUtils;
import com.unity3d.player.UnityPlayerActivity;

public class CynetiaMainActivity extends UnityPlayerActivity {

    /**
     * Set in onCreate and cleared in onDestroy, so registration only takes effect while an
     * instance is alive.
     */
    protected static CynetiaMainActivity mainActivity;
    protected ActivityResultEvent resultEvent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        mainActivity = this;

        // 通知点击统计：notifiType
        try {
            // A launch intent without extras makes getExtras() return null; the exception is
            // swallowed and startup goes on.
            if (getIntent().getExtras().containsKey("notifiType")) {
                String notifi = getIntent().getExtras().get("notifiType").toString();
                Log.e("--CynetiaMainActivity--", "notifi: " + notifi);

                // The event name carries the extra's text, so notifiType "2" is tracked as
                // "notifi_click_2".
                GoogleAnalyticsUtils.getEventTrack("notifi_click_" + notifi, "CLICK", "NOTIFICATION", 1L);
            }
        } catch (Exception e) {
        }

    }

    public void onDestroy() {
        super.onDestroy();
        mainActivity = null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        boolean handled = false;
        if (resultEvent != null) {
            try {
                // A callback that throws counts as not handled, so the result still reaches the
                // superclass.
                handled = resultEvent.ActivityResultEvent(requestCode, resultCode, data);
            } catch (Exception e) {
            }
        }
        if (!handled) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    public interface ActivityResultEvent {
        boolean ActivityResultEvent(int requestCode, int resultCode, Intent data);
    }

    public static void registerOnActivityResultCBFunc(ActivityResultEvent activityResultEvent) {
        if (mainActivity != null) {
            // Only one callback is held; a later registration replaces the earlier one.
            mainActivity.resultEvent = activityResultEvent;
        }
    }

}
