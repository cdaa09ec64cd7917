/*
 * Bottom line for the meta date room, reusing the date-song bottom line with its own buttons and
 * icons. initToggleButton wires two clear-all buttons, and both forward to the listener's
 * onClearAll. The pia, normal-bottom and playback hooks are left empty, so the date-song versions
 * of those steps do not run here. Play control and mic-switch calls are thin wrappers over the
 * inherited song-button and checkSwitch methods.
 */
package com.galmeto.meshow.room.UI.vert.mgr

import android.content.Context
import android.view.View
import com.galmeto.kkcommon.pop.newpop.RoomPopStack
import com.galmeto.kkcommon.room.ICommonAction
import com.galmeto.kkcommon.util.setViewGone
import com.galmeto.meshow.room.R
import com.galmeto.meshow.room.UI.vert.mgr.date.MetaDateMsgRequest

class MetaDateBottomLineManager(
    context: Context?,
    parentView: View,
    action: ICommonAction?,
    private val listener: RoomListener.DateBottomLineClickListener?,
    stack: RoomPopStack?,
    private val request: MetaDateMsgRequest?
) : DateSongBottomLineManager(context, parentView, action, listener, stack, request) {

    private lateinit var clearAllBtn: View
    private lateinit var clearAllBtnInClear: View

    private fun onClearAllInClearClick(view: View) {
        listener?.onClearAll()
    }

    private fun onClearAllClick(view: View) {
        listener?.onClearAll()
    }

    /**
     * Only the button shown in the clear state is toggled; the plain clear-all button keeps its
     * visibility.
     */
    fun setClearAllVisible(visible: Boolean) {
        clearAllBtnInClear.setViewGone(!visible)
    }

    /**
     * Shows the line view and does nothing else.
     */
    override fun showBottomBar() {
        lineView.visibility = View.VISIBLE
    }

    /**
     * Both clear-all views must exist in parentView, or findViewById fails when assigning the
     * lateinit fields. The gift button's running animation is cleared before its image is swapped
     * to the meta gift icon.
     */
    override fun initToggleButton() {
        clearAllBtn = parentView.findViewById(R.id.clear_all)
        clearAllBtnInClear = parentView.findViewById(R.id.clear_all_btn_in_clear)
        clearAllBtn.setOnClickListener { view: View ->
            onClearAllClick(view)
        }
        clearAllBtnInClear.setOnClickListener { view: View ->
            onClearAllInClearClick(view)
        }
        giftButton.clearAnimation()
        giftButton.setImageResource(R.drawable.meta_date_gift_icon)
    }

    /** The host's play control is the song button of the song bottom line. */
    fun showPlayControl() = showSongImage()

    /**
     * Hides the song button that showPlayControl shows.
     */
    fun hidePlayControl() = hideSongButton()

    /** Switch 40 is the lock-seat switch of the room's right menu. */
    fun openConnectMic(type: Int) = checkSwitch(type, null)

    /**
     * Replaces the inherited icon button's image with the meta mic icon.
     */
    fun updateIcon() {
        iconButton.setImageResource(R.drawable.meta_date_mic_icon)
    }

    override fun showNormalBottom() {
    }

    override fun onStartPlayback() {
    }

    override fun hidePiaPop() {}

    override fun showPiaView() {}
}
