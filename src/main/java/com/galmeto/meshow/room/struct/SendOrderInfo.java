/*
 * An order to send: the buyer, a resource, the product name and price, and the postage price.
 */
package com.galmeto.meshow.room.struct;

public class SendOrderInfo {
    public long buyerId;

    public long resourceId;

    public String productName;

    public long productPrice;

    public long postagePrice;

    public String buyerNickName;
}
