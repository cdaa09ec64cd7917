/*
 * Marks a view that follows a ViewPager through its page change callbacks.
 */
package com.galmeto.meshow.main.liveroom.section;

import androidx.viewpager.widget.ViewPager;

public interface IPageIndicator extends ViewPager.OnPageChangeListener {
}
