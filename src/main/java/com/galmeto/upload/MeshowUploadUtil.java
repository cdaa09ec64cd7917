/*
 * Computes a file's MD5 away from the caller's thread and passes the hex digest to a listener;
 * MeshowUploadManager uses it before requesting an upload token. computeFileMd5 checks the path
 * and schedules the work, and fileMd5 streams the file through the digest.
 */
package com.galmeto.upload;

import android.text.TextUtils;

import com.galmeto.kkcommon.util.KKThreadPool;
import com.galmeto.kkcommon.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

public class MeshowUploadUtil {
    public static final String logTag = MeshowUploadUtil.class.getSimpleName();

    /**
     * 算一个文件的MD5值
     */
    public static void computeFileMd5(final String path, final GetResMd5Listener md5Listener) {

        // An empty path returns without calling the listener, so the caller never gets a result
        // for it.
        if (TextUtils.isEmpty(path)) {
            Log.i(logTag, "file path empty");
            return;
        }

        final File file = new File(path);
        // Runs on the shared thread pool. The listener is called on that worker thread with the
        // file's MD5 as lowercase hex, or with null if reading throws.
        KKThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final String md5 = fileMd5(file);
                    if (md5Listener != null) {
                        md5Listener.onResult(md5);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (md5Listener != null) {
                        md5Listener.onResult(null);
                    }
                }
            }
        });

    }

    /**
     * Reads the file in 8192-byte chunks, so the whole file is never held in memory. Each digest
     * byte is masked with 0xff and printed as two lowercase hex digits, so -1 becomes "ff" and the
     * 16-byte digest yields 32 characters.
     */
    private static String fileMd5(File file) throws Exception {
        MessageDigest digest = MessageDigest.getInstance("MD5");
        InputStream in = new FileInputStream(file);
        try {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                digest.update(buffer, 0, read);
            }
        } finally {
            // Closing in finally releases the file even when a read throws; the exception still
            // reaches the caller, which then reports null.
            in.close();
        }
        StringBuilder sb = new StringBuilder();
        for (byte b : digest.digest()) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    interface GetResMd5Listener {
        void onResult(String md5);
    }


}
