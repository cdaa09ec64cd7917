/*
 * Pager adapter that serves pages from a list of fragments, with an optional list of titles. The
 * page count follows the fragments list.
 */
package com.galmeto.meshow.main.makefriends

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

class BaseFragmentAdapter protected constructor(fm: FragmentManager) : FragmentPagerAdapter(fm) {
    private var titles: List<String>? = null
    private var fragments: List<Fragment>? = null
    /**
     * With no fragments set the pager has no pages.
     */
    override fun getCount(): Int {
        return fragments?.size ?: 0
    }

    override fun getItem(position: Int): Fragment {
        // This assumes fragments is set, which holds whenever getCount reports pages.
        return fragments!![position]
    }

    override fun getPageTitle(position: Int): CharSequence {
        // A null titles list gives empty titles. A titles list shorter than fragments throws an
        // index error.
        return if (titles != null) titles!![position] else ""
    }
}
