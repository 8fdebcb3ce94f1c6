/*
 * Measures and clears the app's cache folders: always the internal cache dir, plus the external
 * cache dir when external storage reports mounted. getFolderSize and deleteContents both walk the
 * folder tree recursively. getFormatSize turns the byte total into a short text.
 */
package com.ralvador.xz.main.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.Locale;

/**
 * Size and clearing of the app's cache folders (internal, and external when mounted).
 */
public class DataCleanManager {

    public static String getTotalCacheSize(Context context) throws Exception {
        // getExternalCacheDir can return null; getFolderSize counts null or a missing path as 0.
        long size = getFolderSize(context.getCacheDir());
        if (externalMounted()) {
            size += getFolderSize(context.getExternalCacheDir());
        }
        return getFormatSize(size);
    }

    public static void clearAllCache(Context context) {
        deleteContents(context.getCacheDir());
        if (externalMounted()) {
            deleteContents(context.getExternalCacheDir());
        }
    }

    private static boolean externalMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    private static long getFolderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0;
        // listFiles returns null on an I/O error, and such a folder then counts as 0 bytes.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFolderSize(child);
            }
        }
        return size;
    }

    /** Deletes everything inside dir, keeping dir itself. */
    private static void deleteContents(File dir) {
        if (dir == null || !dir.isDirectory()) {
            return;
        }
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            // Children are emptied first because File.delete fails on a non-empty directory. A
            // failed delete is ignored.
            deleteContents(child);
            child.delete();
        }
    }

    private static String getFormatSize(long size) {
        // Under 1024 bytes the raw count is shown, e.g. 512 gives "512B".
        if (size < 1024) {
            return size + "B";
        }
        String[] units = {"KB", "MB", "GB"};
        double value = size;
        // i starts at -1 because for size >= 1024 the loop runs at least once, leaving i at 0 or
        // more. Example: 1536 gives 1.5 with i = 0, so "1.50KB". The loop stops at GB, so 2048 GB
        // shows "2048.00GB".
        int i = -1;
        while (value >= 1024 && i < units.length - 1) {
            value /= 1024;
            i++;
        }
        // Locale.US keeps the decimal point a dot whatever the device locale.
        return String.format(Locale.US, "%.2f%s", value, units[i]);
    }
}
