package com.galmeto.meshow.room.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.galmeto.kkcommon.util.GlideUtil
import com.galmeto.kkcommon.util.Util
import com.galmeto.meshow.room.struct.RoomWarData
import com.galmeto.meshow.room.struct.RoomWarInfo

/**
 * Room war PK line: our room on the left (index 0) and the rival room on the right (index 1).
 * Each side shows the room poster and its pk value, and the two value bars share the width in
 * proportion to the values. A poster click selects that side, a bar click opens its help rank.
 */
class RoomWarPKLineView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    interface Listener {
        fun onItemSelected(seatIndex: Int)
        fun onShowRank(seatIndex: Int)
    }

    private var listener: Listener? = null
    private val myPoster = ImageView(context)
    private val rivalPoster = ImageView(context)
    private val myValue = TextView(context)
    private val rivalValue = TextView(context)

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        val posterSize = Util.dpToPx2(24f)
        myPoster.scaleType = ImageView.ScaleType.CENTER_CROP
        rivalPoster.scaleType = ImageView.ScaleType.CENTER_CROP
        setupBar(myValue, Color.parseColor("#FF4E79"), Gravity.START or Gravity.CENTER_VERTICAL)
        setupBar(rivalValue, Color.parseColor("#3D8BFF"), Gravity.END or Gravity.CENTER_VERTICAL)
        addView(myPoster, LayoutParams(posterSize, posterSize))
        addView(myValue, LayoutParams(0, LayoutParams.MATCH_PARENT, 1f))
        addView(rivalValue, LayoutParams(0, LayoutParams.MATCH_PARENT, 1f))
        addView(rivalPoster, LayoutParams(posterSize, posterSize))
        myPoster.setOnClickListener { listener?.onItemSelected(0) }
        rivalPoster.setOnClickListener { listener?.onItemSelected(1) }
        myValue.setOnClickListener { listener?.onShowRank(0) }
        rivalValue.setOnClickListener { listener?.onShowRank(1) }
        reset()
    }

    private fun setupBar(bar: TextView, color: Int, barGravity: Int) {
        bar.setBackgroundColor(color)
        bar.setTextColor(Color.WHITE)
        bar.textSize = 11f
        bar.gravity = barGravity
        val pad = Util.dpToPx2(6f)
        bar.setPadding(pad, 0, pad, 0)
        bar.maxLines = 1
    }

    fun setListener(listener: Listener?) {
        this.listener = listener
    }

    fun update(data: RoomWarData) {
        bindSide(data.myRoomWarInfo, myPoster, myValue)
        bindSide(data.rivalRoomWarInfo, rivalPoster, rivalValue)
        val mine = data.myRoomWarInfo?.pkValue ?: 0L
        val rival = data.rivalRoomWarInfo?.pkValue ?: 0L
        val total = mine + rival
        // Equal halves until there is a value; each side keeps at least 15% so its text fits.
        val myShare = if (total <= 0L) 0.5f else (mine.toFloat() / total).coerceIn(0.15f, 0.85f)
        setWeight(myValue, myShare)
        setWeight(rivalValue, 1f - myShare)
    }

    private fun bindSide(info: RoomWarInfo?, poster: ImageView, value: TextView) {
        if (info == null) {
            poster.setImageDrawable(null)
            value.text = "0"
            return
        }
        GlideUtil.loadUrlImage(info.poster, poster)
        value.text = Util.formatCount(info.pkValue)
    }

    private fun setWeight(bar: TextView, weight: Float) {
        val lp = bar.layoutParams as LayoutParams
        lp.weight = weight
        bar.layoutParams = lp
    }

    /** Back to the empty state: no posters, zero values, equal halves. */
    fun reset() {
        myPoster.setImageDrawable(null)
        rivalPoster.setImageDrawable(null)
        myValue.text = "0"
        rivalValue.text = "0"
        setWeight(myValue, 0.5f)
        setWeight(rivalValue, 0.5f)
    }

    fun release() {
        listener = null
        reset()
    }
}
