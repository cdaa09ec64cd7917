/*
 * New-viewer watch state: the watched time, a status, a tips text and the list of
 * NewUserWatchAwardInfo awards.
 */
package com.galmeto.meshow.room.struct;

import java.util.ArrayList;

public class NewUserWatchInfo {
    public long watchTime;

    public int status;

    public ArrayList<NewUserWatchAwardInfo> awardList;

    public String tips;
}
