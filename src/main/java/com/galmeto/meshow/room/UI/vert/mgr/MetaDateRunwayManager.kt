/*
 * Applies two base-class settings at construction, turning news off and reversing the order, with
 * no other changes.
 */
package com.galmeto.meshow.room.UI.vert.mgr

import android.content.Context
import android.view.View

class MetaDateRunwayManager(context: Context?, slot: View?, memId: Long?, mid: Int, listener: RoomListener.RoomRankListener?) : RunwayManager(context, slot, memId, mid, listener) {

    init {
        setNewsEnabled(false)
        setReversed(true)
    }

}
