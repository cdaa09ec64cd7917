/*
 * Supplies the pager with two fixed fragments, created once when the adapter is built. The "all"
 * fragment is added first and the "paid" fragment second. The page count comes from the titles
 * list rather than the fragment list, so the caller must pass a list with exactly two titles.
 */
package com.galmeto.kkai.setting.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import com.galmeto.kkai.setting.fragment.AIPosterAllFragment
import com.galmeto.kkai.setting.fragment.AIPosterPaidFragment

class AIPosterFragmentAdapter(fm: FragmentManager, list: ArrayList<String>?) :
    FragmentPagerAdapter(fm) {
    private var titles: ArrayList<String>? = null
    private var fragments = ArrayList<Fragment>()

    init {
        titles = list
        // 全部
        AIPosterAllFragment().also { fragments.add(it) }
        // 付费
        AIPosterPaidFragment().also { fragments.add(it) }
    }

    override fun getCount(): Int {
        // A null title list gives zero pages, even though both fragments exist.
        return titles?.size?:0
    }

    override fun getItem(position: Int): Fragment {
        return fragments[position]
    }

    override fun getPageTitle(position: Int): CharSequence {
        // Falls back to an empty title only when the list is null.
        return titles?.get(position) ?: ""
    }
}
