package com.galmeto.meshow.room.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Auto-switching pager for a circular list: the adapter holds the real pages plus a copy of the
 * last one before them and a copy of the first one after them (realCount + 2 pages); the listener
 * jumps from a copy to the real page once scrolling settles.
 */
public class CircleViewPager extends CustomViewPager {
    private int realCount;
    private OnCustomPageChangeListener circleListener;

    public CircleViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                if (circleListener != null) {
                    circleListener.onPageSelected2(CircleViewPager.this, position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (circleListener != null) {
                    circleListener.onPageScrollStateChanged(state);
                }
            }
        });
    }

    public void setCustomPageChangeListener(OnCustomPageChangeListener listener) {
        circleListener = listener;
    }

    /**
     * Number of real pages, without the two edge copies.
     */
    public void setRealCount(int realCount) {
        this.realCount = realCount;
    }

    public int getRealCount() {
        return realCount;
    }

    public interface OnCustomPageChangeListener {
        void onPageSelected2(CircleViewPager pager, int position);

        void onPageScrollStateChanged(int state);
    }
}
