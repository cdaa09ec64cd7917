/*
 * Drives a row of four CP group cells in a room layout by showing or hiding the container and
 * icon, setting outer margins and binding seat data into per-pair view holders. show() computes
 * the margins and then calls bindSeats, which resets every holder, flags each adjacent seat pair
 * as a CP when both seats hold a nonzero userId, and binds each seat into the holder at position /
 * 2. A click on a cell opens one shared switch pop, created lazily, but only for the host or the
 * user whose id equals userId. userId should therefore be set before cells are clicked.
 */
package com.galmeto.meshow.room.UI.vert.mgr.date

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.galmeto.kkcommon.CommonSetting
import com.galmeto.kkcommon.Global
import com.galmeto.kkcommon.pop.newpop.RoomPopStack
import com.galmeto.kkcommon.struct.CpPlaySeat
import com.galmeto.kkcommon.struct.DateSeat
import com.galmeto.kkcommon.util.GlideUtil
import com.galmeto.kkcommon.util.ResourceUtil
import com.galmeto.kkcommon.util.Util
import com.galmeto.kkcommon.util.setViewGone
import com.galmeto.meshow.room.R
import com.galmeto.meshow.room.poplayout.DateSongTrickCPSwitchPop

class DateCPUIControl(var context: Context?, var stack: RoomPopStack?, rootView: View) {

    private val container: View = rootView.findViewById(R.id.cp_container)
    private val icon: View = rootView.findViewById(R.id.cp_icon_iv)
    /**
     * Compared with the current user's id in the click handler and passed on to the pop; 0 until
     * assigned.
     */
    var userId: Long = 0
    private val holders: List<CpGroupViewHolder>
    /**
     * Created on the first permitted click and reused afterwards.
     */
    private var switchPop: DateSongTrickCPSwitchPop? = null

    init {
        val cp1 = container.findViewById<View>(R.id.cp_group_one)
        val cp2 = container.findViewById<View>(R.id.cp_group_two)
        val cp3 = container.findViewById<View>(R.id.cp_group_three)
        val cp4 = container.findViewById<View>(R.id.cp_group_four)

        holders = listOf(
            CpGroupViewHolder(cp1),
            CpGroupViewHolder(cp2),
            CpGroupViewHolder(cp3),
            CpGroupViewHolder(cp4)
        )
    }

    /**
     * Zeroes the same margins that show() sets: left on cells one and three, right on cells two
     * and four.
     */
    fun hide() {
        icon.visibility = View.GONE
        container.visibility = View.GONE
        (holders[0].view.layoutParams as? ViewGroup.MarginLayoutParams)?.leftMargin = 0
        (holders[1].view.layoutParams as? ViewGroup.MarginLayoutParams)?.rightMargin = 0
        (holders[2].view.layoutParams as? ViewGroup.MarginLayoutParams)?.leftMargin = 0
        (holders[3].view.layoutParams as? ViewGroup.MarginLayoutParams)?.rightMargin = 0
    }

    fun show(cpPlaySeats: ArrayList<CpPlaySeat>) {
        icon.visibility = View.VISIBLE
        container.visibility = View.VISIBLE

        // Uses integer division: for a 1080 px width and a 200 px seat, (1080 - (270 - 200) * 4) /
        // 4 = 200, then 32 dp in pixels is subtracted. When the width divides evenly by 4, this
        // reduces to the seat size.
        val margin = (Global.screenWidth - (Global.screenWidth / 4 - DateSeat.getDefaultSeatSize()) * 4) / 4 - Util.dpToPx2(32F)
        (holders[0].view.layoutParams as? ViewGroup.MarginLayoutParams)?.leftMargin = margin
        (holders[1].view.layoutParams as? ViewGroup.MarginLayoutParams)?.rightMargin = margin
        (holders[2].view.layoutParams as? ViewGroup.MarginLayoutParams)?.leftMargin = margin
        (holders[3].view.layoutParams as? ViewGroup.MarginLayoutParams)?.rightMargin = margin

        bindSeats(cpPlaySeats)
    }

