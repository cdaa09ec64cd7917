/*
 * Builds a full-width popup that lets the user pick one of two live types or cancel. getView
 * inflates the layout and bindViews wires the clicks. Call updateVisibility only after getView:
 * before that the lateinit views are unset and Kotlin throws UninitializedPropertyAccessException.
 * A pick only hands a fixed integer to the listener; the popup stays open.
 */
package com.galmeto.meshow.payee.iamactor

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.galmeto.kkbasiclib.pop.PopUtils
import com.galmeto.kkbasiclib.pop.RoomPopable
import com.galmeto.kkcommon.pop.newpop.RoomPopStack
import com.galmeto.kkcommon.util.setViewGone
import com.galmeto.meshow.R

/**
 * @suppress
 * 让用户主动选择演员身份下的直播类型的弹窗
 */

internal class PickActorLiveTypePop(
    private var context: Context?,
    private var stack: RoomPopStack?,
    private var listener: Listener?
) :
    RoomPopable {

    interface Listener {
        fun onLiveTypeSelected(liveType: Int)
    }

    private lateinit var normalRoom: View
    private lateinit var metaRoom: View
    private lateinit var cancel: View

    override fun getPosition(): Int {
        return 0
    }

    override fun getAnimStyle(): Int {
        return R.style.KKRoomPopupLoginAnimation
    }

    override fun getBackground(): Drawable? {
        return context?.resources?.getDrawable(android.R.color.transparent)
    }

    override fun getView(): View {
        val view = LayoutInflater.from(context).inflate(R.layout.kk_pick_actor_live_type_layout, null)
        bindViews(view)
        return view
    }

    /**
     * Assigns the lateinit views. This runs again on every getView call, so the handlers always
     * point at the newest inflated view.
     */
    fun bindViews(view: View) {
        normalRoom = view.findViewById(R.id.normal_room)
        metaRoom = view.findViewById(R.id.meta_room)
        cancel = view.findViewById(R.id.btn_cancel)

        // Reports 29 and leaves closing the popup to the listener; only cancel asks the stack to
        // dismiss.
        normalRoom.setOnClickListener {
            listener?.onLiveTypeSelected(29)
        }

        metaRoom.setOnClickListener {
            listener?.onLiveTypeSelected(40)
        }

        cancel.setOnClickListener {
            stack?.dismissCurrent()
        }
    }

    /**
     * Hides each option whose code is missing from liveTypes. For example, [29] hides the 40
     * option, and an empty list leaves only cancel.
     */
    fun updateVisibility(liveTypes: List<Int>) {
        metaRoom.setViewGone(!liveTypes.contains(40))
        normalRoom.setViewGone(!liveTypes.contains(29))

    }

    override fun isOutsideTouchable2(): Boolean = PopUtils.isAllowed(this)

    override fun getPriority(): Int = 0

    override fun getWidth(): Int = ViewGroup.LayoutParams.MATCH_PARENT

    override fun getHeight(): Int = ViewGroup.LayoutParams.WRAP_CONTENT

    override fun getTag(): String = ""

    override fun release() {
        // do nothing
    }

    override fun isShowing2(): Boolean = true

}
