/*
 * Wrapper whose data field holds one FanClubMemberList.
 */
package com.galmeto.meshow.room.struct;

public class FanClubMemberData {
    public FanClubMemberList data;
}
