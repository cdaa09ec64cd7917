/*
 * A waiting song-rob entry: a state, an id, the song, and perform and rob start and end times as
 * longs.
 */
package com.galmeto.meshow.room.struct;

public class WaitSongRobItemInfo {
    public int state;

    public long sortLiveId;

    public long performStartTime;

    public long performEndTime;

    public String song;

    public long robLiveStartTime;

    public long robLiveEndTime;
}
