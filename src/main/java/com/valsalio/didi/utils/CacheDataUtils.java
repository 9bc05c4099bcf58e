/*
 * Reports and clears the app's internal cache folder, plus the external one when external storage
 * is mounted. Both paths walk the folders recursively: folderSize adds up file lengths, and
 * deleteContents empties a folder but keeps the folder itself. formatSize turns the byte total
 * into text with at most two decimals.
 */
package com.valsalio.didi.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.text.DecimalFormat;

/** Size and clearing of the app's cache folders (internal and external). */
public class CacheDataUtils {

    private static final CacheDataUtils INSTANCE = new CacheDataUtils();

    public static CacheDataUtils getInstance() {
        return INSTANCE;
    }

    /** Total size of the caches as text, e.g. "12.5MB". */
    public String getTolSizeStr(Context context) {
        long size = folderSize(context.getCacheDir());
        // The external cache is counted only while storage is mounted; otherwise it adds nothing.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            size += folderSize(context.getExternalCacheDir());
        }
        return formatSize(size);
    }

    public void deleteCacheDir(Context context) {
        deleteContents(context.getCacheDir());
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            deleteContents(context.getExternalCacheDir());
        }
    }

    /**
     * A missing or null entry counts as 0, a file counts as its length, and a folder that cannot
     * be listed adds nothing.
     */
    private static long folderSize(File dir) {
        if (dir == null || !dir.exists()) {
            return 0;
        }
        if (dir.isFile()) {
            return dir.length();
        }
        long size = 0;
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                size += folderSize(f);
            }
        }
        return size;
    }

    private static void deleteContents(File dir) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (f.isDirectory()) {
                // Children go first, because File.delete removes only empty folders. A failed
                // delete is not reported, so that entry stays.
                deleteContents(f);
            }
            f.delete();
        }
    }

    private static String formatSize(long size) {
        // Each unit starts at 1024 of the one below it: 1536 bytes gives "1.5KB" and 13107200
        // gives "12.5MB".
        DecimalFormat df = new DecimalFormat("0.##");
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024 * 1024) {
            return df.format(size / 1024d) + "KB";
        } else if (size < 1024L * 1024 * 1024) {
            return df.format(size / 1048576d) + "MB";
        }
        return df.format(size / 1073741824d) + "GB";
    }
}
