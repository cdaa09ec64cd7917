/*
 * Wrapper whose data field holds one FanRankList.
 */
package com.galmeto.meshow.room.struct;

public class FanRankListData {
    public FanRankList data;
}
