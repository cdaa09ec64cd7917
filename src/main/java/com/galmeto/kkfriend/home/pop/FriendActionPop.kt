/*
 * Popup that offers delete and cancel actions for a friend, spanning full width with wrap-content
 * height on the shared popup base. getView inflates the layout and wires both buttons, so the
 * lateinit views exist only after it has run. A tap on delete forwards the click to the listener
 * given through setActionListener and then dismisses the popup, while cancel only dismisses it.
 */
package com.galmeto.kkfriend.home.pop

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout

import androidx.core.content.res.ResourcesCompat

import com.galmeto.kkcommon.pop.RoomPopableWithWindow
import com.galmeto.kkfriend.R

class FriendActionPop(private var context: Context?) : RoomPopableWithWindow() {

    private lateinit var deleteView: View
    private lateinit var cancelView: View

    /**
     * Read only at the moment of a delete tap, so it can be set any time before that.
     */
    private var actionListener: View.OnClickListener?= null
    private fun bindViews(view: View) {
        deleteView = view.findViewById(R.id.delete_friend)
        cancelView = view.findViewById(R.id.cancel)

        deleteView.setOnClickListener {
            onDeleteClick(it)
        }

        cancelView.setOnClickListener {
            onCancelClick(it)
        }
    }

    /**
     * The listener runs before dismissal; if no listener is set, the tap just closes the popup.
     */
    private fun onDeleteClick(view: View) {
        actionListener?.onClick(view)
        popWindow?.dismiss()
    }

    private fun onCancelClick(view:View) {
        popWindow?.dismiss()

    }

    override fun getAnimStyle(): Int {
        return R.style.friend_action_pop_anim
    }

    /**
     * Gives no background while no context is held.
     */
    override fun getBackground(): Drawable? {
        return context?.resources?.let {
            ResourcesCompat.getDrawable(it, R.color.friend_action_pop_bg, null)
        }
    }

    override fun getPriority(): Int {
        return 0
    }

    override fun getTag(): String {
        return ""
    }

    override fun getHeight(): Int {
        return LinearLayout.LayoutParams.WRAP_CONTENT
    }

    override fun getWidth(): Int {
        return LinearLayout.LayoutParams.MATCH_PARENT
    }

    override fun getPosition(): Int {
        return 0
    }

    /**
     * Each call inflates a fresh view and rebinds the click handlers to it.
     */
    override fun getView(): View {
        val view = LayoutInflater.from(context).inflate(R.layout.friend_action_pop, null)
        bindViews(view)
        return view
    }

    override fun isShowing2(): Boolean {
       return true
    }

    fun setActionListener(listener: View.OnClickListener?) {
      actionListener = listener
    }

}
