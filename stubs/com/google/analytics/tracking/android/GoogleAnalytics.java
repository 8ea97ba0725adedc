/*
 * Stand-in for the Google Analytics library's GoogleAnalytics (not served on any registry here):
 * hands out a tracker for a tracking id.
 */
package com.google.analytics.tracking.android;

import android.content.Context;

public class GoogleAnalytics {

    private final Context context;

    private GoogleAnalytics(Context context) {
        this.context = context.getApplicationContext();
    }

    public static GoogleAnalytics getInstance(Context context) {
        return new GoogleAnalytics(context);
    }

    public Tracker getTracker(String trackingId) {
        return new Tracker(trackingId);
    }
}
