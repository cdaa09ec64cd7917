/*
 * Wraps the items list of SongPerformItemInfo entries.
 */
package com.galmeto.meshow.room.struct;

import java.util.ArrayList;

public class SongPerformList {
    public ArrayList<SongPerformItemInfo> items;
}
