package com.galmeto.meshow.struct;

import java.util.List;

public class SettledCampItemBean {
    private List<SettledCampItemBean> secondItemCatList;

    private int specialPermission;

    private int catId;

    private String catName;

    public List<SettledCampItemBean> getSecondItemCatList() {
        return secondItemCatList;
    }

    public int getSpecialPermission() {
        return specialPermission;
    }

    public int getCatId() {
        return catId;
    }

    public String getCatName() {
        return catName;
    }

    /** What the category picker's wheel shows and the form reads after the main category's name. */
    @Override
    public String toString() {
        return catName;
    }
}
