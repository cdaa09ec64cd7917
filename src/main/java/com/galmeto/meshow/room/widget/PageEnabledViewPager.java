/*
 * ViewPager whose swiping can be switched off: with pageEnabled false, interception and touch
 * handling both return false without reaching super, so drags go to other views while
 * setCurrentItem still changes pages.
 */
package com.galmeto.meshow.room.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class PageEnabledViewPager extends ViewPager {
    private boolean pageEnabled = true;

    public PageEnabledViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return pageEnabled && super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return pageEnabled && super.onTouchEvent(event);
    }

    /**
     * Takes effect from the next touch event; pages already being dragged are not reset here.
     */
    public void setPageEnabled(boolean enabled) {
        pageEnabled = enabled;
    }
}
