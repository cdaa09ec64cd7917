/*
 * Abstract click listener built on GuideListener around a RoomListener.OnTopLineClickListener,
 * leaving the top-line click handler to subclasses.
 */
package com.galmeto.meshow.room.UI.vert.mgr

import android.view.View
import com.galmeto.meshow.room.GuideListener

abstract class DateTopLineClickListener(listener: RoomListener.OnTopLineClickListener) : GuideListener(listener) {
    abstract fun onTopLineClick(view: View?)
}
