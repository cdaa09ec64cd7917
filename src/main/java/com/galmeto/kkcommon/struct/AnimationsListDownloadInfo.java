/*
 * Describes one downloadable animation pack together with its download, unzip and selection state.
 * The cached zip and bundle file names come from `hashCode`. `equals` compares the same identity
 * fields, so a changed URL, version or `dtime` leads to a different local file name.
 */
package com.galmeto.kkcommon.struct;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.galmeto.kkcommon.util.DownloadAndZipManager;

import java.io.File;

@Keep
public class AnimationsListDownloadInfo {

    /**
     * The status fields start at -1, which matches neither constant, so a fresh object reads as
     * "not yet known" rather than failed.
     */
    public final static int DOWNLOAD_UN_SUCCESS = 0;
    public final static int DOWNLOAD_SUCCESS = 1;

    public final static int ZIP_UN_SUCCESS = 0;
    public final static int ZIP_SUCCESS = 1;

    public int animationId;
    public String animationName;
    //礼物预览图URL
    public String previewUrl;
    //大头面具动画包URL
    public String downLoadUrl;
    public int packVersion;
    public long dtime;
    public String desc;
    public int platform;
    //下载状态
    public int downLoadStatus = -1;
    public int zipStatus = -1;

    public boolean isLastInfo = false;
    public boolean isSelected;
    public boolean isDownloading;

    /**
     * Example: a `hashCode` of 12345 gives "12345.zip"; a negative hash gives a name such as
     * "-77.zip".
     */
    public String getAnimationZipName() {
        StringBuffer sb = new StringBuffer();
        return sb.append(hashCode()).append(".zip").toString().trim();
    }

    /**
     * Takes the last "/" segment of `downLoadUrl` and keeps the text before its first dot. For
     * example, ".../mask.v2.zip" gives "mask". An empty or null URL returns "".
     */
    public String getAnimationPreZipName() {
        if (TextUtils.isEmpty(downLoadUrl))
            return "";
        String[] urlSplits = downLoadUrl.split("/");
        if (urlSplits == null || urlSplits.length <= 0)
            return "";
        String[] fileNames = urlSplits[urlSplits.length - 1].split("\\.");
        if (fileNames == null || fileNames.length <= 0)
            return "";
        return fileNames[0];
    }

    public String getAnimationBundleName() {
        StringBuffer sb = new StringBuffer();
        return sb.append(hashCode()).append(".bundle").toString().trim();
    }

    /**
     * Returns the path of the first entry listed in the directory named after `animationId`, or ""
     * if that path is not a directory or is empty. `File.listFiles` has no defined order, so
     * "first" is whatever the file system returns.
     */
    public String getFollowGiftPath() {
        String path = DownloadAndZipManager.getInstance().getFollowGiftDir() + animationId;

        if(!TextUtils.isEmpty(path)) {
            File file = new File(path);
            if (file.isDirectory()) {
                if (file.listFiles() != null && file.listFiles().length > 0) {
                    File image = file.listFiles()[0];
                    if (image != null) {
                        return path + "/" + image.getName();
                    }
                }
            }
        }
        return "";
    }

    /**
     * Uses the same hash-based name as `getAnimationZipName`, so this path changes whenever the
     * identity fields change.
     */
    public String getFollowGiftZipPath() {
        String path = DownloadAndZipManager.getInstance().getFollowGiftDir() + getAnimationZipName();
        return path;
    }

    /**
     * Mixes the fields that `equals` compares with the usual multiply-by-31 pattern, so equal
     * objects get equal hashes and therefore the same cached file names.
     */
    @Override
    public int hashCode() {
        int result = animationId ^ (animationId >>> 32);
        result = 31 * result + (downLoadUrl != null ? downLoadUrl.hashCode() : 0);
        result = 31 * result + packVersion;
        // Folds the 64-bit `dtime` into an int by XOR-ing its high and low halves.
        result = 31 * result + (int) (dtime ^ (dtime >>> 32));
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        AnimationsListDownloadInfo that = (AnimationsListDownloadInfo) o;

        if (animationId != that.animationId) return false;
        if (packVersion != that.packVersion) return false;
        if (dtime != that.dtime) return false;
        return downLoadUrl != null ? downLoadUrl.equals(that.downLoadUrl) : that.downLoadUrl == null;

    }
}
