package com.galmeto.compservice.meshowfragment.model;

import com.galmeto.kkcommon.struct.RoomInfo;

/**
 * Watches a room for errors (kicked out, room closed and the like) and reports them to its
 * RoomErrorListener.
 */
public interface IRoomErrorManager {

    /**
     * The room being watched; resets any pending error of the previous room.
     */
    void setRoomInfo(RoomInfo roomInfo);
}
