/*
 * Holds string constants shared by the helpers. APP_PACKAGE is used to leave the app's own paths
 * out of file counts and to find its process in memory reports. GCM_SENDER_ID is null-checked and
 * passed to push registration, and the three GCM messages hold notification texts.
 */
package com.cynetia.free.casino.game.slots.utils;

public class SlotConstant {
    /** App name */
    public static final String APP_NAME = "TORMEREX Vegas & Casino Slots";
    /** App package_name */
    public static final String APP_PACKAGE = "com.tormerex.vegas.slots.free";

    public static final String GAME_ID = "401";

    // ─────GCM
    public static final String GCM_SENDER_ID = "YOUR_GCM_SENDER_ID";

    /** message-time-1 */
    public static final String GCM_MESSAGE_1 = "Free coins are ready, collect now!";
    /** message-time-2 */
    public static final String GCM_MESSAGE_2 = "Time to collect your free coins!";
    /** message-user-because-the-user-not-login */
    public static final String GCM_MESSAGE_3 = "Bonus coins are ready, login to claim!";

    // ─────Flurry
    public static final String FLURRY_APP_ID = "YOUR_FLURRY_APP_ID";

    // ─────GoogleAnalytics
    public static final String GOOGLE_ANALYTICS_PROPERTY_ID = "YOUR_GOOGLE_ANALYTICS_PROPERTY_ID";

    // ─────Vungle
    public static final String VUNGLE_APP_ID = "YOUR_VUNGLE_APP_ID";

}
