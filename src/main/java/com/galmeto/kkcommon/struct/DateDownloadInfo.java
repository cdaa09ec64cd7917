/*
 * Base class for downloadable resources. Both the zip file name and the cache key come from
 * `hashCode`, which is built from `resourceId`, `downloadUrl` and `updateTime`, so a new
 * `updateTime` gives a new file and key. `equals` compares the same three fields, and its
 * `getClass` check means objects of different subclasses are never equal.
 */
package com.galmeto.kkcommon.struct;

public class DateDownloadInfo {
    public String downloadUrl;
    public int downloadStatus = -1;
    public int zipStatus = -1;
    public long resourceId;
    public long updateTime;
    public boolean downloading = false;

    public String getZipName() {
        StringBuffer sb = new StringBuffer();
        return sb.append(hashCode()).append(".zip").toString().trim();
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into an int by XOR-ing its high and low halves, and does the same
        // for `updateTime` below.
        int result = (int) (resourceId ^ (resourceId >>> 32));
        result = 31 * result + (downloadUrl != null ? downloadUrl.hashCode() : 0);
        result = 31 * result + (int) (updateTime ^ (updateTime >>> 32));
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        DateDownloadInfo that = (DateDownloadInfo) o;

        if (resourceId != that.resourceId) return false;
        if (updateTime != that.updateTime) return false;
        return downloadUrl != null ? downloadUrl.equals(that.downloadUrl) : that.downloadUrl == null;

    }

    /**
     * The key is the decimal hash, which may be negative, for example "-123".
     */
    public String getCacheKey() {
        return String.valueOf(this.hashCode());
    }
}
