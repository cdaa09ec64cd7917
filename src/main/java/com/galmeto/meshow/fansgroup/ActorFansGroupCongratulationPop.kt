/*
 * Describes a congratulation pop for a RoomPopStack. getView inflates the layout and wires its
 * close button, and the close button asks the stack given at construction to dismiss its current
 * pop. The other getters return fixed values, apart from the height, which is converted from 341
 * dp on every call.
 */
package com.galmeto.meshow.fansgroup

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import com.galmeto.kkbasiclib.pop.PopUtils
import com.galmeto.kkbasiclib.pop.RoomPopable
import com.galmeto.kkcommon.pop.newpop.RoomPopStack
import com.galmeto.kkcommon.util.Util
import com.galmeto.meshow.room.R

class ActorFansGroupCongratulationPop(
    private val context: Context,
    private val roomPoper: RoomPopStack
) :
    RoomPopable {

    override fun getPriority(): Int {
        return 0
    }

    override fun getView(): View {
        val view = LayoutInflater.from(context).inflate(R.layout.kk_actor_fans_group_congratulation_pop, null)
        // Each getView call makes a new view and listener, and nothing keeps them, so release has
        // nothing to free.
        view.findViewById<View>(R.id.close_btn).setOnClickListener(::onCloseClick)
        return view
    }

    override fun getPosition(): Int {
        return 0
    }

    override fun getWidth(): Int {
        return -1
    }

    override fun getHeight(): Int {
        return Util.dpToPx2(341f)
    }

    override fun getAnimStyle(): Int {
        return 0
    }

    /**
     * The color resource is turned into a new drawable on each call, giving the pop a transparent
     * fill.
     */
    override fun getBackground(): Drawable {
        return context.resources.getDrawable(R.color.transparent)
    }

    override fun release() {
    }

    override fun isShowing2(): Boolean {
        return false
    }

    override fun isOutsideTouchable2(): Boolean {
        return PopUtils.isAllowed(this)
    }

    override fun getTag(): String {
        return ""
    }

    private fun onCloseClick(view: View) {
        roomPoper.dismissCurrent()
    }

}
