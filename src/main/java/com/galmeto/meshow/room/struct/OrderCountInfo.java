/*
 * Counts orders in four states; the private total is read only through getTotal and is never
 * summed from the four counts.
 */
package com.galmeto.meshow.room.struct;

public class OrderCountInfo {
    public int waitPayOrderCount;

    public int waitDeliverOrderCount;

    public int waitReceiveOrderCount;

    public int refundOrderCount;

    private int total;

    public int getTotal() {
        return total;
    }
}
