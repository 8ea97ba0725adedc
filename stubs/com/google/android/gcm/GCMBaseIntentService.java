/*
 * Stand-in for the GCM client library's GCMBaseIntentService (the library is not served on any
 * registry here). It hands each intent from the push service to the callbacks of the subclass:
 * a registration result (an id, "unregistered" or an error) or a message.
 */
package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

public abstract class GCMBaseIntentService extends IntentService {

    protected GCMBaseIntentService(String... senderIds) {
        super("GCMIntentService-" + String.join(",", senderIds));
    }

    protected abstract void onRegistered(Context context, String registrationId);

    protected abstract void onUnregistered(Context context, String registrationId);

    protected abstract void onMessage(Context context, Intent intent);

    protected abstract void onError(Context context, String errorId);

    protected void onDeletedMessages(Context context, int total) {
    }

    /** Returns true to have the registration retried. */
    protected boolean onRecoverableError(Context context, String errorId) {
        return true;
    }

    /** Public, unlike the library's, so that the host here can hand an intent over directly. */
    @Override
    public final void onHandleIntent(Intent intent) {
        Context context = getApplicationContext();
        if (!GCMRegistrar.REGISTRATION.equals(intent.getAction())) {
            if ("deleted_messages".equals(intent.getStringExtra("message_type"))) {
                onDeletedMessages(context, Integer.parseInt(intent.getStringExtra("total_deleted")));
            } else {
                onMessage(context, intent);
            }
            return;
        }
        String registrationId = intent.getStringExtra("registration_id");
        String error = intent.getStringExtra("error");
        if (registrationId != null) {
            GCMRegistrar.setRegistrationId(context, registrationId);
            onRegistered(context, registrationId);
        } else if (intent.getStringExtra("unregistered") != null) {
            String oldId = GCMRegistrar.getRegistrationId(context);
            GCMRegistrar.setRegistrationId(context, "");
            onUnregistered(context, oldId);
        } else if ("SERVICE_NOT_AVAILABLE".equals(error)) {
            onRecoverableError(context, error);
        } else {
            onError(context, error);
        }
    }
}
