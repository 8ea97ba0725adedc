/*
 * Stand-in for the Vungle ad SDK's EventListener (the ad service is not rebuilt here): the ad
 * events that VunglePub reports.
 */
package com.vungle.publisher;

public interface EventListener {

    void onVideoView(boolean wasSuccessfulView, int watchedMillis, int videoDurationMillis);

    void onAdStart();

    void onAdEnd(boolean wasCallToActionClicked);

    void onAdPlayableChanged(boolean isAdPlayable);

    void onAdUnavailable(String reason);
}
