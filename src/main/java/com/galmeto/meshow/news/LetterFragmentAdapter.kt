/*
 * A pager adapter with a fixed page list built once in init, currently a single NewsFragment.
 * getItem and getFragment return those same instances and never create new ones. It also passes
 * calls from LetterFragment on to its pages: hidden-state changes go to every page, refresh goes
 * to IBaseView pages, and item removal goes to every IBaseView page except the current one.
 */
package com.galmeto.meshow.news

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.galmeto.meshow.news.fragment.IView

class LetterFragmentAdapter(fm: FragmentManager, private var titles: ArrayList<String>?) :
    FragmentPagerAdapter(fm) {

    private val fragments = ArrayList<Fragment>()

    init {
        fragments.add(NewsFragment())
    }


    /**
     * position must index into fragments, and an index out of range throws. With one page, only 0
     * is valid.
     */
    fun getFragment(position: Int): Fragment {
        return fragments[position]
    }

    override fun getItem(position: Int): Fragment {
        return fragments[position]
    }

    override fun getCount(): Int {
        return fragments.size
    }

    override fun getPageTitle(position: Int): CharSequence {
        // A null titles list gives an empty title. A list shorter than the page count still
        // throws.
        return titles?.get(position) ?: ""
    }

    fun dispatchHiddenChanged(hidden: Boolean) {
        fragments.forEach {
            // onHiddenChanged is called directly on each page object, not through the
            // FragmentManager.
            it.onHiddenChanged(hidden)
        }
    }

    fun refreshAll() {
        fragments.forEach {
            if (it is IView.IBaseView) {
                it.notifyDataChanged()
            }
        }
    }

    /**
     * With current 0 and the single NewsFragment, every page is skipped and none receives the
     * removal.
     */
    fun removeItems(deleteItems: ArrayList<String>, current: Int) {
        fragments.forEachIndexed { index, fragment ->
            if (current != index && fragment is IView.IBaseView) {// 跳过当前页的Fragment
                fragment.removeItems(deleteItems)
            }
        }
    }
}
