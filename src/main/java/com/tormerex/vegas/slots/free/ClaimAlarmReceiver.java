/*
 * Posts a "claim" reminder notification when a broadcast arrives, unless notifications are
 * switched off in the "preferenceGcm" preferences. onReceive picks one of three constant messages
 * through random and builds a notification that opens CynetiaMainActivity with notifiType "claim".
 * On Jelly Bean and later it raises the priority through setPriority, then posts under ID 0 and
 * records an analytics event whose failures are swallowed. isTopActivity checks whether both the
 * top and base activity of the front task belong to the app package.
 */
package com.tormerex.vegas.slots.free;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;

import com.cynetia.free.casino.game.slots.activity.CynetiaMainActivity;
import com.cynetia.free.casino.game.slots.utils.GoogleAnalyticsUtils;
import com.cynetia.free.casino.game.slots.utils.SlotConstant;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class ClaimAlarmReceiver extends BroadcastReceiver {

	/**
	 * Rebuilt on every onReceive, so it only ever holds the three messages from the latest
	 * broadcast.
	 */
	private List<String> gcmMessageList;

	@Override
	public void onReceive(Context context, Intent intent) {

		SharedPreferences settings = context.getSharedPreferences("preferenceGcm", Context.MODE_PRIVATE);
		// Defaults to 1, so notifications stay on until something stores 0 under this key.
		int isOpen = settings.getInt("preferenceGcmIsOpen", 1);

		if (isOpen == 0) {
			return;
		}

		gcmMessageList = new ArrayList<String>();
		gcmMessageList.add(SlotConstant.GCM_MESSAGE_1);
		gcmMessageList.add(SlotConstant.GCM_MESSAGE_2);
		gcmMessageList.add(SlotConstant.GCM_MESSAGE_3);

		// With three entries random(3) returns 0, 1 or 2, giving each message an equal chance.
		String message = gcmMessageList.get(random(gcmMessageList.size()));
		// The icon is looked up by name at runtime; getIdentifier returns 0 if no drawable of that
		// name exists.
		int icon = context.getResources().getIdentifier("ic_launcher", "drawable", context.getPackageName());
		long when = System.currentTimeMillis();
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

		Notification notification = new Notification(icon, message, when);
		String title = SlotConstant.APP_NAME;
		Intent notificationIntent = new Intent(context, CynetiaMainActivity.class);
		notificationIntent.putExtra("notifiType", "claim");
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		notificationIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		// Request code 0 with FLAG_UPDATE_CURRENT reuses any matching PendingIntent and overwrites
		// its extras with this intent's.
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		notification.defaults = Notification.DEFAULT_SOUND;
		notification.setLatestEventInfo(context, title, message, contentIntent);
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		// The priority field only exists from API 16, so it is written through a separate
		// annotated method behind this version check.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			setPriority(notification);
		}
		// Fixed ID 0 makes each claim notification replace the previous one, and GCMIntentService
		// posts under the same ID.
		notificationManager.notify(0, notification);
		
		//Google Analytic
		try{
			// count show notifi
			GoogleAnalyticsUtils.getEventTrack("notifi_show_claim", 
					"SHOW", 
					"NOTIFICATION", 1L);
		}catch(Exception e){

		}
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public static void setPriority(Notification notification) {
		notification.priority = Notification.PRIORITY_HIGH;
	}

	/**
	 * Returns a value in [0, bound); bound must be positive or nextInt throws, and a null
	 * argument fails on unboxing.
	 */
	public static int random(Integer bound) {
		return (new Random()).nextInt(bound);
	}

	/**
	 * getRunningTasks(1) returns at most the front task; an empty list or any other exception ends
	 * in false.
	 */
	@SuppressWarnings("deprecation")
	private boolean isTopActivity(Context context) {
		try {
			ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			List<ActivityManager.RunningTaskInfo> taskInfos = am.getRunningTasks(1);
			ComponentName topActivity = taskInfos.get(0).topActivity;
			ComponentName baseActivity = taskInfos.get(0).baseActivity;
			Log.e("--ClaimAlarmReceiver--", topActivity.getPackageName() + " == " + baseActivity.getPackageName());
			// Both must match, so an app activity on top of another app's task still yields false.
			if (topActivity.getPackageName().equals(SlotConstant.APP_PACKAGE)
					&& baseActivity.getPackageName().equals(SlotConstant.APP_PACKAGE)) {
				return true;
			}
			return false;
		} catch (Exception e) {

		}
		return false;
	}

}
