/*
 * Stand-in for the GCM client library's GCMRegistrar (the library is not served on any registry
 * here). It keeps the registration id and the on-server flag in SharedPreferences and plays the
 * push service's part: register and unregister hand the app's GCMIntentService the result.
 */
package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import java.util.UUID;

public final class GCMRegistrar {

    static final String REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";

    public static void checkDevice(Context context) {
        if (android.os.Build.VERSION.SDK_INT < 8) {
            throw new UnsupportedOperationException("GCM needs API level 8");
        }
    }

    /** Throws IllegalStateException when the manifest lacks the GCM permission or service. */
    public static void checkManifest(Context context) {
        String packageName = context.getPackageName();
        try {
            context.getPackageManager().getPermissionInfo(packageName + ".permission.C2D_MESSAGE", 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException("Application does not define permission " + e.getMessage());
        }
        if (context.getPackageManager().resolveService(serviceIntent(context), 0) == null) {
            throw new IllegalStateException("No " + packageName + ".GCMIntentService in the manifest");
        }
    }

    public static String getRegistrationId(Context context) {
        return preferences(context).getString("regId", "");
    }

    public static void register(Context context, String... senderIds) {
        context.startService(serviceIntent(context).putExtra("registration_id", UUID.randomUUID().toString()));
    }

    public static void unregister(Context context) {
        context.startService(serviceIntent(context).putExtra("unregistered", context.getPackageName()));
    }

    public static boolean isRegisteredOnServer(Context context) {
        return preferences(context).getBoolean("onServer", false);
    }

    public static void setRegisteredOnServer(Context context, boolean flag) {
        preferences(context).edit().putBoolean("onServer", flag).commit();
    }

    static void setRegistrationId(Context context, String regId) {
        preferences(context).edit().putString("regId", regId).commit();
    }

    private static Intent serviceIntent(Context context) {
        return new Intent(REGISTRATION).setClassName(context, context.getPackageName() + ".GCMIntentService");
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences("com.google.android.gcm", Context.MODE_PRIVATE);
    }
}
