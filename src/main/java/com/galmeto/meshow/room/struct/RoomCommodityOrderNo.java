/*
 * An order number paired with a product id and a stock number.
 */
package com.galmeto.meshow.room.struct;

public class RoomCommodityOrderNo {
    public String orderNo;

    public long productId;

    public int stockNum;
}
