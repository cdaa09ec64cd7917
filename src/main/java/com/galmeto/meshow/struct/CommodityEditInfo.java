/*
 * Holds the editable fields of a commodity listing and answers has/is questions by testing fields
 * against default or sentinel values. clone relies on Object.clone, which makes a shallow copy, so
 * the copy shares its lists with the original.
 */
package com.galmeto.meshow.struct;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

public class CommodityEditInfo implements Serializable, Cloneable {
    public long sellerId;
    public long shopId;
    public long price;
    public long score;
    public int saleType;
    public int categoryId;
    /**
     * specId, startTime and endTime start at -1. hasSpec counts any value above -1 as set,
     * including 0.
     */
    public int specId = -1;
    public int stock;
    public int auditStatus;
    /**
     * Defaults to 1, so isSelfSale is true until this is changed.
     */
    public int selfSaleFlag = 1;
    public long startTime = -1;
    public long endTime = -1;
    public long createTime;
    public String title;
    public String coverImage;
    public List<String> imageUrls;
    public List<String> videoUrls;
    public List<String> detailImages;
    public List<String> attributeList;
    public String description;

    public int status = 1;
    public int rewardCount = 0;

    /**
     * saleType 1, 3 or 5 counts as on sale; any other value, such as 2, does not.
     */
    public boolean isOnSale() {
        return saleType == 3
                || saleType == 5
                || saleType == 1;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public boolean isAudited() {
        return auditStatus == 1;
    }

    public boolean isSelfSale() {
        return selfSaleFlag == 1;
    }

    public boolean hasCoverImage() {
        return !TextUtils.isEmpty(coverImage);
    }

    public boolean hasImages() {
        // True when either list has an element. A null list counts as empty.
        return (detailImages != null && detailImages.size() > 0) || (imageUrls != null && imageUrls.size() > 0);
    }

    public boolean hasScore() {
        return score > 0;
    }

    public boolean hasPrice() {
        return price > 0;
    }

    public boolean hasSpec() {
        return specId > -1;
    }

    public boolean hasStock() {
        return stock > 0;
    }

    public boolean hasStartTime() {
        return startTime > 0;
    }

    /**
     * The end-time test accepts 0 while hasStartTime needs a value above 0, so an endTime of 0
     * counts as set but a startTime of 0 does not.
     */
    public boolean hasEndTime() {
        return endTime >= 0;
    }

    public boolean hasShopId() {
        return shopId > 0;
    }

    public boolean hasReward() {
        return rewardCount > 0;
    }
}
