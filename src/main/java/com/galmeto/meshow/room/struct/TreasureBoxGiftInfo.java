/*
 * Wraps a list of RoomGameInfo under the treasureBoxList name.
 */
package com.galmeto.meshow.room.struct;

import com.galmeto.kkcommon.struct.RoomGameInfo;
import java.util.ArrayList;

public class TreasureBoxGiftInfo {
    public ArrayList<RoomGameInfo> treasureBoxList;
}
