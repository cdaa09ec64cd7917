/*
 * Pager adapter over a list of IPage objects. instantiateItem adds each page's view to the pager
 * and uses that view as the page's key, and destroyItem removes it again. Pages are appended with
 * addPage, and getCount follows the list size.
 */
package com.galmeto.meshow.order.CommodityManage;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.galmeto.meshow.goldtask.IPage;

import java.util.ArrayList;
import java.util.List;

public class CommodityPagerAdapter extends PagerAdapter {
    protected List<IPage> pages = new ArrayList<>();

    public CommodityPagerAdapter() {
        super();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself, so comparing identity matches a view to
        // its key.
        return view == object;
    }

    public void addPage(IPage page) {
        if (page == null)
            return;
        pages.add(page);
        notifyDataSetChanged();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(pages.get(position).getView());
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = pages.get(position).getView();
        container.addView(view);
        return view;
    }

    public List<IPage> getPages() {
        return pages;
    }

    /**
     * Returns null instead of throwing for a negative or out-of-range position.
     */
    public IPage getPage(int position) {
        if (pages == null || position < 0)
            return null;
        if (pages.size() == 0 || position >= pages.size())
            return null;
        return pages.get(position);
    }
}
