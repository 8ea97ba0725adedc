/*
 * Reads memory figures through ActivityManager for the activity Unity currently shows. Total and
 * available device memory are converted from bytes to kB. The app's own process is found by
 * comparing each running process name with SlotConstant.APP_PACKAGE, and its private dirty Dalvik
 * memory is returned.
 */
package com.cynetia.free.casino.game.slots.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Debug;

import com.unity3d.player.UnityPlayer;

import java.util.List;

public class MemoryUtils {

    //获取总内存 mRAM
    public static long getTotalMem() {
        Activity curActivity = UnityPlayer.currentActivity;
        ActivityManager mActivityManager = (ActivityManager) curActivity.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        mActivityManager.getMemoryInfo(memory);
        // Bytes to kB, so 2147483648 bytes gives 2097152.
        return memory.totalMem / 1024;
    }

    //获取当前系统可用内存
    public static long getAvailMem() {
        Activity curActivity = UnityPlayer.currentActivity;
        ActivityManager mActivityManager = (ActivityManager) curActivity.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        mActivityManager.getMemoryInfo(memory);
        return memory.availMem / 1024;
    }

    //获取当前apk进程使用的内存
    public static long getMyMem() {
        Activity curActivity = UnityPlayer.currentActivity;
        ActivityManager mActivityManager = (ActivityManager) curActivity.getSystemService(Context.ACTIVITY_SERVICE);
        long mem = 0;
        List<ActivityManager.RunningAppProcessInfo> appProcessList = mActivityManager.getRunningAppProcesses();
        // The loop does not stop at a match, so the last process with that name wins; 0 is
        // returned if none matches.
        for (ActivityManager.RunningAppProcessInfo appProcessInfo : appProcessList) {
            if (SlotConstant.APP_PACKAGE.equals(appProcessInfo.processName)) {
                Debug.MemoryInfo[] memoryInfo = mActivityManager.getProcessMemoryInfo(new int[]{appProcessInfo.pid});
                // Already in kB, so no conversion is applied, unlike the other two methods.
                mem = memoryInfo[0].dalvikPrivateDirty;
            }
        }
        return mem;
    }
}
