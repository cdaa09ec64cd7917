/*
 * A join price and whether the join can be free.
 */
package com.galmeto.meshow.room.struct;

public class FansFreeJoinInfo {
    public long price;

    public boolean canFree;
}
