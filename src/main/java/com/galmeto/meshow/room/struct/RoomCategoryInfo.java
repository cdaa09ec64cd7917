/*
 * A room category, given by a name and a numeric id.
 */
package com.galmeto.meshow.room.struct;

public class RoomCategoryInfo {
    public String name;

    public int id;
}
