package com.galmeto.meshow.room.sns.bean;

/**
 * A live-shop auction as the anchor sets it up and as the room socket announces it (mapped by Gson,
 * field names are the JSON keys). Prices are in cents.
 */
public class AuctionInfo {
    public long saleId;
    public String productName;
    public long askingPrice;
    public long markUp;
    public int postage;
    public String mobileNo;

    @Override
    public String toString() {
        return "AuctionInfo{saleId=" + saleId + ", productName=" + productName + ", askingPrice="
                + askingPrice + ", markUp=" + markUp + ", postage=" + postage + "}";
    }
}
