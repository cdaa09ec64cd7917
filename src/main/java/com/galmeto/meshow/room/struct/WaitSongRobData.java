/*
 * Holds the WaitSongRobItemInfo entries as the data list.
 */
package com.galmeto.meshow.room.struct;

import java.util.ArrayList;

public class WaitSongRobData {
    public ArrayList<WaitSongRobItemInfo> data;
}
