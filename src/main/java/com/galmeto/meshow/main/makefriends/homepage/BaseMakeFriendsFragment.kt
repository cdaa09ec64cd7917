/*
 * Base for home-page tabs that the host can tell to reload their list and scroll back to the top.
 */
package com.galmeto.meshow.main.makefriends.homepage

import androidx.viewbinding.ViewBinding

import com.galmeto.meshow.main.makefriends.BaseFragment

abstract class BaseMakeFriendsFragment<T : ViewBinding>:BaseFragment<T>() {
    abstract fun refresh()
    abstract fun scrollToTop()
}
