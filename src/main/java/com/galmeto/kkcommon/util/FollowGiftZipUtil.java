/*
 * unzip resolves the target folder, opens the zip as a stream and copies each entry into place,
 * creating folders on the way; unzipFile only forwards to it. Existing files with the same name
 * are overwritten.
 */
package com.galmeto.kkcommon.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Unpacks a downloaded resource zip. Paths are joined with no separator, so the folder paths
 * must end with one.
 */
public class FollowGiftZipUtil {

    private static final String TAG = "FollowGiftZipUtil";

    /**
     * Extracts zipDir + zipName into unzipDir (next to the zip when unzipDir is empty). Entries
     * pointing outside the target folder are skipped. Returns false when the zip cannot be read.
     */
    public static boolean unzip(String zipDir, String unzipDir, String zipName) {
        if (zipDir == null || zipName == null) {
            return false;
        }
        // A null or empty unzipDir falls back to zipDir, so the files land beside the zip.
        String targetRoot = unzipDir != null && !unzipDir.isEmpty() ? unzipDir : zipDir;
        File rootFile = new File(targetRoot);
        if (!rootFile.exists() && !rootFile.mkdirs()) {
            return false;
        }
        String rootPath;
        try {
            // The trailing separator matters for the prefix check: with root /data/res, an entry
            // resolving to /data/res2/a would pass a bare startsWith but fails against /data/res/.
            rootPath = rootFile.getCanonicalPath() + File.separator;
        } catch (IOException e) {
            return false;
        }
        byte[] buffer = new byte[8192];
        // The path is plain concatenation, so zipDir /sdcard/gift/ and zipName a.zip open
        // /sdcard/gift/a.zip.
        try (ZipInputStream in = new ZipInputStream(new BufferedInputStream(new FileInputStream(zipDir + zipName)))) {
            ZipEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                File target = new File(rootFile, entry.getName());
                // An entry name such as ../x canonicalizes above the root and is skipped.
                if (!target.getCanonicalPath().startsWith(rootPath)) {
                    in.closeEntry();
                    continue;
                }
                if (entry.isDirectory()) {
                    target.mkdirs();
                } else {
                    File parent = target.getParentFile();
                    if (parent != null && !parent.exists()) {
                        parent.mkdirs();
                    }
                    try (OutputStream out = new BufferedOutputStream(new FileOutputStream(target))) {
                        int len;
                        // ZipInputStream.read returns -1 at the end of the current entry, so this
                        // loop copies just one entry.
                        while ((len = in.read(buffer)) != -1) {
                            out.write(buffer, 0, len);
                        }
                    }
                }
                in.closeEntry();
            }
            // True even when entries were skipped by the path check.
            return true;
        } catch (IOException e) {
            Log.logError(TAG, "unzip " + zipDir + zipName + " failed: " + e);
            return false;
        }
    }

    public static boolean unzipFile(String zipDir, String unzipDir, String zipName) {
        return unzip(zipDir, unzipDir, zipName);
    }
}
