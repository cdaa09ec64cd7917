/*
 * Shows a popup for managing one seat. getView inflates the layout and caches its child views
 * through initViews, and bindSeat then fills those views from a DateSeat. Because the cached views
 * are lateinit, getView must run before bindSeat. Taps are passed to dateCallBack. The cancel,
 * off-seat and mic actions also close the popup through popStack, while the card-info and
 * change-seat actions leave it open. The remaining overrides return fixed values: full width,
 * wrap-content height, priority and position 0, and an empty tag.
 */
package com.galmeto.meshow.room.UI.vert.mgr.pop

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import com.galmeto.kkbasiclib.pop.PopUtils
import com.galmeto.kkbasiclib.pop.RoomPopable
import com.galmeto.kkcommon.pop.newpop.RoomPopStack
import com.galmeto.kkcommon.struct.DateSeat
import com.galmeto.kkcommon.util.GlideUtil
import com.galmeto.kkcommon.util.ResourceUtil
import com.galmeto.meshow.room.R
import com.galmeto.meshow.room.UI.vert.mgr.date.IDateUICallBack

class RoomSeatManagerPop(private val context: Context?, private val popStack: RoomPopStack?, private val dateCallBack: IDateUICallBack?) : RoomPopable {

    /**
     * These fields are assigned only in initViews, so reading any of them before getView has run
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var cardInfoView: View
    private lateinit var avatarImage: ImageView
    private lateinit var offSeatView: TextView
    private lateinit var handleMicView: TextView
    private lateinit var changeSeatView: View
    private lateinit var cancelView: View

    override fun getBackground(): Drawable? {
        // Returns null when context is null; otherwise the popup window itself is transparent.
        return context?.resources?.getDrawable(android.R.color.transparent)
    }

    override fun getView(): View {
        // Throws NullPointerException when the popup was built with a null context. Because the
        // view is inflated without a parent, the root's XML layout params are not applied.
        val customView = LayoutInflater.from(context!!).inflate(R.layout.room_seat_manager_pop, null)
        initViews(customView)
        return customView
    }

    fun initViews(customView: View) {
        cardInfoView = customView.findViewById(R.id.check_card_info)
        avatarImage = customView.findViewById(R.id.card_avatar)
        offSeatView = customView.findViewById(R.id.off_seat)
        handleMicView = customView.findViewById(R.id.handle_mic)
        changeSeatView = customView.findViewById(R.id.change_seat)
        cancelView = customView.findViewById(R.id.kk_cancel)
        // Cancel only dismisses the popup and reports nothing to dateCallBack.
        cancelView.setOnClickListener { popStack?.dismissCurrent() }
    }

    override fun getAnimStyle(): Int {
        return R.style.RoomSeatManagerPopAnim
    }

    /**
     * The user flag decides whether the off-seat and mic rows appear, and a locked seat hides
     * change-seat. For example, user=true with a locked seat shows the off_seat_locked label and
     * hides change-seat. Each call replaces every listener, so rebinding points all clicks at the
     * new seat.
     */
    fun bindSeat(dateSeat: DateSeat, user: Boolean) {
        if (user) {
            offSeatView.text = if (dateSeat.isLocked) ResourceUtil.getStringById(R.string.off_seat_locked) else ResourceUtil.getStringById(R.string.off_seat)
            offSeatView.visibility = View.VISIBLE
            handleMicView.visibility = View.VISIBLE
        } else {
            offSeatView.visibility = View.GONE
            handleMicView.visibility = View.GONE
        }
        if (dateSeat.isLocked) {
            changeSeatView.visibility = View.GONE
        } else {
            changeSeatView.visibility = View.VISIBLE
        }
        // The seat's sex is passed in along with the portrait URL and is used to choose the
        // fallback image.
        GlideUtil.loadImageWithFallbackRes(dateSeat.sex, dateSeat.portraitUrl, avatarImage)
        cardInfoView.setOnClickListener { dateCallBack?.onUserClick(dateSeat.userId) }
        offSeatView.setOnClickListener {
            dateCallBack?.onSeatVacated(dateSeat)
            popStack?.dismissCurrent()
        }
        changeSeatView.setOnClickListener { dateCallBack?.onSeatUpdated(dateSeat) }
        // the mic button label depends on the seat's current mode
        if (dateSeat.mode == 1) {
            handleMicView.text = ResourceUtil.getStringById(R.string.handle_mic_mode_on)
        } else {
            // Any mode other than 1, including 0, selects the off label.
            handleMicView.text = ResourceUtil.getStringById(R.string.handle_mic_mode_off)
        }
        handleMicView.setOnClickListener {
            dateCallBack?.onSeatOccupied(dateSeat)
            popStack?.dismissCurrent()
        }
    }

    override fun isOutsideTouchable2(): Boolean {
        // Whether touches outside the popup are handled is left to PopUtils.isAllowed for this
        // instance.
        return PopUtils.isAllowed(this)
    }

    override fun isShowing2(): Boolean {
        return true
    }

    override fun getPriority(): Int {
        return 0
    }

    override fun getPosition(): Int {
        return 0
    }

    override fun getTag(): String {
        return ""
    }

    override fun getHeight(): Int {
        return WindowManager.LayoutParams.WRAP_CONTENT
    }

    override fun getWidth(): Int {
        return WindowManager.LayoutParams.MATCH_PARENT
    }

    /**
     * Does nothing, so the cached views and listeners stay referenced after release.
     */
    override fun release() {
    }

}
