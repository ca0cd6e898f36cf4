/*
 * Measures and empties the app's external cache directory, walking subdirectories recursively;
 * sizes are summed in bytes and shown in steps of 1024.
 */
package com.lanvetix.comma.commaapartment.Util;

import android.content.Context;

import java.io.File;
import java.math.BigDecimal;

/**
 * 缓存清理：外部缓存目录的大小和清除
 */
public class DataCleanManager {

    /**
     * 清除外部缓存目录(/mnt/sdcard/android/data/包名/cache)下的文件
     */
    public static void cleanExternalCache(Context context) {
        // getExternalCacheDir returns null when external storage is unavailable, and
        // deleteFilesByDirectory then does nothing.
        deleteFilesByDirectory(context.getExternalCacheDir());
    }

    // 删除目录下的文件和子目录，目录本身保留
    private static void deleteFilesByDirectory(File directory) {
        if (directory != null && directory.exists() && directory.isDirectory()) {
            for (File item : directory.listFiles()) {
                // A directory's contents go first because File.delete does not remove a directory
                // that still holds entries.
                if (item.isDirectory()) {
                    deleteFilesByDirectory(item);
                }
                item.delete();
            }
        }
    }

    /**
     * 目录下所有文件的大小，格式化成B/KB/MB/GB
     */
    public static String getCacheSize(File file) throws Exception {
        return getFormatSize(getFolderSize(file));
    }

    /**
     * Only file lengths are added; directories count through their contents, at any depth.
     */
    private static long getFolderSize(File file) throws Exception {
        long size = 0;
        File[] fileList = file.listFiles();
        for (int i = 0; i < fileList.length; i++) {
            if (fileList[i].isDirectory()) {
                size = size + getFolderSize(fileList[i]);
            } else {
                size = size + fileList[i].length();
            }
        }
        return size;
    }

    /**
     * For example 512 gives "512B" and 1536 gives "1.50KB", since BigDecimal keeps two decimals
     * rounded half up.
     */
    private static String getFormatSize(double size) {
        double kiloByte = size / 1024;
        if (kiloByte < 1) {
            return (long) size + "B";
        }
        double megaByte = kiloByte / 1024;
        if (megaByte < 1) {
            return new BigDecimal(kiloByte).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "KB";
        }
        double gigaByte = megaByte / 1024;
        if (gigaByte < 1) {
            return new BigDecimal(megaByte).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "MB";
        }
        return new BigDecimal(gigaByte).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "GB";
    }
}
