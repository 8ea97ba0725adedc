/*
 * Static helpers that Unity calls, each working on UnityPlayer.currentActivity. They cover
 * notification-related preferences, a feedback email chooser, a device identifier, and push
 * registration (saved player settings, then GCMRegistrar, then a background server registration).
 * They also drive Vungle video ads, whose events go back to the Unity object "DataMgr", and a
 * delayed broadcast to ClaimAlarmReceiver through AlarmManager. The rest reports installed
 * packages, file counts on system and external storage, and memory figures.
 * UnityPlayer.currentActivity must be set before any of these are called.
 */
package com.cynetia.free.casino.game.slots.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Debug;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.text.format.Formatter;
import android.util.Log;

import com.google.android.gcm.GCMRegistrar;
import com.tormerex.vegas.slots.free.ClaimAlarmReceiver;
import com.unity3d.player.UnityPlayer;
import com.vungle.publisher.EventListener;
import com.vungle.publisher.VunglePub;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

public class CynetiaSlotUtils {

    public static final String PREFERENCE_UUID_ID = "preferenceUuidId";
    public static final String PREFERENCE_UUID_KEY = "preferenceUuid";

    public static void setGcmOpenStatus(int status) {
        Activity curActivity = UnityPlayer.currentActivity;
        SharedPreferences settings = curActivity.getSharedPreferences("preferenceGcm", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt("preferenceGcmIsOpen", status);
        editor.commit();
    }

    public static int getGcmOpenStatus() {
        Activity curActivity = UnityPlayer.currentActivity;
        SharedPreferences settings = curActivity.getSharedPreferences("preferenceGcm", Context.MODE_PRIVATE);
        // Defaults to 1 when setGcmOpenStatus has never been called.
        int status = settings.getInt("preferenceGcmIsOpen", 1);
        return status;
    }

    public static void SendEmail(String email, String strBody, String strSubject) {

        // 收件人
        final String[] recipients = {email};
        // Appended to the subject, so subject "Feedback" on model "X1" with release "9" becomes
        // "FeedbackX1-,9".
        String str = android.os.Build.MODEL + "-" + "," + android.os.Build.VERSION.RELEASE;
        Intent intentEmail = new Intent(Intent.ACTION_SEND);
        intentEmail.setType("plain/text");
        // 设置邮件地址
        intentEmail.putExtra(Intent.EXTRA_EMAIL, recipients);
        // 设置邮件标题
        intentEmail.putExtra(Intent.EXTRA_SUBJECT, strSubject + str);
        // 设置要发送的内容
        intentEmail.putExtra(Intent.EXTRA_TEXT, strBody);
        // 调用系统的邮件系统
        Activity curActivity = UnityPlayer.currentActivity;
        curActivity.startActivity(Intent.createChooser(intentEmail, "Send Email"));
    }

    // 可用磁盘空间
    public static long getAvailableInternalMemorySize() {
        return SDCardUtils.getAvailableInternalMemorySize();
    }

    // 可用SD卡空间
    public static long getAvailableExternalMemorySize() {
        return SDCardUtils.getAvailableExternalMemorySize();
    }

    // 获取id =uuid的唯一码
    public static String getUUID() {
        Activity curActivity = UnityPlayer.currentActivity;
        String uuid = getUniqueId(curActivity);
        // When no device identifier can be built, a random UUID is used instead. It is not stored,
        // so each such call returns a different value.
        if (uuid == null || "0".equals(uuid)) {
            uuid = "0";
            try {
                UUID ranUuid = UUID.randomUUID();
                uuid = ranUuid.toString();
            } catch (Exception e) {
            }
        }

        Log.e("--CynetiaSlotUtils--", "getUUID():" + uuid);
        return uuid;
    }

    /**
     * 由设备号、SIM卡序列号和ANDROID_ID生成设备的唯一标识，失败时返回 "0"
     */
    @TargetApi(Build.VERSION_CODES.CUPCAKE)
    private static String getUniqueId(Activity curActivity) {
        String uniqueId = "0";
        try {
            final TelephonyManager tm = (TelephonyManager) curActivity.getBaseContext().getSystemService(Context.TELEPHONY_SERVICE);

            // String concatenation turns a null result into the text "null", so hashCode() below
            // never sees null.
            final String tmDevice = "" + tm.getDeviceId();
            final String tmSerial = "" + tm.getSimSerialNumber();
            final String androidId = "" + android.provider.Settings.Secure.getString(curActivity.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);

            // ANDROID_ID's hash fills the most significant 64 bits. In the least significant 64,
            // the device id hash is shifted into the upper half and ORed with the SIM serial hash;
            // hashes 1 and 2 give 0x0000000100000002.
            final UUID deviceUuid = new UUID(androidId.hashCode(), ((long) tmDevice.hashCode() << 32) | tmSerial.hashCode());
            uniqueId = deviceUuid.toString();
        } catch (Exception e) {
        }
        return uniqueId;

    }

    public static void GcmMethod(String playerId, String serverUrl, String gameId) {
        try {
            Log.e("--CynetiaSlotUtils--GCM--", "Id: " + gameId);
            Activity curActivity = UnityPlayer.currentActivity;
            // 保存到sharedPreferences
            SharedPreferences settings = curActivity.getSharedPreferences("preferencePlayer", Context.MODE_PRIVATE);
            // Saved before the checks below, so these values persist even if a later registration
            // step throws.
            SharedPreferences.Editor editor = settings.edit();
            editor.putString("preferencePlayerId", playerId);
            editor.putString("preferenceServerUrl", serverUrl);
            editor.putString("preferenceGameId", gameId);
            editor.commit();

            checkNotNull(serverUrl, "SERVER_URL");
            checkNotNull(SlotConstant.GCM_SENDER_ID, "SENDER_ID");

            // Make sure the device has the proper dependencies.
            GCMRegistrar.checkDevice(curActivity);

            // Make sure the manifest was properly set.
            GCMRegistrar.checkManifest(curActivity);

            // 获取注册ID
            final String regId = GCMRegistrar.getRegistrationId(curActivity);
            // Only an empty registration id starts a new GCM registration; a non-empty id moves on
            // to the server-side check.
            if (regId != null && regId.equals("")) {
                // 自动注册应用程序。
                Log.e("--CynetiaSlotUtils--GCM--", "regId is null");
                GCMRegistrar.register(curActivity, SlotConstant.GCM_SENDER_ID);
            } else {
                Log.e("--CynetiaSlotUtils--GCM--", "regId is " + regId);
                if (GCMRegistrar.isRegisteredOnServer(curActivity)) {

                } else {
                    // 尝试在服务器注册。
                    final Context context = curActivity;

                    // Server registration does network work, so it runs off the main thread. The
                    // field lets onPostExecute drop the task once it finishes.
                    mRegisterTask = new AsyncTask<Void, Void, Void>() {
                        @Override
                        protected Void doInBackground(Void... params) {
                            boolean registered = ServerUtilities.register(context, regId);

                            if (!registered) {
                                // 如果失败，注销
                                GCMRegistrar.unregister(context);
                            }
                            return null;
                        }

                        @Override
                        protected void onPostExecute(Void result) {
                            mRegisterTask = null;
                        }

                    };

                    mRegisterTask.execute(null, null, null);
                }
            }

        } catch (Exception e) {
            Log.e("CynetiaSlotUtils", "GcmMethod" + e.toString());
        }
    }

    // 如果值为空则抛出异常
    private static void checkNotNull(Object reference, String name) {
        if (reference == null) {
            throw new NullPointerException(
                    "Please set the " + name + " constant and recompile the app.");
        }
    }

    /**
     * Holds the pending server-registration task; it is null once onPostExecute has run.
     */
    private static AsyncTask<Void, Void, Void> mRegisterTask;

    /**
     * Shared by initVungle, getVunglePlayAd and getVungleIsAdPlayable.
     */
    static final VunglePub vunglePub = VunglePub.getInstance();

    /**
     * Forwards every ad event to the Unity object "DataMgr" as a string argument, with booleans
     * written as "true" or "false".
     */
    public static final EventListener vungleListener = new EventListener() {
        /**
         * Called after a video ad has finished playing, with information about the video view event.
         *
         * @param wasSuccessfulView    whether the view counts as completed.
         * @param watchedMillis        the number of milliseconds the user watched the advertisement.
         * @param videoDurationMillis  the length of the advertisement, in milliseconds.
         */
        @Override
        public void onVideoView(boolean wasSuccessfulView, int watchedMillis, int videoDurationMillis) {
            // The three values are comma-joined, for example "true,15000,30000" for a completed
            // view watched for 15 s out of 30 s.
            UnityPlayer.UnitySendMessage("DataMgr", "onVideoView_CallBack", String.valueOf(wasSuccessfulView) + "," + String.valueOf(watchedMillis) + "," + String.valueOf(videoDurationMillis));
        }

        /**
         * Called when an ad starts playing.
         */
        @Override
        public void onAdStart() {
            UnityPlayer.UnitySendMessage("DataMgr", "onAdStart_CallBack", "");
        }

        /**
         * Called when an ad finishes.
         *
         * @param wasCallToActionClicked indicator of whether the user clicked through to additional content
         */
        @Override
        public void onAdEnd(boolean wasCallToActionClicked) {
            UnityPlayer.UnitySendMessage("DataMgr", "onAdEnd_CallBack", String.valueOf(wasCallToActionClicked));
        }

        /**
         * Called when an ad becomes unavailable (or available) for viewing.
         */
        @Override
        public void onAdPlayableChanged(boolean isAdPlayable) {
            UnityPlayer.UnitySendMessage("DataMgr", "onAdPlayableChanged_CallBack", String.valueOf(isAdPlayable));
        }

        /**
         * Called when a playable ad is not found.
         */
        @Override
        public void onAdUnavailable(String reason) {
            UnityPlayer.UnitySendMessage("DataMgr", "onAdUnavailable_CallBack", reason);
        }

    };

    // 获得可用后调用播放广告
    public static void getVunglePlayAd() {
        // The listener is attached again before each play, so ad events always reach it.
        vunglePub.setEventListeners(vungleListener);
        vunglePub.playAd();
    }

    //广告是否可以播放
    public static boolean getVungleIsAdPlayable() {
        return vunglePub.isAdPlayable();
    }

    public static void getClaimAlarm(int delaySeconds) {
        Log.e("CynetiaSlotUtils", "-delaySeconds-" + delaySeconds);
        try {
            Activity curActivity = UnityPlayer.currentActivity;

            // PendingIntents match on action, type, data and categories. Each call therefore
            // resolves to the same PendingIntent, and AlarmManager.set replaces any claim alarm
            // already set.
            Intent intent = new Intent(curActivity, ClaimAlarmReceiver.class);
            intent.setAction("claim");
            intent.setType("click");
            intent.setData(Uri.EMPTY);
            intent.addCategory("CLAIM");
            int requestCode = 1;
            PendingIntent pendingIntent = PendingIntent.getBroadcast(curActivity, requestCode, intent, 0);

            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(System.currentTimeMillis());
            // The trigger time is now plus delaySeconds; 3600 fires one hour later, and RTC_WAKEUP
            // wakes the device for it.
            calendar.add(Calendar.SECOND, delaySeconds);

            AlarmManager am = (AlarmManager) curActivity.getSystemService(curActivity.ALARM_SERVICE);
            am.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);

        } catch (Exception e) {
            Log.e("CynetiaSlotUtils", "-getClaimAlarm-" + e.getMessage());
        }
    }


