package com.galmeto.meshow.room.poplayout.control

import android.view.View

/**
 * One page of the gift wall reward panel; the panel's pager shows the view each page returns.
 */
interface BaseGiftWallRewardPage {
    fun getView(): View?
}
