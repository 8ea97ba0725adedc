package com.cynetia.free.casino.game.slots.utils;

import android.app.Activity;

import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.MapBuilder;
import com.unity3d.player.UnityPlayer;

/**
 * Sends analytics events through the tracker of GOOGLE_ANALYTICS_PROPERTY_ID. Needs a live Unity
 * activity; without one it throws, and its callers catch that.
 */
public class GoogleAnalyticsUtils {

    public static void getEventTrack(String category, String action, String label, Long value) {
        Activity curActivity = UnityPlayer.currentActivity;
        GoogleAnalytics.getInstance(curActivity).getTracker(SlotConstant.GOOGLE_ANALYTICS_PROPERTY_ID)
                .send(MapBuilder.createEvent(category, action, label, value).build());
    }
}
