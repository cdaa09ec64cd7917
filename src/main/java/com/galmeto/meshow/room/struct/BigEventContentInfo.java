/*
 * One selectable content entry: text, type, id and a selection flag.
 */
package com.galmeto.meshow.room.struct;

public class BigEventContentInfo {
    public boolean isSelected;

    public String content;

    public int type;

    public long id;
}
