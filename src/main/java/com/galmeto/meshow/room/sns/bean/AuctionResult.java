package com.galmeto.meshow.room.sns.bean;

/**
 * The state or outcome of a live-shop auction from the room socket (mapped by Gson, field names are
 * the JSON keys): the highest bidder and the price in cents, and a result code.
 */
public class AuctionResult {
    public long saleId;
    public long userId;
    public String nickname;
    public String portrait;
    public long price;
    public int code;

    /**
     * True when nobody bought the product, that is when there is no bidder.
     */
    public boolean isUnsold() {
        return userId <= 0;
    }

    @Override
    public String toString() {
        return "AuctionResult{saleId=" + saleId + ", userId=" + userId + ", price=" + price
                + ", code=" + code + "}";
    }
}
