/*
 * Describes a dimmed pop for a RoomPopStack. Tapping the root area or the cancel button asks the
 * stack to dismiss its current pop, while taps on the content view are consumed. The stack may be
 * null, and then both taps do nothing.
 */
package com.galmeto.meshow.fansgroup

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import com.galmeto.kkbasiclib.pop.PopUtils
import com.galmeto.kkbasiclib.pop.RoomPopable
import com.galmeto.kkcommon.pop.newpop.RoomPopStack
import com.galmeto.meshow.room.R

class ActorFansGroupIntimacyDayPop(
    private val context: Context,
    private val stack: RoomPopStack?
) :
    RoomPopable {

    override fun getPriority(): Int {
        return 0
    }

    override fun getView(): View {
        val view = LayoutInflater.from(context).inflate(R.layout.kk_actor_fans_group_intimacy_day_pop, null)
        // Taps on the root that land outside the content view reach this listener.
        view.findViewById<View>(R.id.root_view).setOnClickListener(::onCloseClick)
        // Makes the content clickable so taps on it don't reach the root and close the pop
        view.findViewById<View>(R.id.content_view).setOnClickListener(null)
        view.findViewById<View>(R.id.cancel_btn).setOnClickListener(::onCancelClick)
        return view
    }

    override fun getPosition(): Int {
        return 0
    }

    override fun getWidth(): Int {
        return -1
    }

    override fun getHeight(): Int {
        return -1
    }

    override fun getAnimStyle(): Int {
        return 0
    }

    override fun getBackground(): Drawable {
        // The background is built as a new drawable from a color resource on each call.
        return context.resources.getDrawable(R.color.kk_4d000000)
    }

    override fun release() {
    }

    override fun isShowing2(): Boolean {
        return true
    }

    override fun isOutsideTouchable2(): Boolean {
        return PopUtils.isAllowed(this)
    }

    override fun getTag(): String {
        return ""
    }

    private fun onCloseClick(view: View) {
        // The close and cancel handlers act the same way, through the same nullable stack.
        stack?.dismissCurrent()
    }

    private fun onCancelClick(view: View) {
        stack?.dismissCurrent()
    }

}
