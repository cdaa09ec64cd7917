package com.galmeto.meshow.main.makefriends

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

class BaseFragmentAdapter protected constructor(fm: FragmentManager) : FragmentPagerAdapter(fm) {
    private var titles: List<String>? = null
    private var fragments: List<Fragment>? = null
    /**
     * fragments must be set before the pager asks for it, because !! throws when it is null.
     */
    override fun getCount(): Int {
        return fragments!!.size
    }

    override fun getItem(position: Int): Fragment {
        return fragments!![position]
    }

    override fun getPageTitle(position: Int): CharSequence {
        // With no titles every page title is empty.
        return if (titles != null) titles!![position] else ""
    }
}
