package com.galmeto.kkcommon.util;

import com.galmeto.kkcommon.struct.DateDownloadInfo;

/**
 * One unzip job of a downloaded date resource zip: the zip lies in dirPath and unpacks to
 * unzipPath; type is the status type reported for it.
 */
public class DateConfigValueZip {

    private final String dirPath;
    private final String unzipPath;
    private final DateDownloadInfo info;
    private final int type;
    private DownloadAndZipManager.OnDateReleaseZipListen releaseZipListen;

    public DateConfigValueZip(String dirPath, String unzipPath, DateDownloadInfo info, int type) {
        this.dirPath = dirPath;
        this.unzipPath = unzipPath;
        this.info = info;
        this.type = type;
    }

    public String getDirPath() {
        return dirPath;
    }

    public String getUnzipPath() {
        return unzipPath;
    }

    public DateDownloadInfo getInfo() {
        return info;
    }

    public int getType() {
        return type;
    }

    public void setReleaseZipListen(DownloadAndZipManager.OnDateReleaseZipListen releaseZipListen) {
        this.releaseZipListen = releaseZipListen;
    }

    public DownloadAndZipManager.OnDateReleaseZipListen getReleaseZipListen() {
        return releaseZipListen;
    }
}
