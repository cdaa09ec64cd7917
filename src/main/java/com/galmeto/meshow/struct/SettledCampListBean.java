/*
 * Wraps the top-level list of SettledCampItemBean categories behind a read-only getter.
 */
package com.galmeto.meshow.struct;

import java.util.List;

public class SettledCampListBean {
    private List<SettledCampItemBean> itemCatList;

    public List<SettledCampItemBean> getItemCatList() {
        return itemCatList;
    }
}
