/*
 * Backs a pager with a single AICollectionFragment page, created once in init, and takes page
 * titles from the passed list by page position.
 */
package com.galmeto.kkai.album.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.galmeto.kkai.album.fragment.AICollectionFragment

/**
 * 功能 ：AI 作品合集
 */
class AIAlbumFragmentAdapter(fm: FragmentManager,titles: ArrayList<String>?) :
    FragmentPagerAdapter(fm) {

    private val fragments: ArrayList<Fragment> = ArrayList()
    private var titles: ArrayList<String>? = titles

    init {
        fragments.add(AICollectionFragment())
    }

    override fun getCount(): Int {
        return fragments.size
    }

    override fun getItem(position: Int): Fragment {
        return fragments[position]
    }

    override fun getPageTitle(position: Int): CharSequence {
        // A null title list gives an empty title, and a list shorter than the page count makes get
        // throw.
        return titles?.get(position) ?: ""
    }
}
