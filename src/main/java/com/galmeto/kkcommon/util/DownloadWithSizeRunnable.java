/*
 * Runnable that passes its stored path, listener and explicit width and height to
 * GlideCacheReader.downloadFileWithSize when run.
 */
package com.galmeto.kkcommon.util;

class DownloadWithSizeRunnable implements Runnable {

    GlideCacheReader reader;

    String path;
    GlideCacheReader.GlideListener listener;
    int width ;
    int height;


    @Override
    public void run() {
        reader.downloadFileWithSize(path, listener, width, height);
    }
}
