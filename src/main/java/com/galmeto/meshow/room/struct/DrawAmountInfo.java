/*
 * Draw prices: onceOpenAmount and originalPrice kept as strings, allOpenAmount as a long, all read
 * through getters only.
 */
package com.galmeto.meshow.room.struct;

public class DrawAmountInfo {
    private String onceOpenAmount;

    private long allOpenAmount;

    private String originalPrice;

    public String getOnceOpenAmount() {
        return onceOpenAmount;
    }

    public long getAllOpenAmount() {
        return allOpenAmount;
    }

    public String getOriginalPrice() {
        return originalPrice;
    }
}
