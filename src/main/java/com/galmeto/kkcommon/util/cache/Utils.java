package com.galmeto.kkcommon.util.cache;

import android.os.StatFs;

import java.io.File;

/**
 * Storage helpers for the caches.
 */
public class Utils {

    /**
     * Bytes still available to the app on the volume holding path; 0 when it cannot be read.
     */
    public static long getAvailableSize(File path) {
        if (path == null) {
            return 0;
        }
        try {
            File existing = path;
            while (existing != null && !existing.exists()) {
                existing = existing.getParentFile();
            }
            if (existing == null) {
                return 0;
            }
            StatFs stats = new StatFs(existing.getPath());
            return stats.getAvailableBytes();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return 0;
        }
    }
}
