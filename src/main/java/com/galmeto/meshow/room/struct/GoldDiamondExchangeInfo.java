/*
 * A user id paired with a showMoney amount held as a long.
 */
package com.galmeto.meshow.room.struct;

public class GoldDiamondExchangeInfo {
    public long userId;

    public long showMoney;
}
