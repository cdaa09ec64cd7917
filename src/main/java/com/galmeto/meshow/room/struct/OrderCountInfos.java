/*
 * Pairs the order counts of the user as buyer with those as seller.
 */
package com.galmeto.meshow.room.struct;

public class OrderCountInfos {
    public OrderCountInfo buyOrderCount;

    public OrderCountInfo saleOrderCount;
}
