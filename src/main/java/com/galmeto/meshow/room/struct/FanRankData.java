/*
 * Wrapper whose data field holds a single FanRankInfo entry.
 */
package com.galmeto.meshow.room.struct;

public class FanRankData {
    public FanRankInfo data;
}
