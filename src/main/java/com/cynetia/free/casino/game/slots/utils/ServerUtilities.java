/*
 * Both public methods go through post, which sends the registration id with the player and game
 * ids saved in preferencePlayer as a form POST to the saved server URL plus a path, and throws
 * unless the answer is 200. register sets the GCMRegistrar server flag only after that; unregister
 * clears it either way.
 */
package com.cynetia.free.casino.game.slots.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.android.gcm.GCMRegistrar;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Tells the game server which GCM registration id belongs to the player and game that GcmMethod
 * saved in the preferencePlayer store. Does network work: call it off the main thread.
 */
public final class ServerUtilities {
    private static final String TAG = "ServerUtilities";

    /**
     * Returns true, and marks the device registered on the server, only on HTTP 200.
     */
    public static boolean register(Context context, String regId) {
        try {
            post(context, "/register", regId);
            GCMRegistrar.setRegisteredOnServer(context, true);
            return true;
        } catch (Exception e) {
            // Any failure lands here and leaves the server flag unchanged.
            Log.e(TAG, "register(): " + e);
            return false;
        }
    }

    public static void unregister(Context context, String regId) {
        try {
            post(context, "/unregister", regId);
        } catch (Exception e) {
            Log.e(TAG, "unregister(): " + e);
        }
        // This sits outside the try, so the flag is cleared even when the server was never told.
        GCMRegistrar.setRegisteredOnServer(context, false);
    }

    private static void post(Context context, String path, String regId) throws IOException {
        SharedPreferences settings = context.getSharedPreferences("preferencePlayer", 0);
        // Each value is URL-encoded so an '&' or '=' inside an id cannot split the form fields; an
        // unsaved id is sent as an empty value.
        String body = "regId=" + URLEncoder.encode(regId, "UTF-8")
                + "&playerId=" + URLEncoder.encode(settings.getString("preferencePlayerId", ""), "UTF-8")
                + "&gameId=" + URLEncoder.encode(settings.getString("preferenceGameId", ""), "UTF-8");
        // With no saved URL this is just the path, which new URL rejects for lacking a protocol.
        URL url = new URL(settings.getString("preferenceServerUrl", "") + path);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        try {
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
            OutputStream out = conn.getOutputStream();
            out.write(body.getBytes("UTF-8"));
            out.close();
            // Reading the code sends the request; any other status, even another 2xx, becomes an
            // IOException.
            int status = conn.getResponseCode();
            if (status != 200) {
                throw new IOException("Post to " + url + " failed with error code " + status);
            }
        } finally {
            conn.disconnect();
        }
    }
}
