/*
 * The two paths and the download info are fixed at construction and only read back through
 * getters, while the callback is attached later with setListener and stays null until then.
 */
package com.galmeto.kkcommon.util;

import com.galmeto.kkcommon.struct.BoxApngDownloadInfo;

/**
 * One unzip job of a downloaded box apng zip: the zip lies in dirPath and unpacks to unzipPath.
 */
public class BoxApngZip {

    private final String dirPath;
    private final String unzipPath;
    private final BoxApngDownloadInfo info;
    private DownloadAndZipManager.OnBoxReleaseZipListen listener;

    public BoxApngZip(String dirPath, String unzipPath, BoxApngDownloadInfo info) {
        this.dirPath = dirPath;
        this.unzipPath = unzipPath;
        this.info = info;
    }

    public String getDirPath() {
        return dirPath;
    }

    public String getUnzipPath() {
        return unzipPath;
    }

    public BoxApngDownloadInfo getInfo() {
        return info;
    }

    public void setListener(DownloadAndZipManager.OnBoxReleaseZipListen listener) {
        this.listener = listener;
    }

    public DownloadAndZipManager.OnBoxReleaseZipListen getListener() {
        return listener;
    }
}
