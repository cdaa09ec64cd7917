/*
 * Drives the room-war PK overlay: a PK line view, a result panel with an SVGA animation and a
 * 60-second close countdown, and a help-rank popup created on first use. Help ranks are split into
 * own-room and rival lists by comparing each rank's roomId with the stored roomId, kept sorted and
 * pushed to the popup. The paused flag blocks showPkLine and showResultView, while stage and
 * resultShown record what resume must bring back. release stops the countdown and the animation
 * and notifies the listener.
 */
package com.galmeto.meshow.room.UI.vert.mgr.date

import android.content.Context
import android.os.CountDownTimer
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.galmeto.kkcommon.pop.newpop.RoomPopStack
import com.galmeto.kkcommon.util.GlideUtil
import com.galmeto.kkcommon.util.Util
import com.galmeto.meshow.room.R
import com.galmeto.meshow.room.poplayout.DateSongRoomWarRankPop
import com.galmeto.meshow.room.struct.RoomWarData
import com.galmeto.meshow.room.struct.RoomWarHelpRank
import com.galmeto.meshow.room.struct.RoomWarResult
import com.galmeto.meshow.room.widget.RoomWarPKLineView
import com.opensource.svgaplayer.SVGACallback
import com.opensource.svgaplayer.SVGADrawable
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import java.util.ArrayList

