/*
 * A room permission, given as a single int type.
 */
package com.galmeto.meshow.room.struct;

public class RoomPermissionInfo {
    public int type;
}
