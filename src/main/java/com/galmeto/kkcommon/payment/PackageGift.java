/*
 * A serializable gift package with a price, a count, valid days, availability and its items.
 */
package com.galmeto.kkcommon.payment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PackageGift implements Serializable {
    private static final long serialVersionUID = 8482023158694636747L;
    public int giftId;
    public String packageName;
    public int price;
    public int count;
    public int validDays;
    public boolean available;
    /**
     * Set to an empty list at creation, so a new package never starts with a null list.
     */
    public List<PackageGiftItem> items = new ArrayList<>();
}