class DateRoomWarPKUIControl(
    private var context: Context?, rootView: View, private var roomId: Long,
    private var popStack: RoomPopStack?,
) {

    companion object {
        // PK中
        private const val STAGE_IN_PK = 3
    }

    private val pkLineView: RoomWarPKLineView
    private val resultView: View
    private val resultIcon: ImageView
    private val resultAvatar: ImageView
    private val resultNickName: TextView
    private val resultPkValue: TextView
    private val resultCloseTime: TextView
    private val resultSvg: SVGAImageView

    private var rankPop: DateSongRoomWarRankPop? = null
    /**
     * Non-null only while a result countdown runs; closeResult cancels it and sets it back to
     * null.
     */
    private var timer: CountDownTimer? = null
    /**
     * Ranks whose roomId equals roomId; rivalHelpRanks holds all others. Both stay null until the
     * first updateHelpRank or an updateRoomWarData call with updateRanks set.
     */
    private var myHelpRanks: ArrayList<RoomWarHelpRank>? = null
    private var rivalHelpRanks: ArrayList<RoomWarHelpRank>? = null

    /**
     * Receives the user clicks made inside the rank popup.
     */
    var callback: IDateUICallBack? = null

    /**
     * While true, showPkLine and showResultView do nothing, so data arriving during a pause
     * updates the views without revealing them.
     */
    private var paused: Boolean = false

    /**
     * 当前 UI 阶段，由外部设置
     * 在 PK 阶段显示 pkLineView
     */
    var stage: Int = 0

    init {
        pkLineView = rootView.findViewById(R.id.room_war_pk_line)
        pkLineView.setListener(object : RoomWarPKLineView.Listener {
            override fun onItemSelected(seatIndex: Int) {
                // The listener is read when the seat is tapped, so a setListener call made after
                // construction still takes effect.
                listener?.onSeatSelected(seatIndex)
            }

            override fun onShowRank(seatIndex: Int) {
                // Passes the lists as they stand at the moment of the tap.
                showRankPop(seatIndex, myHelpRanks, rivalHelpRanks)
            }
        })

        resultView = rootView.findViewById(R.id.room_war_result)
        resultIcon = rootView.findViewById(R.id.room_war_result_icon)
        resultAvatar = rootView.findViewById(R.id.room_war_result_avatar)
        resultNickName = rootView.findViewById(R.id.room_war_result_nick_name)
        resultPkValue = rootView.findViewById(R.id.room_war_result_pk_value)
        resultCloseTime = rootView.findViewById(R.id.room_war_result_close_time)
        resultSvg = rootView.findViewById(R.id.room_war_result_sv)
        resultSvg.setCallback(object : SVGACallback {
            override fun onFinished() {
                resultSvg.visibility = View.GONE
            }

            override fun onPause() {
            }

            override fun onRepeat() {
            }

            override fun onStep(index: Int, percentage: Double) {
                // onComplete starts the animation at alpha 0, so frames 0 and 1 stay transparent
                // and the animation becomes visible from frame 2 on.
                if (index >= 2) {
                    resultSvg.alpha = 1.0f
                }
            }

        })
    }

    /**
     * onClosed is called from reset, showResult and release; onSeatSelected comes from taps on the
     * PK line.
     */
    interface Listener {
        fun onSeatSelected(seatIndex: Int)
        fun onClosed()
    }

    private var listener: Listener? = null

    fun setListener(listener: Listener?) {
        this.listener = listener
    }

    fun getListener(): Listener? {
        return listener
    }

    /**
     * Changes which incoming ranks count as own-room ranks. A rankPop that already exists keeps
     * the roomId it was built with.
     */
    fun setRoomId(roomId: Long) {
        this.roomId = roomId
    }

    /**
     * 显示排行榜 Pop
     */
    private fun showRankPop(
        seatIndex: Int,
        myHelpRanks: ArrayList<RoomWarHelpRank>?, rivalHelpRanks: ArrayList<RoomWarHelpRank>?,
    ) {
        // The popup is built once and reused by later calls.
        if (rankPop == null) {
            rankPop = DateSongRoomWarRankPop(context, roomId, popStack, object : DateSongRoomWarRankPop.Listener {
                override fun onUserClick(userId: Long) {
                    callback?.onUserClick(userId)
                }
            })
        }

        popStack?.setStackOptions(true, false)?.show(rankPop!!)
        // Data is set after the popup is shown, and this is the only call that passes the tapped
        // seat index.
        rankPop?.setRankData(myHelpRanks, rivalHelpRanks, seatIndex)
        popStack?.showAtGravityOnly(Gravity.BOTTOM)

    }

    /**
     * True from showResult until closeResult. A pause does not clear it, so resume can show the
     * panel again.
     */
    private var resultShown: Boolean = false

    /**
     * 显示结果视图
     */
    private fun showResultView() {
        // A paused showResult still sets resultShown, so the panel appears on resume instead.
        if (paused) {
            return
        }
        resultView.visibility = View.VISIBLE
    }

    /**
     * 隐藏结果视图
     */
    private fun hideResultView() {
        // 不设置 gone，使隐藏时能保留布局空间
        resultView.visibility = View.INVISIBLE
    }

    /**
     * 暂停
     */
    fun pause(viewListenerStatus: Int) {
        paused = true
        if (stage == STAGE_IN_PK) {
            // INVISIBLE keeps the layout space, unlike hidePkLine, which uses GONE.
            pkLineView.visibility = View.INVISIBLE
        }
        if (resultShown) {
            hideResultView()
        }
    }


    fun closeResult() {
        // Only the panel and the countdown are handled here; the SVGA view is stopped by the close
        // click and by release.
        timer?.cancel()
        timer = null
        resultShown = false
        hideResultView()
    }


    /**
     * 恢复
     */
    fun resume() {
        paused = false
        // 恢复在PK阶段的PK数据展示
        if (stage == STAGE_IN_PK) {
            showPkLine()
        }
        if (resultShown) {
            showResultView()
        }
    }

    /**
     * 重置
     */
    fun reset() {
        // Clears the rank lists, but the result panel and the data already in the popup are left
        // as they are.
        pkLineView.reset()
        myHelpRanks = null
        rivalHelpRanks = null
        listener?.onClosed()
    }

    /**
     * 更新助力排行榜
     */
    fun updateHelpRank(rank: RoomWarHelpRank?) {
        // A null rank is ignored.
        rank?.let {
            if (it.roomId == roomId) {
                if (myHelpRanks == null) {
                    myHelpRanks = ArrayList()
                }
                // indexOf uses RoomWarHelpRank equality, so an equal existing entry is replaced.
                // For example, with [A, B] and an update B' equal to B, B is removed, B' is
                // appended, and sort reorders the list by the type's natural ordering.
                var index = myHelpRanks?.indexOf(it)
                if (index != null && index != -1) {
                    myHelpRanks?.removeAt(index)
                }
                myHelpRanks?.add(it)
                myHelpRanks?.let { ArrayList ->
                    ArrayList.sort()
                }
            } else {
                if (rivalHelpRanks == null) {
                    rivalHelpRanks = ArrayList()
                }
                var index = rivalHelpRanks?.indexOf(it)
                if (index != null && index != -1) {
                    rivalHelpRanks?.removeAt(index)
                }
                rivalHelpRanks?.add(it)
                rivalHelpRanks?.let { ArrayList ->
                    ArrayList.sort()
                }
            }
            // Refreshes an open popup without a seat index.
            rankPop?.setRankData(myHelpRanks, rivalHelpRanks)
        }
    }

    /**
     * 是否已显示结果
     */
    fun isResultShown(): Boolean {
        return resultShown
    }

    /**
     * 更新房间战PK数据
     *
     * @param updateRanks 是否同时更新助力排行榜
     */
    fun updateRoomWarData(roomWarData: RoomWarData, updateRanks: Boolean) {
        if (updateRanks) {
            // When updateRanks is false, the lists built up by updateHelpRank are kept; otherwise
            // they are replaced and may become null.
            myHelpRanks = roomWarData.myRoomWarInfo?.helpRank
            rivalHelpRanks = roomWarData.rivalRoomWarInfo?.helpRank
        }

        if (roomWarData.hasRoomWarInfo()) {
            // The update is applied even while paused, so the data is current when resume shows
            // the line.
            showPkLine()
            pkLineView.update(roomWarData)
        } else {
            hidePkLine()
        }
    }

    /**
     * 显示 PK 数据展示
     */
    fun showPkLine() {
        if (paused) {
            return
        }
        pkLineView.visibility = View.VISIBLE
    }

    /**
     * 隐藏 PK 数据展示
     */
    fun hidePkLine() {
        pkLineView.visibility = View.GONE
    }

    /**
     * 展示房间战结果
     */
    fun showResult(result: RoomWarResult?) {
        // The listener is told it is closed even when result is null.
        listener?.onClosed()
        result?.let {
            showResultView()

            val svgaAssetName: String
            // Any value other than 0 or 1 takes the third branch. The icon and the SVGA asset are
            // always chosen together.
            when (it.pkResult) {
                0 -> { // fail
                    resultIcon.setImageResource(R.drawable.kk_date_song_room_war_result_f)
                    svgaAssetName = "kk_date_song_room_war_result_f.svga"
                }

                1 -> { // win
                    resultIcon.setImageResource(R.drawable.kk_date_song_room_war_result_w)
                    svgaAssetName = "kk_date_song_room_war_result_w.svga"
                }

                else -> { // equal
                    resultIcon.setImageResource(R.drawable.kk_date_song_room_war_result_e)
                    svgaAssetName = "kk_date_song_room_war_result_e.svga"
                }

            }

            if (svgaParser == null) {
                // With a null context no parser is made; the animation is skipped, but the text,
                // avatar and countdown are still filled in.
                svgaParser = context?.let { ctx -> SVGAParser(ctx) }
            }

            svgaParser?.let { parser ->
                parser.decodeFromAssets(
                    svgaAssetName, object : SVGAParser.ParseCompletion {
                        override fun onComplete(videoItem: SVGAVideoEntity) {
                            val drawable = SVGADrawable(videoItem)
                            resultSvg.setImageDrawable(drawable)
                            // Alpha starts at 0 and onStep raises it from frame 2, which avoids a
                            // flash of the first frames.
                            resultSvg.alpha = 0.0f
                            resultSvg.visibility = View.VISIBLE
                            resultSvg.startAnimation()
                        }

                        override fun onError() {
                        }
                    }
                )
            }

            GlideUtil.loadImageWithFallbackRes(it.gender, it.poster, resultAvatar)
            resultNickName.text = it.nickName
            resultPkValue.text = Util.formatNumber2(it.pkValue)
            // Set by hand because the first onTick only arrives after the timer starts.
            resultCloseTime.text = "关闭（60s）"

            // Cancelling the previous timer stops a countdown from an earlier result from closing
            // this one.
            timer?.cancel()
            // Counts down 60000 ms in 1000 ms steps. The label uses integer division, so 59400 ms
            // shows as 59s. onFinish only closes the panel, and the SVGA hides itself when its
            // animation finishes.
            timer = object : CountDownTimer(60 * 1000L, 1000) {
                override fun onFinish() {
                    closeResult()
                }

                override fun onTick(millisUntilFinished: Long) {
                    resultCloseTime.text = "关闭（${millisUntilFinished / 1000}s）"
                }
            }
            timer?.start()
            // A manual close also stops and clears the animation, which the timer's onFinish does
            // not do.
            resultCloseTime.setOnClickListener {
                closeResult()
                resultSvg.stopAnimation()
                resultSvg.setImageDrawable(null)
                resultSvg.visibility = View.GONE
            }
            // Set even when paused, so resume can show the panel.
            resultShown = true
        }
    }

    /**
     * 释放资源
     */
    fun release() {
        // listener and callback are not cleared, so they stay attached after release.
        pkLineView.release()
        hideResultView()
        closeResult()
        resultSvg.stopAnimation()
        resultSvg.setImageDrawable(null)
        listener?.onClosed()
    }

    /**
     * Created on the first showResult that has a context, then reused.
     */
    private var svgaParser: SVGAParser? = null
}
