/*
 * Describes a small 100 by 44 dp pop with one exit action for a fans-club row. setActorId stores
 * the id to act on, and the exit tap passes that stored id to the callback. The id must therefore
 * be set before the tap, or the callback receives 0. The pop itself never dismisses anything.
 */
package com.galmeto.meshow.fansgroup

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import com.galmeto.kkbasiclib.pop.PopUtils
import com.galmeto.kkbasiclib.pop.RoomPopable
import com.galmeto.kkcommon.util.Util
import com.galmeto.meshow.R

class FansGroupItemMorePop(private val context: Context, private val callback: ItemClickCallback?) :
    RoomPopable {

    private var actorId = 0L

    override fun getTag(): String {
        return "FansGroupItemMorePop"
    }

    override fun getPriority(): Int {
        return 0
    }

    override fun getView(): View {
        val view = LayoutInflater.from(context).inflate(R.layout.kk_fans_group_item_more_pop, null)
        // A lambda forwards the tap to onExitClick. The callback may be null, and then the tap
        // does nothing.
        view.findViewById<View>(R.id.exit_fans_club).setOnClickListener { onExitClick(it) }
        return view
    }

    override fun getPosition(): Int {
        return 0
    }

    override fun getWidth(): Int {
        return Util.dpToPx2(100f)
    }

    override fun getHeight(): Int {
        return Util.dpToPx2(44f)
    }

    override fun getAnimStyle(): Int {
        return 0
    }

    override fun getBackground(): Drawable? {
        return null
    }

    override fun release() {

    }

    override fun isShowing2(): Boolean {
        return true
    }

    override fun isOutsideTouchable2(): Boolean {
        return PopUtils.isAllowed(this)
    }

    fun setActorId(actorId: Long) {
        this.actorId = actorId
    }

    private fun onExitClick(view: View) {
        // The id sent is the one from the latest setActorId call, not one captured when the view
        // was made.
        callback?.onExit(this.actorId)
    }

    interface ItemClickCallback {
        fun onExit(actorId: Long)
    }

}
