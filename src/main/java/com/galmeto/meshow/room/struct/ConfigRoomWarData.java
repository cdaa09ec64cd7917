/*
 * Wraps the list of ConfigRoomWarInfo rooms under roomList.
 */
package com.galmeto.meshow.room.struct;

import java.util.List;

public class ConfigRoomWarData {
    public List<ConfigRoomWarInfo> roomList;
}
