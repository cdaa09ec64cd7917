/*
 * Wraps one SongRankItemInfo under a data field.
 */
package com.galmeto.meshow.room.struct;

public class SongRankItemInfoData {
    public SongRankItemInfo data;
}
