/*
 * Reports free bytes on the data partition and, only while external storage is mounted, on
 * external storage; both figures come from one StatFs helper.
 */
package com.cynetia.free.casino.game.slots.utils;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;

/**
 * Free bytes of internal and external storage.
 */
public class SDCardUtils {

    public static long getAvailableInternalMemorySize() {
        return getAvailableSize(Environment.getDataDirectory());
    }

    /**
     * Returns 0 when external storage is not mounted.
     */
    public static long getAvailableExternalMemorySize() {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return 0;
        }
        return getAvailableSize(Environment.getExternalStorageDirectory());
    }

    private static long getAvailableSize(File path) {
        StatFs stat = new StatFs(path.getPath());
        // The cast widens before multiplying: 3,000,000 blocks of 4096 bytes is 12,288,000,000,
        // past the int range.
        return (long) stat.getAvailableBlocks() * stat.getBlockSize();
    }
}
