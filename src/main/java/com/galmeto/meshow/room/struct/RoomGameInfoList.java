/*
 * Wraps a list of RoomGameInfo under the treasureBoxDTOList name.
 */
package com.galmeto.meshow.room.struct;

import com.galmeto.kkcommon.struct.RoomGameInfo;
import java.util.List;

public class RoomGameInfoList {
    public List<RoomGameInfo> treasureBoxDTOList;
}
