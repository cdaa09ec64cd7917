/*
 * One tooth in a lucky-play game: its id and selected, which is an int flag rather than a boolean.
 */
package com.galmeto.meshow.room.struct;

public class LuckyPlayToothInfo {
    public int id;

    public int selected;
}
