/*
 * Wraps a single long showmoney amount for the lucky-play game.
 */
package com.galmeto.meshow.room.struct;

public class LuckyPlayMoneyInfo {
    public long showmoney;
}
