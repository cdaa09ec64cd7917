/*
 * Holds the count of paid barrage coupons as an int.
 */
package com.galmeto.meshow.room.struct;

public class UserBarrageInfo {
    public int paidBarrageCouponNums;
}
