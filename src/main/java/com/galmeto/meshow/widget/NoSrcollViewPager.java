/*
 * A ViewPager whose touch swiping stays off until setScanScroll(true). While off, it neither
 * intercepts nor consumes touch events, leaving them to child pages and parents. setCurrentItem
 * still changes pages from code.
 */
package com.galmeto.meshow.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class NoSrcollViewPager extends ViewPager {
	/**
	 * False by default, so a new pager ignores swipes.
	 */
	private boolean scanScroll = false;

	public NoSrcollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (scanScroll) {
			return super.onInterceptTouchEvent(ev);
		} else {
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (scanScroll) {
			return super.onTouchEvent(ev);
		} else {
			return false;
		}
	}

	@Override
	public void scrollTo(int x, int y) {
		super.scrollTo(x, y);
	}

	@Override
	public void setCurrentItem(int item, boolean smoothScroll) {
		super.setCurrentItem(item, smoothScroll);
	}

	public void setScanScroll(boolean isCanScroll) {
		scanScroll = isCanScroll;
	}

	@Override
	public void setCurrentItem(int item) {
		super.setCurrentItem(item);
	}
}
