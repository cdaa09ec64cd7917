/*
 * A refund: the price as a long, a description, and the list of RefundImage pictures.
 */
package com.galmeto.meshow.room.struct;

import java.util.ArrayList;

public class RefundInfo {
    public long refundPrice;

    public String refundDesc;

    public ArrayList<RefundImage> refundUrls;
}
