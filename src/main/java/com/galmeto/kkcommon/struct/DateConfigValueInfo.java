/*
 * A charm level entry: a level number, the charm range that level covers, and display assets. It
 * inherits download state and hash-based file naming from `DateDownloadInfo`. Entries sort
 * ascending by `level`.
 */
package com.galmeto.kkcommon.struct;

import androidx.annotation.NonNull;

public class DateConfigValueInfo extends DateDownloadInfo implements Comparable<DateConfigValueInfo> {

    public String configName;
    public String configDesc;
    public String imageUrl;
    public String thumbUrl;
    public int level;
    public long minCharm;
    /**
     * `DateSeat.getCharmLevel` treats `minCharm` as inclusive and `maxCharm` as exclusive. For
     * example, with 100 to 200, charm 199 matches and charm 200 does not.
     */
    public long maxCharm;
    public String zipUrl;

    public String label;
    public String startText;
    public String endText;

    /**
     * The name depends only on the inherited `resourceId`, `downloadUrl` and `updateTime`, not on
     * the level or charm fields.
     */
    public String getPngName() {
        StringBuffer sb = new StringBuffer();
        return sb.append(hashCode()).append(".png").toString().trim();
    }


    @Override
    public int compareTo(@NonNull DateConfigValueInfo dateConfigValueInfo) {
        if (dateConfigValueInfo.level > level) {
            return -1;
        }
        return dateConfigValueInfo.level == level ? 0 : 1;
    }
}
