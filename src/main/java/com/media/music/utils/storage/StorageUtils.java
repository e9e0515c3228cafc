package com.media.music.utils.storage;

import android.content.Context;
import android.os.Environment;
import android.support.v4.content.ContextCompat;

import java.io.File;

/**
 * Roots of the device's storage volumes.
 */
public class StorageUtils {

    /**
     * The primary shared storage, e.g. /storage/emulated/0.
     */
    public static String getRootPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /**
     * The root of a removable storage volume, or null when there is none.
     */
    public static String getSdCardPath(Context context) {
        File[] dirs = ContextCompat.getExternalFilesDirs(context, null);
        for (int i = 1; i < dirs.length; i++) {
            if (dirs[i] != null) {
                String path = dirs[i].getAbsolutePath();
                int end = path.indexOf("/Android/data");
                return end > 0 ? path.substring(0, end) : path;
            }
        }
        return null;
    }
}
