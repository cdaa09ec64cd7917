/*
 * Wrapper whose data field holds one FansClubList.
 */
package com.galmeto.meshow.room.struct;

public class FansClubListData {
    public FansClubList data;
}
