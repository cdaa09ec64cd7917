/*
 * Holds a stored application's form values and turns three comma-joined strings into lists when
 * asked. Each no-argument set method reads its source string, splits it through split and stores a
 * fresh list in a transient field. Until that method runs, the matching getter returns null. The
 * other fields are plain values with getters, and applyType can also be set.
 */
package com.galmeto.meshow.struct;

import android.text.TextUtils;
import java.util.ArrayList;
import java.util.List;

public class UserLatestUnPassApplyBean {
    private String lessCategoryIds;
    
    private String itemImgs;
    
    private String shopImgs;
    
    /**
     * transient keeps these derived lists out of Java serialization; they come back only when the
     * set methods rebuild them from the source strings.
     */
    private transient List<Integer> lessCategoryIdsN;
    
    private transient List<String> itemImges;
    
    private transient List<String> shopImges;

    private int applyType;

    private String applyName;

    private String mobilePhone;

    private String locationDesc;

    private String provinceCode;

    private String cityCode;

    private String pathPrefix;

    private String idcardFront;

    private String idcardReverse;

    private int mainCategoryId;

    private String businesslicense;

    private String foodLicense;

    public int getApplyType() {
        return applyType;
    }

    public void setApplyType(int applyType) {
        this.applyType = applyType;
    }

    public String getApplyName() {
        return applyName;
    }

    public String getMobilePhone() {
        return mobilePhone;
    }

    public String getLocationDesc() {
        return locationDesc;
    }

    public String getProvinceCode() {
        return provinceCode;
    }

    public String getCityCode() {
        return cityCode;
    }

    public String getPathPrefix() {
        return pathPrefix;
    }

    public String getIdcardFront() {
        return idcardFront;
    }

    public String getIdcardReverse() {
        return idcardReverse;
    }

    public int getMainCategoryId() {
        return mainCategoryId;
    }

    public String getBusinesslicense() {
        return businesslicense;
    }

    public String getFoodLicense() {
        return foodLicense;
    }

    public List<Integer> getLessCategoryIdsN() {
        return lessCategoryIdsN;
    }

    public List<String> getItemImges() {
        return itemImges;
    }

    public List<String> getShopImges() {
        return shopImges;
    }

    /**
     * Splits the comma separated lessCategoryIds into numbers; entries that are not numbers are skipped.
     */
    public void setLessCategoryIdsN() {
        lessCategoryIdsN = new ArrayList<>();
        // split hands over entries already trimmed and non-empty, so "3, x,5" gives [3, 5].
        // "2147483648" is beyond the int range, so parseInt throws and that entry is dropped too.
        for (String id : split(lessCategoryIds)) {
            try {
                lessCategoryIdsN.add(Integer.parseInt(id));
            } catch (NumberFormatException ignored) {
            }
        }
    }

    public void setItemImges() {
        // Each call stores a new list, so a list taken earlier from getItemImges keeps its old
        // contents.
        itemImges = split(itemImgs);
    }

    public void setShopImages() {
        shopImges = split(shopImgs);
    }

    private static List<String> split(String joined) {
        List<String> parts = new ArrayList<>();
        // TextUtils.isEmpty is true for null as well as for a zero-length string, so a missing
        // source yields an empty list rather than a NullPointerException.
        if (TextUtils.isEmpty(joined)) {
            return parts;
        }
        for (String part : joined.split(",")) {
            String trimmed = part.trim();
            // Trimming before this check drops blank pieces, so " a, ,b," gives [a, b].
            if (!trimmed.isEmpty()) {
                parts.add(trimmed);
            }
        }
        return parts;
    }
}
