/*
 * Holds a lucky-play game's round position as plain ints: the current index, the countdown and the
 * total rounds.
 */
package com.galmeto.meshow.room.struct;

public class LuckyPlayRoundInfo {
    public int index;

    public int countDown;

    public int rounds;
}