    /**
     * A null list only resets the holders, so every cell shows its default hidden state.
     */
    fun bindSeats(list: List<CpPlaySeat>?) {
        holders.forEach {
            it.reset()
        }

        // Seats are paired (0,1), (2,3), ...; a pair has a CP only if both seats are taken
        list?.forEachIndexed { index, item ->
            if (index % 2 == 1) {
                // Pairs follow list order, not position, and the flag is written into the items
                // themselves. With an odd count, the last item is never paired and keeps whatever
                // hasCp it already had.
                val groupItem1 = list[index - 1]
                val groupItem2 = item
                val hasCp = groupItem1.userId != 0L && groupItem2.userId != 0L
                groupItem1.hasCp = hasCp
                groupItem2.hasCp = hasCp
            }
        }

        // Positions 0–7 map to holders 0–3, two seats per holder. The second seat of a pair
        // overwrites the holder's icons, text and listener.
        list?.forEach { item ->
            holders[item.position / 2].bind(item)
        }
    }

    /**
     * Only ranks 1 to 6 have a drawable. Any other rank returns null, which clears the position
     * icon.
     */
    private fun getRankDrawable(r: Int): Drawable? {
        return if (r in 1..6) {
            ResourceUtil.getDrawableByName("kk_cp_group_$r")
        } else {
            null
        }
    }


    inner class CpGroupViewHolder(val view: View) {
        private val container = view

        private val loveIcon: ImageView = container.findViewById(R.id.cp_group_love_icon)
        private val loveLayer: ImageView = container.findViewById(R.id.cp_group_love_layer)
        private val positionIcon: ImageView = container.findViewById(R.id.cp_group_position)

        private val charmLayout: View = container.findViewById(R.id.cp_group_charm_rl)
        private val charmIcon: View = container.findViewById(R.id.charm_iv)
        private val charmText: TextView = container.findViewById(R.id.charm_tv)

        /**
         * Restores the default love image and hidden-charm text and removes any click handler left
         * by a previous bind.
         */
        fun reset() {
            Glide.with(view.context).load(R.drawable.kk_cp_group_love_default).into(loveIcon)
            loveLayer.setImageDrawable(null)
            charmIcon.setViewGone(true)
            charmText.text = ResourceUtil.getStringById(R.string.kk_cp_charm_hidden)
            positionIcon.setImageDrawable(null)
            container.setOnClickListener(null)
        }

        fun bind(item: CpPlaySeat) {
            // Without a CP, a shown value and a heart-beat URL, the default image from reset()
            // stays.
            if (item.hasCp && item.show && !TextUtils.isEmpty(item.appHeartBeatImgUrl)) {
                GlideUtil.loadUrlImage(item.appHeartBeatImgUrl, loveIcon)
            }
            if (item.hasCp && item.show) {
                GlideUtil.loadUrlImage(item.appAvatarFrameTitleImgUrl, loveLayer)
            }

            positionIcon.setImageDrawable(getRankDrawable(item.ranking))
            // The charm icon is hidden whenever the value is not shown, and the text falls back to
            // the hidden-charm string.
            charmIcon.setViewGone(!item.show)
            charmText.text =
                if (item.show) Util.formatCountCompact(item.heartBeatValue) else ResourceUtil.getStringById(
                    R.string.kk_cp_charm_hidden
                )

            // Replaced on every bind, so it acts on the latest item bound to this cell.
            container.setOnClickListener {
                // Only the host or the user matching userId may switch the CP display
                if (HostModel.isSelfHost() || userId == CommonSetting.getInstance().getUserId()) {
                    if (switchPop == null) {
                        switchPop = DateSongTrickCPSwitchPop(context,stack)
                    }
                    // The pop is pushed onto the stack first, then given this group's number, show
                    // flag and userId, then anchored to the bottom.
                    stack?.setStackOptions(true, false)?.show(switchPop!!)
                    switchPop?.setCpState(item.groupNo, item.show, userId)
                    stack?.showAtGravityOnly(Gravity.BOTTOM)
                }
            }
        }
    }
}
