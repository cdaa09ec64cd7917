package com.galmeto.kkcommon.room.gift;

import java.util.ArrayList;

/**
 * The full gift list response: resource URLs, category icons and the gifts.
 */
public class AllGiftAboutInfo {

    private AllGiftListResourceURL giftListResourceURL;

    private ArrayList<GiftIconInfo> iconUrl;

    private ArrayList<Gift> giftList;

    public AllGiftListResourceURL getGiftListResourceURL() {
        return giftListResourceURL;
    }

    public ArrayList<GiftIconInfo> getIconUrl() {
        return iconUrl;
    }

    public ArrayList<Gift> getGiftList() {
        return giftList;
    }
}
