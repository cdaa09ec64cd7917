/*
 * Sizes and positions a center placeholder view in the vertical room layout. It keeps a requested
 * height and the latest size-change height, and the view's top margin always comes from
 * RoomCenterViewListener. Room-info changes, pause, release2 and destroy all reset both stored
 * values to zero, so a height must be set again after any of them.
 */
package com.galmeto.meshow.room.UI.vert.mgr

import android.view.View
import android.view.ViewGroup
import com.galmeto.kkcommon.struct.RoomInfo
import com.galmeto.meshow.room.R

class MeshowRoomCenterViewPHManager(view: View?, private var listener: RoomCenterViewListener) :
    BaseMeshowVertManager() {
    private val centerView: View? = view?.findViewById(R.id.center_view_placeholder)
    private var topMargin = 0
    private var height = 0
    override fun onRoomInfoChanged(profile: RoomInfo?) {
        topMargin = 0
        height = 0
    }

    /**
     * A height of zero or less is stored but not applied. The view is only changed when its
     * layoutParams are MarginLayoutParams.
     */
    fun setCenterViewHeight(height: Int) {
        this.height = height
        val params = centerView?.layoutParams as? ViewGroup.MarginLayoutParams
        if (params != null && this.height > 0) {
            params.height = this.height
            params.topMargin = listener.getTopMargin()
            centerView?.layoutParams = params
        }
    }

    override fun destroy() {
        super.destroy()
        topMargin = 0
        height = 0
    }

    /**
     * The height parameter shadows the field, so topMargin receives the new size height. The
     * placeholder then takes the larger of that and the requested height: with a requested 300 and
     * a new size of 500, params.height becomes 500.
     */
    override fun onSizeChanged(width: Int, height: Int) {
        super.onSizeChanged(width, height)
        this.topMargin = height
        val params = centerView?.layoutParams as? ViewGroup.MarginLayoutParams
        if (params != null) {
            params.height = Math.max(this.height, this.topMargin)
            params.topMargin = listener.getTopMargin()
        }
    }

    override fun release2() {
        super.release2()
        topMargin = 0
        height = 0
    }

    override fun pause() {
        super.pause()
        topMargin = 0
        height = 0
    }

    interface RoomCenterViewListener {
        fun getTopMargin(): Int
    }
}
