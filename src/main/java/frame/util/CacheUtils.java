/*
 * Measures and empties the app's internal and external cache directories. The size is summed
 * recursively over both trees and formatted for display. Clearing deletes each entry inside a
 * cache directory through AppExit.cleanUp and keeps the directory itself.
 */
package frame.util;

import android.content.Context;
import android.text.format.Formatter;

import java.io.File;

/**
 * 缓存大小统计与清理
 */
public class CacheUtils {

    public static String calculateCacheSize(Context context) {
        // getExternalCacheDir can be null when external storage is unavailable, and sizeOf counts
        // null as 0.
        long size = sizeOf(context.getCacheDir()) + sizeOf(context.getExternalCacheDir());
        return Formatter.formatFileSize(context, size);
    }

    public static void clearCache(Context context) {
        clearDir(context.getCacheDir());
        clearDir(context.getExternalCacheDir());
    }

    private static long sizeOf(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += sizeOf(child);
            }
        }
        return size;
    }

    private static void clearDir(File dir) {
        // A null or non-directory argument does nothing, so a missing external cache is skipped.
        if (dir == null || !dir.isDirectory()) {
            return;
        }
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                AppExit.cleanUp(child.getPath());
            }
        }
    }
}
