/*
 * Tracks one APNG zip for boxes. The zip file name comes from the hash of `downloadUrl` and
 * `folderName`. The unpacked folder sits under the box APNG directory. `downloadStatus` starts at
 * 1 while `zipStatus` and `version` start at -1.
 */
package com.galmeto.kkcommon.struct;

import com.galmeto.kkcommon.util.DownloadAndZipManager;

public class BoxApngDownloadInfo {
    public String downloadUrl;
    public int downloadStatus = 1;
    public int zipStatus = -1;
    public int version = -1;
    public boolean downloading = false;

    public String folderName;

    /**
     * Example: a hash of 987 gives "987.zip". Changing either the URL or the folder name changes
     * the name.
     */
    public String getZipName() {
        StringBuffer sb = new StringBuffer();
        return sb.append(hashCode()).append(".zip").toString().trim();
    }

    @Override
    public int hashCode() {
        int result = downloadUrl != null ? downloadUrl.hashCode() : 0;
        result = 31 * result + (folderName != null ? folderName.hashCode() : 0);
        return result;
    }

    /**
     * Always ends with "/". A null `folderName` turns into the text "null/" through string
     * concatenation.
     */
    public String getFolderPath() {
        return DownloadAndZipManager.getInstance().getBoxApngDir() + folderName + "/";
    }
}
