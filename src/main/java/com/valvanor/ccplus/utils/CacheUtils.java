/*
 * Measures and empties the internal and external cache folders together. Both operations walk the
 * folder trees recursively, and a folder that is missing or cannot be listed counts as empty.
 */
package com.valvanor.ccplus.utils;

import android.content.Context;

import com.valvanor.ccplus.CCApp;

import java.io.File;

/**
 * Size and clearing of the app's cache folders (internal and external), for the settings screen.
 */
public class CacheUtils {

    /**
     * The size of both cache folders, as "12KB" below one megabyte and "1.5MB" above.
     */
    public static String getCacheSize() {
        Context context = CCApp.getAppContext();
        long size = folderSize(context.getCacheDir()) + folderSize(context.getExternalCacheDir());
        // E.g. 524288 bytes give "512KB" and 1572864 bytes give "1.5MB"; integer division cuts the
        // KB value down, so 1023 bytes show as "0KB".
        if (size < 1024 * 1024) {
            return size / 1024 + "KB";
        }
        // String.format uses the default locale, so the decimal separator follows the device
        // language.
        return String.format("%.1fMB", size / (1024f * 1024f));
    }

    /**
     * Deletes everything inside both cache folders; the folders themselves stay.
     */
    public static void clearCache(Context context) {
        deleteContents(context.getCacheDir());
        deleteContents(context.getExternalCacheDir());
    }

    /**
     * getExternalCacheDir can return null when external storage is unavailable, and that counts as
     * zero bytes.
     */
    private static long folderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += folderSize(child);
            }
        }
        return size;
    }

    private static void deleteContents(File dir) {
        File[] children = dir != null ? dir.listFiles() : null;
        if (children == null) {
            return;
        }
        for (File child : children) {
            // A directory is emptied first because File.delete removes only empty directories; a
            // failed delete is ignored and the loop goes on.
            if (child.isDirectory()) {
                deleteContents(child);
            }
            child.delete();
        }
    }
}
