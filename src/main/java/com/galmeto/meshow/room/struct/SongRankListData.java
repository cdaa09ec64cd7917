/*
 * Wraps a SongRankList under a data field.
 */
package com.galmeto.meshow.room.struct;

public class SongRankListData {
    public SongRankList data;
}
