/*
 * Reports the free bytes under the external storage root as available blocks times block size,
 * both longs, so large cards do not overflow int.
 */
package com.cyvanex.utils;

import android.os.Environment;
import android.os.StatFs;

public class SpaceCheckUtil {

    /** SD卡可用空间(字节) */
    public static long getSDAvailableSize() {
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        return stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
    }
}
