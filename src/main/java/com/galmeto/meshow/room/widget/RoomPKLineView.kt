/*
 * Displays a two-team PK bar: a timer, the team names and scores, and left and right segments
 * whose widths split the row in proportion to the scores. The layout is inflated and its child
 * views are looked up once at construction, so every setter writes straight into them. Countdown
 * seconds at or under ten are pushed to the optional Listener. The center line plays an SVGA asset
 * whose decoded drawable stays on the image view for reuse until resetCenterLine clears it.
 */
package com.galmeto.meshow.room.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import com.galmeto.kkcommon.Global
import com.galmeto.kkcommon.util.ResourceUtil
import com.galmeto.kkcommon.util.Util
import com.galmeto.meshow.room.R
import com.galmeto.meshow.room.struct.DateSongPKTeamInfo
import com.opensource.svgaplayer.SVGADrawable
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity

import java.net.MalformedURLException

import kotlin.math.abs

class RoomPKLineView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private lateinit var progressLine: ViewGroup
    private lateinit var pkLeftLine: ViewGroup
    private lateinit var pkTime: TextView
    private lateinit var pkLeftName: TextView
    private lateinit var pkLeftNum: TextView
    private lateinit var pkLeftLineView: View
    private lateinit var pkRightNum: TextView
    private lateinit var pkCenterLine: SVGAImageView
    /**
     * Receives countdown ticks from setPKTime; when null, the ticks are dropped.
     */
    var listener: Listener? = null
    private lateinit var pkRightLine: ViewGroup
    private lateinit var pkRightLineView: View
    private lateinit var pkRightName: TextView
    /**
     * Base minimum segment width, converted with Util.dpToPx2; updateProgressLines adds 7 for each
     * extra decimal digit of a score.
     */
    val LINE_MIN_WIDTH = 50

    init {
        // Inflating with this as root attaches the layout's children here, and initViews must run
        // after it because it looks up those children.
        inflate(context, R.layout.room_pk_line_view, this)
        initViews()
    }

    private fun initViews() {
        progressLine = findViewById(R.id.progress_line)
        pkCenterLine = findViewById(R.id.pk_center_line)
        pkTime = findViewById(R.id.pk_time)
        pkLeftLine = findViewById(R.id.pk_left_line)
        pkLeftLineView = findViewById(R.id.pk_left_line_view)
        pkLeftName = findViewById(R.id.pk_left_name)
        pkLeftNum = findViewById(R.id.pk_left_num)
        pkRightLine = findViewById(R.id.pk_right_line)
        pkRightLineView = findViewById(R.id.pk_right_line_view)
        pkRightName = findViewById(R.id.pk_right_name)
        pkRightNum = findViewById(R.id.pk_right_num)
    }

    /**
     * 停止中心线动画并清空图片
     */
    fun resetCenterLine() {
        // Dropping the drawable makes the next playCenterLine decode the asset again instead of
        // restarting the old animation.
        pkCenterLine.stopAnimation()
        pkCenterLine.setImageDrawable(null)
    }

    /**
     * Time is in milliseconds and the text always shows absolute whole seconds. The check uses the
     * signed value, so any negative time or one under 11000 ms notifies the listener: 9500 reports
     * 9 and -3000 reports 3, always with didPause false.
     */
    fun setPKTime(time: Long) {
        val time2 = abs(time)
        pkTime.text = Util.formatDurationHms(time2 / 1000)
        if (time / 1000 <= 10) {
            listener?.onCountdown((time2 / 1000).toInt(), false)
        }
    }

    /**
     * Takes the same millisecond input as setPKTime and prefixes the pk_punish_time string and a
     * space, but never notifies the listener.
     */
    fun setPkPunishTime(time: Long) {
        val time2 = abs(time)
        pkTime.text =
            ResourceUtil.getStringById(R.string.pk_punish_time) + " " + Util.formatDurationHms(time2 / 1000)
    }

    fun setPkNames(leftName: String?, rightName: String?) {
        pkLeftName.text = leftName
        pkRightName.text = rightName
    }

    /**
     * 更新 PK 进度条
     */
    fun updateProgressLines(leftTeamInfo: DateSongPKTeamInfo?, rightTeamInfo: DateSongPKTeamInfo?) {
        // The usable width is the screen width minus the start and end margins of both this view
        // and progressLine; both layoutParams must be MarginLayoutParams or the casts throw.
        var maxWidth = Global.screenWidth - (layoutParams as MarginLayoutParams).marginStart
        maxWidth -= (layoutParams as MarginLayoutParams).marginEnd
        maxWidth -= (progressLine.layoutParams as MarginLayoutParams).marginStart
        maxWidth -= (progressLine.layoutParams as MarginLayoutParams).marginEnd
        val leftLineParams = pkLeftLine.layoutParams
        val rightLineParams = pkRightLine.layoutParams

        if (leftTeamInfo != null && rightTeamInfo != null) {
            val lScore = leftTeamInfo.score
            val rScore = rightTeamInfo.score
            pkLeftNum.text = Util.formatNumber2(lScore)
            pkRightNum.text = Util.formatNumber2(rScore)
            // Left width is maxWidth*l/(l+r), computed as m*maxWidth/(1+m) with m=l/r. Scores 300
            // and 100 with maxWidth 1000 give m=3, left 750 and right 250, and the right always
            // takes the remainder.
            if (lScore > 0 && rScore > 0) {
                val multiply = (lScore * 1.0f) / (rScore * 1.0f)
                val width = multiply * maxWidth / (1 + multiply)
                leftLineParams.width = width.toInt()
                rightLineParams.width = maxWidth - leftLineParams.width

                // 宽度小于最小宽度时自动纠正宽度数据
                val leftMinWidth = Util.dpToPx2(
                    LINE_MIN_WIDTH + Math.log10(lScore.toDouble()).toInt() * 7
                )
                val rightMinWidth = Util.dpToPx2(
                    LINE_MIN_WIDTH + Math.log10(rScore.toDouble()).toInt() * 7
                )
                // The minimum grows by 7 per digit beyond the first: log10(300)=2.47 truncates to
                // 2, giving 64 before conversion, while scores 1 to 9 give 50. Only one side is
                // corrected and the left is checked first; after raising the left, the right is
                // not rechecked.
                if (leftLineParams.width < leftMinWidth) {
                    leftLineParams.width = leftMinWidth
                    rightLineParams.width = maxWidth - leftLineParams.width
                } else if (rightLineParams.width < rightMinWidth) {
                    rightLineParams.width = rightMinWidth
                    leftLineParams.width = maxWidth - rightLineParams.width
                }
            } else if (lScore == 0L && rScore > 0) {
                leftLineParams.width = Util.dpToPx2(LINE_MIN_WIDTH)
                rightLineParams.width = maxWidth - leftLineParams.width
            } else if (lScore > 0 && rScore == 0L) {
                rightLineParams.width = Util.dpToPx2(LINE_MIN_WIDTH)
                leftLineParams.width = maxWidth - rightLineParams.width
            } else {
                // Reached when both scores are zero or either is negative, giving an even split.
                leftLineParams.width = maxWidth / 2
                rightLineParams.width = maxWidth / 2
            }
        } else {
            // Missing team data gives an even split, and both scores are shown as a formatted
            // zero.
            leftLineParams.width = maxWidth / 2
            rightLineParams.width = maxWidth / 2
            pkLeftNum.text = Util.formatNumber2(0L)
            pkRightNum.text = Util.formatNumber2(0L)
        }
        // Reassigning the params is what requests a new layout with the changed widths.
        pkLeftLine.layoutParams = leftLineParams
        pkRightLine.layoutParams = rightLineParams
    }

    fun playCenterLine() {
        // Does nothing while already animating, so repeated calls don't restart playback.
        if (!pkCenterLine.isAnimating()) {
            if (pkCenterLine.drawable != null) {
                // 已有动画资源，直接播放
                pkCenterLine.startAnimation()
            } else {
                try {
                    // Decodes eh_pking.svga from assets; on completion the drawable is stored on
                    // pkCenterLine, so later calls take the direct-start branch above.
                    val parser = SVGAParser(context ?: return)
                    parser.decodeFromAssets("eh_pking.svga", object : SVGAParser.ParseCompletion {
                        override fun onComplete(videoItem: SVGAVideoEntity) {
                            val drawable = SVGADrawable(videoItem)
                            pkCenterLine.setImageDrawable(drawable)
                            pkCenterLine.startAnimation()
                        }

                        // A failed decode leaves the drawable null, so the next playCenterLine
                        // tries decoding again.
                        override fun onError() {
                        }
                    })
                } catch (e: MalformedURLException) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * Implemented by the host to react to the final countdown; timerCount is the whole seconds
     * remaining.
     */
    interface Listener {
        fun onCountdown(timerCount: Int, didPause: Boolean)
    }
}