    public static boolean isAppInstalled(String packageName) {
        Activity curActivity = UnityPlayer.currentActivity;
        List<PackageInfo> pinfo = curActivity.getPackageManager().getInstalledPackages(0);
        List<String> pName = new ArrayList<String>();
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                pName.add(pn);
            }
        }
        // An exact, case-sensitive match on the package name; an empty or null package list gives
        // false.
        return pName.contains(packageName);
    }

    public static int getInstallAppNum() {
        Activity curActivity = UnityPlayer.currentActivity;
        PackageManager packageManager = curActivity.getPackageManager();
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        if (pinfo != null) {
            return pinfo.size();
        }
        return 0;
    }

    public static void initVungle(String vungleAppId) {
        Activity curActivity = UnityPlayer.currentActivity;
        // Uses the application context rather than the activity, so the ad SDK does not keep the
        // activity alive.
        vunglePub.init(curActivity.getApplicationContext(), vungleAppId);
    }

    // 获取手机是否有sd卡
    private static boolean existSDCard() {
        // A read-only mount reports a different state, so it counts as no card here.
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            return true;
        } else
            return false;
    }


    public static int getInternalFiles() {
        int result = 0;
        try {
            File path = Environment.getRootDirectory();
            // Any exception during the walk returns 0 instead of a partial count.
            result = getFileNum(path);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static int getExternalFiles() {
        int result = 0;
        try {
            //判断sd卡是否存在
            boolean sdCardExist = existSDCard();
            if (sdCardExist) {
                //获取sd卡路径
                File path   = Environment.getExternalStorageDirectory();
                result = getFileNum(path);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 统计目录下的文件数量（含子目录），跳过广告、Unity缓存和本应用的路径
     */
    public static int getFileNum(File aDirectory) {
        int fileNum = 0;
        if (aDirectory.exists()) {
            LinkedList<File> list = new LinkedList<File>();
            File[] files = aDirectory.listFiles();
            // listFiles returns null for unreadable directories, which are skipped without failing
            // the count.
            if (files != null) {
                for (File file : files) {
                    if (file.isDirectory() && !file.getAbsolutePath().contains(".vungle")
                            && !file.getAbsolutePath().contains("UnityShaderCache")
                            && !file.getAbsolutePath().contains("UnityAdsVideoCache")
                            && !file.getAbsolutePath().contains(SlotConstant.APP_PACKAGE)) {
                        list.add(file);   //待遍历的子目录
                    } else if (!file.getAbsolutePath().contains(".vungle")
                            && !file.getAbsolutePath().contains("UnityShaderCache")
                            && !file.getAbsolutePath().contains("UnityAdsVideoCache")
                            && !file.getAbsolutePath().contains(SlotConstant.APP_PACKAGE)) {
                        fileNum++;
                    }
                }
            }

            // The first level is handled above. Each directory removed here can queue more, so the
            // loop ends only when no unread directory is left.
            while (!list.isEmpty()) {
                File directory = list.removeFirst();
                files = directory.listFiles();
                if (files != null) {
                    for (File file : files) {
                        if (file.isDirectory() && !file.getAbsolutePath().contains(".vungle")
                                && !file.getAbsolutePath().contains("UnityShaderCache")
                                && !file.getAbsolutePath().contains("UnityAdsVideoCache")
                                && !file.getAbsolutePath().contains(SlotConstant.APP_PACKAGE)) {
                            list.add(file);
                        } else if (!file.getAbsolutePath().contains(".vungle")
                                && !file.getAbsolutePath().contains("UnityShaderCache")
                                && !file.getAbsolutePath().contains("UnityAdsVideoCache")
                                && !file.getAbsolutePath().contains(SlotConstant.APP_PACKAGE)) {
                            fileNum++;
                        }
                    }

                }
            }
        }

        return fileNum;

    }

    public static void clearNf() {
        Activity curActivity = UnityPlayer.currentActivity;
        NotificationManager notiManager = (NotificationManager) curActivity.getSystemService(curActivity.NOTIFICATION_SERVICE);
        // Cancels only notifications posted by this app.
        notiManager.cancelAll();
    }

    //获取可用内存
    public static String getAvailMemory() {// 获取android当前可用内存大小
        Activity curActivity = UnityPlayer.currentActivity;

        ActivityManager mActivityManager = (ActivityManager) curActivity.getSystemService(curActivity.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        mActivityManager.getMemoryInfo(mi);

        // Integer division in bytes, so 1572864000 bytes gives "1500 MB" and any remainder is
        // dropped.
        return String.valueOf(mi.availMem / 1024 / 1024) + " MB";
    }

    public static String getTotalMemory() {
        Activity curActivity = UnityPlayer.currentActivity;

        String memInfoPath = "/proc/meminfo";// 系统内存信息文件
        String memTotalLine;
        String[] fields;
        long totalMemory = 0;

        try {
            FileReader fileReader = new FileReader(memInfoPath);
            BufferedReader bufferedReader = new BufferedReader(
                    fileReader, 8192);
            // The first line of /proc/meminfo has the form "MemTotal: 2048000 kB", so after
            // splitting on whitespace fields[1] is the figure in kB.
            memTotalLine = bufferedReader.readLine();// 读取meminfo第一行，系统总内存大小

            fields = memTotalLine.split("\\s+");
            for (String num : fields) {
                Log.i(memTotalLine, num + "\t");
            }

            // 2048000 kB becomes 2097152000 bytes. The 1024L makes the product a long, so large
            // values do not overflow int.
            totalMemory = Integer.parseInt(fields[1]) * 1024L;// 获得系统总内存，单位是KB，乘以1024转换为Byte
            bufferedReader.close();

        } catch (IOException e) {
        }
        // If the file cannot be read, totalMemory stays 0 and 0 is what gets formatted.
        return Formatter.formatFileSize(curActivity.getBaseContext(), totalMemory);// 内存大小规格化
    }

    public static String getRunningAppProcessInfo() {
        Activity curActivity = UnityPlayer.currentActivity;

        ActivityManager mActivityManager = (ActivityManager) curActivity.getSystemService(curActivity.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningAppProcessesList = mActivityManager.getRunningAppProcesses();
        // Stays empty when no running process has the app's package name.
        String result = "";
        for (ActivityManager.RunningAppProcessInfo runningAppProcessInfo : runningAppProcessesList) {
            // 进程ID号
            int pid = runningAppProcessInfo.pid;
            // 进程名
            String processName = runningAppProcessInfo.processName;
            // 占用的内存
            int[] pids = new int[]{pid};
            Debug.MemoryInfo[] memoryInfo = mActivityManager
                    .getProcessMemoryInfo(pids);
            // Private dirty Dalvik memory of this single process, in kB.
            int memorySize = memoryInfo[0].dalvikPrivateDirty;

            if (processName.equals(SlotConstant.APP_PACKAGE)) {
                // The size is in kB, so it is scaled by 1024 to the bytes that formatFileSize
                // expects; 51200 kB gives about 50 MB.
                result = Formatter.formatFileSize(curActivity.getBaseContext(), memorySize * 1024L);
                break;
            }
        }
        return result;
    }
}
