/*
 * Handles GCM callbacks for the app. New registration IDs are sent on through
 * ServerUtilities.register. Unregistration reaches the server only when GCMRegistrar reports the
 * device as registered there. Incoming messages pass through generateNotification(Context,
 * Intent), which drops them when notifications are off or when the message's gameId extra differs
 * from the stored game ID. Otherwise the String overload posts a "server" notification that opens
 * CynetiaMainActivity. Other callbacks only log.
 */
package com.tormerex.vegas.slots.free;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import com.google.android.gcm.GCMBaseIntentService;
import com.google.android.gcm.GCMRegistrar;
import com.cynetia.free.casino.game.slots.activity.CynetiaMainActivity;
import com.cynetia.free.casino.game.slots.utils.GoogleAnalyticsUtils;
import com.cynetia.free.casino.game.slots.utils.ServerUtilities;
import com.cynetia.free.casino.game.slots.utils.SlotConstant;

public class GCMIntentService extends GCMBaseIntentService{
	private static final String TAG = "GCMIntentService";

	public GCMIntentService() {
		// Hands the sender ID to the base service, which registers with it.
		super(SlotConstant.GCM_SENDER_ID);
	}

	@Override
	protected void onRegistered(Context context, String registrationId) {
		Log.e(TAG, "Device registered: regId = " + registrationId);
		ServerUtilities.register(context, registrationId);
	}

	@Override
	protected void onUnregistered(Context context, String registrationId) {
		Log.e(TAG, "Device unregistered");
		// The server is only asked to unregister when the registrar's flag says it knew this
		// device; otherwise the callback is just logged.
		if (GCMRegistrar.isRegisteredOnServer(context)) {
			ServerUtilities.unregister(context, registrationId);
		} else {
			Log.e(TAG, "Ignoring unregister callback");
		}
	}

	@Override
	protected void onMessage(Context context, Intent intent) {
		Log.e(TAG, "Received message");
		generateNotification(context, intent);
	}

	@Override
	protected void onDeletedMessages(Context context, int total) {
		Log.e(TAG, "Received deleted messages notification");
	}

	@Override
	public void onError(Context context, String errorId) {
		Log.e(TAG, "Received error: " + errorId);
	}

	@Override
	protected boolean onRecoverableError(Context context, String errorId) {
		Log.e(TAG, "Received recoverable error: " + errorId);
		// Returning the base class's answer leaves the retry decision to it.
		return super.onRecoverableError(context, errorId);
	}

	/**
	 * Issues a notification to inform the user that server has sent a message.
	 */
	private static void generateNotification(Context context, Intent intent) {

		try {
			SharedPreferences settings = context.getSharedPreferences("preferenceGcm", Context.MODE_PRIVATE);
			int isOpen = settings.getInt("preferenceGcmIsOpen", 1);
			// Falls back to SlotConstant.GAME_ID when no game ID has been stored.
			String gameId = context.getSharedPreferences("preferencePlayer", Context.MODE_PRIVATE).getString("preferenceGameId", SlotConstant.GAME_ID);

			if (isOpen == 0) {
				return;
			}

			// A message with no gameId extra is compared as an empty string.
			String messageGameId = "";
			if (intent.getStringExtra("gameId") != null) {
				messageGameId = intent.getStringExtra("gameId");
			}

			// For example, a stored ID "A" and an incoming gameId "B" ends here with no
			// notification.
			if (!messageGameId.equals(gameId)) {
				//message not for here game
				return;
			}

			String message = "";
			if (intent.getStringExtra("message") != null) {
				message = intent.getStringExtra("message");
			}

			// Only the value 1 shows a notification; any other nonzero value passes the earlier
			// check but posts nothing.
			if (isOpen == 1) {
				generateNotification(context, message);
			}
		} catch(Exception e) {
			// Any exception while reading preferences or extras is logged, and no notification is
			// posted.
			Log.e(TAG, "generateNotification():" + e.toString());
		}
	}

	/**
	 * Builds and posts the notification; the caller has already applied the on/off and game ID
	 * filters.
	 */
	private static void generateNotification(Context context, String message) {
		int icon = context.getResources().getIdentifier("ic_launcher", "drawable", context.getPackageName());
		long when = System.currentTimeMillis();
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

		Notification notification = new Notification(icon, message, when);

		String title;
		PackageManager pm = null;
		ApplicationInfo ai = null;
		try {
			pm = context.getApplicationContext().getPackageManager();
			ai = pm.getApplicationInfo(context.getPackageName(), 0);
		} catch (final PackageManager.NameNotFoundException e) {
			ai = null;
		}
		// The application label is cast to String, and an empty label falls back to
		// SlotConstant.APP_NAME.
		title = (String) (pm != null ? pm.getApplicationLabel(ai) : "");
		if ("".equals(title)) {
			title = SlotConstant.APP_NAME;
		}

		Intent notificationIntent = new Intent(context, CynetiaMainActivity.class);
		notificationIntent.putExtra("notifiType", "server");
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		notificationIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		// ClaimAlarmReceiver builds an intent for the same activity with the same request code.
		// FLAG_UPDATE_CURRENT therefore makes the latest notifiType extra the one delivered by
		// either notification.
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		notification.defaults = Notification.DEFAULT_SOUND;
		notification.setLatestEventInfo(context, title, message, contentIntent);
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			setPriority(notification);
		}
		// ID 0 is shared with the claim notification, so a server message replaces it and the
		// reverse.
		notificationManager.notify(0, notification);
		
		//Google Analytic
		try{
			// count show notifi
		GoogleAnalyticsUtils.getEventTrack("notifi_show_server", 
				"SHOW", 
				"NOTIFICATION", 1L);
		}catch(Exception e){
			
		}
	}

	/**
	 * Kept separate so the API 16 annotation covers only the priority write, which callers guard
	 * with a version check.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public static void setPriority(Notification notification) {
		notification.priority = Notification.PRIORITY_HIGH;
	}

}
