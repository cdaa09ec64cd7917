/*
 * Serializable holder for the current season's display data, with one derived check: isSeasonEnd
 * reads remainingTime and reports the season finished once it is no longer positive.
 */
package com.galmeto.kkcommon.struct;

import java.io.Serializable;

public class CurrentSeasonInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    public String seasonName;
    public long remainingTime;
    public int goldPool;
    public String title;
    public String subTitle;
    public String pathPrefix;
    public String title_poster;
    public boolean isTop;
    public int position;
    public boolean isSessionLastDay;

    /**
     * The season is over once no time remains.
     */
    public boolean isSeasonEnd() {
        // Uses <= so a negative remainingTime, such as -5, also counts as ended, not only exactly
        // 0.
        return remainingTime <= 0;
    }
}
