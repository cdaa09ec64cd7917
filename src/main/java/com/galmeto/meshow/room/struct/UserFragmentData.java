/*
 * Fragments of a gift: whether they can merge, the fragment and stock gift ids, the gift's name
 * and image, and per-fragment details. Each UserFragmentDetail gives an order, a number, an image
 * and a level. Every field is private with only a getter, and ableMerge is stored as given rather
 * than derived from the details.
 */
package com.galmeto.meshow.room.struct;

import java.util.ArrayList;

public class UserFragmentData {
    private boolean ableMerge;

    private long fragmentGiftId;

    private long stockGiftId;

    private String fragmentGiftName;

    private String fragmentGiftImgUrl;

    private ArrayList<UserFragmentData.UserFragmentDetail> fragmentDetailList;

    public boolean isAbleMerge() {
        return ableMerge;
    }

    public long getFragmentGiftId() {
        return fragmentGiftId;
    }

    public long getStockGiftId() {
        return stockGiftId;
    }

    public String getFragmentGiftName() {
        return fragmentGiftName;
    }

    public String getFragmentGiftImgUrl() {
        return fragmentGiftImgUrl;
    }

    public ArrayList<UserFragmentData.UserFragmentDetail> getFragmentDetailList() {
        return fragmentDetailList;
    }

    /**
     * order is kept as given; nothing here sorts fragmentDetailList by it.
     */
    public static class UserFragmentDetail {
        private int order;

        private int number;

        private String fragmentImgUrl;

        private int fragmentLevel;

        public int getOrder() {
            return order;
        }

        public int getNumber() {
            return number;
        }

        public String getFragmentImgUrl() {
            return fragmentImgUrl;
        }

        public int getFragmentLevel() {
            return fragmentLevel;
        }
    }
}
