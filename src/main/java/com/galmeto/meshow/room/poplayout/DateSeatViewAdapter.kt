/*
 * Serves a fixed list of prebuilt views as ViewPager pages. instantiateItem inserts the view at
 * index 0 of the container and returns it as the page key, which isViewFromObject matches by
 * equality and destroyItem removes.
 */
package com.galmeto.meshow.room.poplayout

import android.view.View
import android.view.ViewGroup

import androidx.viewpager.widget.PagerAdapter

class DateSeatViewAdapter(private val views: List<View>) : PagerAdapter() {

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View?)
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        container.addView(views[position],0)
        return views[position]
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view == `object`
    }

    override fun getCount(): Int {
        // The count is two whatever the list size, so views needs at least two entries.
        return 2
    }

}
