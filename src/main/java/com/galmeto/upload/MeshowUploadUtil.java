package com.galmeto.upload;

import android.text.TextUtils;

import com.galmeto.kkcommon.util.KKThreadPool;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.Util;

import java.io.File;

public class MeshowUploadUtil {
    public static final String logTag = MeshowUploadUtil.class.getSimpleName();

    /**
     * 算一个文件的MD5值
     */
    public static void computeFileMd5(final String path, final GetResMd5Listener md5Listener) {

        // An empty path returns without calling the listener, so a chain waiting on it never
        // continues.
        if (TextUtils.isEmpty(path)) {
            Log.i(logTag, "file path empty");
            return;
        }

        final File file = new File(path);
        // Runs on the shared thread pool. The listener is called on that worker thread with the
        // result of Util.readFileToString, or with null if reading throws.
        KKThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final String md5 = Util.readFileToString(file);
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

    interface GetResMd5Listener {
        void onResult(String md5);
    }


}
