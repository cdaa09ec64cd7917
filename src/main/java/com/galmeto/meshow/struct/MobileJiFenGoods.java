/*
 * Groups a mobile number, a price, a product id and a show-money amount for one item.
 */
package com.galmeto.meshow.struct;

public class MobileJiFenGoods {
    public long mobile;

    public long price;

    public String productId;

    public long showMoney;
}
