/*
 * Stand-in for the Vungle ad SDK's VunglePub (the ad service is not rebuilt here): init logs the
 * app id that it is given; after init an ad is playable, and playing it reports a start, a full
 * view of a 15-second ad and an end; before init it reports the ad as unavailable.
 */
package com.vungle.publisher;

import android.content.Context;
import android.util.Log;

public class VunglePub {

    private static final VunglePub INSTANCE = new VunglePub();

    private EventListener[] listeners = new EventListener[0];
    private boolean initialized;

    public static VunglePub getInstance() {
        return INSTANCE;
    }

    public boolean init(Context context, String appId) {
        Log.i("VunglePub", "init with app id " + appId);
        initialized = true;
        return true;
    }

    public void setEventListeners(EventListener... eventListeners) {
        listeners = eventListeners;
    }

    public boolean isAdPlayable() {
        return initialized;
    }

    public void playAd() {
        for (EventListener listener : listeners) {
            if (!initialized) {
                listener.onAdUnavailable("VunglePub is not initialized");
                continue;
            }
            listener.onAdStart();
            listener.onVideoView(true, 15000, 15000);
            listener.onAdEnd(false);
        }
    }
}
