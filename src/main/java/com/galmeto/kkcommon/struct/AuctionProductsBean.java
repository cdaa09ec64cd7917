/*
 * One auction product: name, image address, stock counts, prices, bidding values and ids.
 */
package com.galmeto.kkcommon.struct;

import java.io.Serializable;

public class AuctionProductsBean implements Serializable {

    private static final long serialVersionUID = 1L;

    public String productUrl;
    public int stockNum;
    public String productName;
    /**
     * nowPrice and userBiddingPrice are ints, while upsetPrice and minIncrease are longs.
     */
    public int nowPrice;
    public long upsetPrice;
    public int auctionTimeDown;
    public long minIncrease;
    public int userBiddingPrice;
    public long supplierId;
    public long productId;
    public int actorStockNum;
    public int productType;
}
