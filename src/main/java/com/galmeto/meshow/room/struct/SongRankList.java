/*
 * Wraps the items list of SongRankItemInfo entries.
 */
package com.galmeto.meshow.room.struct;

import java.util.ArrayList;

public class SongRankList {
    public ArrayList<SongRankItemInfo> items;
}
