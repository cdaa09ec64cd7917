/*
 * Computes screen positions for seats in the meta date room so that gifts and emoji can be placed
 * against them. Outside trick mode every seat shares one x near the right edge and is stacked by
 * seat type on y. In trick mode unlocked seats are spread across ninths of the screen width. The
 * layout constants are dp values converted once, in the companion.
 */
package com.galmeto.meshow.room.UI.vert.mgr

import android.content.Context
import android.view.View
import com.galmeto.kkcommon.Global
import com.galmeto.kkcommon.struct.DateSeat
import com.galmeto.kkcommon.util.Util
import com.galmeto.meshow.room.R
import com.galmeto.meshow.room.UI.vert.mgr.date.MetaPkUtil

class MetaDateGiftPlayControl(context: Context?, view: View) : DateSongGiftPlayControl(context, view) {
    private val trickContainer: View = view.findViewById(R.id.trick_container)

    /**
     * The emoji center offset is the same right-edge x that calcSeatX uses by default.
     */
    override fun setSeatSize(seatSize: Int, isVert: Boolean) {
        super.setSeatSize(seatSize, isVert)
        seatEmojiSize = seatSize
        seatEmojiCenterOffset = Global.screenWidth - seatWidth + seatMargin + seatHeight / 2
    }

    /**
     * In trick mode the mapped seat type picks a slot center, skipping one slot after type 3. With
     * a screen width of 1080 the slot is 120: type 2 gives 2.5 × 120 = 300, and type 4 gives 5.5 ×
     * 120 = 660. Locked seats and null seats keep the right-edge x.
     */
    override fun calcSeatX(seat: DateSeat?, isTrickMode: Boolean, isVertLayout: Boolean): Int {
        var x = Global.screenWidth - seatWidth + seatMargin + seatHeight / 2
        if (isTrickMode && seat != null) {
            if (seat.isLocked) return x

            val seatType = MetaPkUtil.mapPkType(seat.seatType)
            val index = seatType.toDouble() + if (seatType <= 3) 0.5 else 1.5
            x = (screenSlot * index).toInt()
        }

        return x
    }

    /**
     * A locked seat sits just below the top, pushed further down by the trick container in trick
     * mode. Unlocked trick seats share a single row. Otherwise seat type N sits 49dp + N×49dp +
     * 5dp + 17.5dp from the top.
     */
    override fun calcSeatY(seat: DateSeat?, isTrickMode: Boolean, isVertLayout: Boolean): Int {
        if (seat == null) return 0

        if (seat.isLocked) return seatHeight / 2 + Util.dpToPx2(5f) + if (isTrickMode) Util.dpToPx2(3f) + trickContainer.height else 0

        if (isTrickMode) return trickHeight / 2 + Util.dpToPx2(20f)

        return seatBaseOffset + seatStep * seat.seatType + Util.dpToPx2(5f) + seatHeight / 2
    }

    override fun showSeatEmoji(seat: DateSeat?, x: Int, y: Int, isTrickMode: Boolean, isVertLayout: Boolean) {
    }

    override fun playGiftAnimation(
        fromSeat: DateSeat?,
        toSeat: DateSeat?,
        fromY: Int,
        toY: Int,
        time: Int,
        isTrickMode: Boolean,
        isVertLayout: Boolean
    ) {
    }

    /**
     * These values, including screenSlot, read Global.screenWidth once when the class is first
     * used, so later width changes are not reflected.
     */
    companion object {
        private val seatWidth = Util.dpToPx2(60f)
        private val seatHeight = Util.dpToPx2(35f)
        private val seatMargin = Util.dpToPx2(10f)
        private val seatStep = Util.dpToPx2(49f)
        private val seatBaseOffset = Util.dpToPx2(49f)

        private val screenSlot: Int = Global.screenWidth / 9

        private val trickHeight = Util.dpToPx2(40f)
    }
}
