/*
 * Wraps a SongPerformList under data, which may be null.
 */
package com.galmeto.meshow.room.struct;

public class SongPerformListData {
    public SongPerformList data;
}
