/*
 * Moves the selected dot in a LotteryDetailPop indicator row when the pager changes page. Pager
 * positions are mapped to product indexes with modulo, and the raw position is stored back into
 * the pop so the next call can unselect the previous dot. pop must be assigned before any page
 * event arrives.
 */
package com.galmeto.meshow.room.poplayout;

import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.galmeto.meshow.room.R;

class PageChangeListener implements ViewPager.OnPageChangeListener {
    LotteryDetailPop pop;

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        if (pop.pageAdapter != null && pop.pageAdapter.getProducts().size() > 0) {
            // With 3 products, currentPosition 7 and a new position 8, the dot at index 1 is
            // unselected and the dot at index 2 is selected.
            int oldPosition = pop.currentPosition % pop.pageAdapter.getProducts().size();
            int newPosition = position % pop.pageAdapter.getProducts().size();
            // The bounds checks tolerate an indicator row with fewer dots than products.
            if (oldPosition < pop.indicatorContainer.getChildCount()) {
                ImageView view = (ImageView) pop.indicatorContainer.getChildAt(oldPosition);
                if (view != null) {
                    view.setImageResource(R.drawable.indicator_normal);
                }
            }

            if (newPosition < pop.indicatorContainer.getChildCount()) {
                ImageView view = (ImageView) pop.indicatorContainer.getChildAt(newPosition);
                if (view != null) {
                    view.setImageResource(R.drawable.indicator_selected);
                }
            }
        }

        // Stored even when there are no products, so the next selection still has a previous
        // position.
        pop.currentPosition = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
