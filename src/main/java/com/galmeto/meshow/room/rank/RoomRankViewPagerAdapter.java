/*
 * Serves page views from its pages list to a ViewPager: instantiateItem adds the view at a
 * position to the container and returns that view as the page key, isViewFromObject matches by
 * identity, and destroyItem removes it again.
 */
package com.galmeto.meshow.room.rank;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class RoomRankViewPagerAdapter extends PagerAdapter {

    private List<View> pages = new ArrayList<>();

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView(pages.get(position));
	}

	@Override
	public int getCount() {
		return pages.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		container.addView(pages.get(position));
		return pages.get(position);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
