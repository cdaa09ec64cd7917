/*
 * Serializable product record covering stock, prices, auction state and bids, shipping and return
 * codes, banners and detail images, supplier, category, and commission and cash-back settings, all
 * as public fields with no logic.
 */
package com.galmeto.kkcommon.struct;

import java.io.Serializable;
import java.util.ArrayList;

public class ProductInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    public int stockNum;
    public int productCount;
    public long productId;
    public String productUrl;
    public String productName;
    public long discountPrice;
    public long productPrice;
    /**
     * videoUrls and productBannerUrls both hold ProductBannerInfo, whose isVideo tests type == 1;
     * the type comes from whatever filled the list.
     */
    public ArrayList<ProductBannerInfo> videoUrls;
    public long actorId;
    public int auctionState;
    public long nowPrice;
    public long auctionTimeDown;
    public long minIncrease;
    /**
     * Bid records reuse the nested BiddingBean type from AuctionRecordList.
     */
    public ArrayList<AuctionRecordList.BiddingBean> auctionBiddingRecordDTOS;
    public long dealPrice;
    public long auctionEndTime;
    public int expressPrice;
    public String productDetailDesc;
    public int supportReturn;
    public int isValid;
    public long upsetPrice;
    public int userBiddingPrice;
    public int productType;
    public ArrayList<ProductBannerInfo> productBannerUrls;
    public ArrayList<ProductDetailInfo> productDetailUrls;
    public SupplierInfo supplier;
    public long auctionId;
    public long distributorCommissionAmount;
    public int distributorCommissionRate;
    public int catId;
    public String catName;
    public int supportDistribution;
    public int subordinateCommissionRate;
    public int isCashBack;
    public int buyLimit;
    /**
     * productUrl_big is a separate field from productUrl; each must be set on its own.
     */
    public String productUrl_big;
    public long supplierId;
    public int actorStockNum;
    public int giftId;
}
