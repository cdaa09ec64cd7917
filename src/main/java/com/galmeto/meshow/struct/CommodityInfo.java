/*
 * Serializable product record. Mostly public int, long and float fields hold prices, stock,
 * commission, auction and supplier data, while six private booleans are exposed through getters.
 * Three int flags are read as booleans by comparing them with 1.
 */
package com.galmeto.meshow.struct;

import java.io.Serializable;

public class CommodityInfo implements Serializable {
    public int isProxyProduct;
    

    public long productId;

    public int proxy;

    public int productType;

    public int auctionTimeDown;

    public int isKeyAgent;

    public int isDistribution;

    public long subordinateCommissionRate;

    public long subordinateCommissionAmount;

    public String productUrl;

    public String productName;

    public int discountPrice;

    public long productPrice;

    public int stockNum;

    public long distributorCommissionRate;

    public long distributorCommissionAmount;

    public long actorStockNum;

    public long upsetPrice;

    public long minIncrease;

    public float cashBackChance;

    public float prizeChance;

    public boolean buyLimit;

    public int supportReturn;

    public int cashBackBaseCount;

    public long supplierId;

    public String supplierPortrait;

    public int supplierGender;

    /**
     * These six booleans have getters but no setters, so nothing in this class ever changes them;
     * they stay false unless something sets them without a setter.
     */
    private boolean resaleProduct;

    private boolean selfProduct;

    private boolean auctionProduct;

    private boolean cashBack;

    private boolean offShelf;

    private boolean invalid;

    /**
     * Unlike the six private flags below, buyLimit is also public, so it can be set directly as
     * well as read here.
     */
    public boolean isBuyLimit() {
        return buyLimit;
    }

    public boolean isResaleProduct() {
        return resaleProduct;
    }

    public boolean isSelfProduct() {
        return selfProduct;
    }

    public boolean isAuctionProduct() {
        return auctionProduct;
    }

    public boolean isCashBack() {
        return cashBack;
    }

    public boolean isOffShelf() {
        return offShelf;
    }

    public boolean isInvalid() {
        return invalid;
    }

    /**
     * The int field and this method share a name, which Java allows. The method is true only for
     * exactly 1, so 0, 2 and -1 all read as false; isKeyAgent and isDistribution follow the same
     * rule.
     */
    public boolean isProxyProduct() {
        return isProxyProduct == 1;
    }

    public boolean isKeyAgent() {
        return isKeyAgent == 1;
    }

    public boolean isDistribution() {
        return isDistribution == 1;
    }
}
