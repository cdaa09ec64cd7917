package com.galmeto.meshow.order.coupon;

import com.galmeto.meshow.goldtask.IPage;
import com.galmeto.meshow.order.CommodityManage.CommodityPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The coupon pages of a pager; each page supplies its own view (as the commodity pages do).
 */
public class CouponPagerAdapter extends CommodityPagerAdapter {

    /** Replaces the pages; null pages are dropped. */
    public void setPages(List<IPage> newPages) {
        pages = new ArrayList<>();
        if (newPages != null) {
            for (IPage page : newPages) {
                if (page != null) pages.add(page);
            }
        }
        notifyDataSetChanged();
    }
}
