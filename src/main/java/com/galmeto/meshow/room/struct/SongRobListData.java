/*
 * Holds the SongPerformItemInfo entries directly as the data list.
 */
package com.galmeto.meshow.room.struct;

import java.util.ArrayList;

public class SongRobListData {
    public ArrayList<SongPerformItemInfo> data;
}
