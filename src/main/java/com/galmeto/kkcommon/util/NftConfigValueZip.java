/*
 * Carries one unzip job: the NftZipInfo read by NftZipUtil.unzip, a listener, and a volatile
 * stopped flag that unzip polls between entries so another thread can cancel the job.
 */
package com.galmeto.kkcommon.util;

import com.galmeto.kkcommon.struct.NftZipInfo;

public class NftConfigValueZip {
    private String rootDir;
    private String targetDir;
    private NftZipInfo zipInfo;
    private DownloadAndZipManager.OnNftReleaseZipListen listener;
    public volatile boolean stopped;

    public NftConfigValueZip(String rootDir, String targetDir, NftZipInfo zipInfo, boolean stopped) {
        this.rootDir = rootDir;
        this.targetDir = targetDir;
        this.zipInfo = zipInfo;
        this.stopped = stopped;
    }

    public NftZipInfo getZipInfo() {
        return zipInfo;
    }

    public void setListener(DownloadAndZipManager.OnNftReleaseZipListen listener) {
        this.listener = listener;
    }

    public DownloadAndZipManager.OnNftReleaseZipListen getListener() {
        return listener;
    }
}
