/*
 * Serializable download entry with a url, an int downLoadStatus code, and file and directory
 * paths; the two getters return the public fields unchanged.
 */
package com.galmeto.kkcommon.struct;

import java.io.Serializable;

public class DownloadItemInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    public String url;
    public int downLoadStatus;
    public String filePath;
    public String dirPath;

    public String getFilePath() {
        return filePath;
    }

    public String getDirPath() {
        return dirPath;
    }
}
