/*
 * Wrapper whose data field holds a single FansClubInfo.
 */
package com.galmeto.meshow.room.struct;

public class FansClubData {
    public FansClubInfo data;
}
