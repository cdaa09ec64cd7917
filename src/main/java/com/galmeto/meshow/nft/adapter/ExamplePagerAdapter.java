/*
 * Supplies ViewPager pages from a list of NFT tab beans, each page being a centered black TextView
 * showing the tab's title. The page view itself serves as the page key, and titles are used to map
 * pages back to positions after the data changes.
 */
package com.galmeto.meshow.nft.adapter;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;

import com.galmeto.meshow.nft.nftdetail.view.NftDetailHeader;

import java.util.List;

public class ExamplePagerAdapter extends PagerAdapter {

    private List<NftDetailHeader.NftTabBean> tabBeans;

    public ExamplePagerAdapter(List<NftDetailHeader.NftTabBean> tabBeans) {
        this.tabBeans = tabBeans;
    }

    @Override
    public int getCount() {
        // A null list reports zero pages.
        return tabBeans == null ? 0 : tabBeans.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Finds the page's current position by matching its displayed text against tab titles and
        // taking the first match, so duplicate titles all resolve to the first index. A title no
        // longer in the list returns POSITION_NONE, which makes the ViewPager drop that page on
        // notifyDataSetChanged.
        String name = ((TextView) object).getText().toString();
        int index = -1;
        for (int i = 0; i < tabBeans.size(); i++) {
            if (TextUtils.equals(name, tabBeans.get(i).getTitle())) {
                index = i;
                break;
            }
        }
        if (index >= 0) {
            return index;
        } else {
            return POSITION_NONE;
        }
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return tabBeans.get(position).getTitle();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        TextView view = new TextView(container.getContext());
        view.setText(tabBeans.get(position).getTitle());
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.BLACK);
        // Measured in scaled pixels, the unit used by TextView.setTextSize(float).
        view.setTextSize(24);
        container.addView(view);
        return view;
    }

}
