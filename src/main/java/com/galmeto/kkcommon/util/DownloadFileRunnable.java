/*
 * Runnable that passes its stored path and listener to GlideCacheReader.downloadFile when run.
 */
package com.galmeto.kkcommon.util;

class DownloadFileRunnable implements Runnable {

    GlideCacheReader reader;

    String path;

    GlideCacheReader.GlideListener listener;

    @Override
    public void run() {
        reader.downloadFile(path, listener);
    }
}
