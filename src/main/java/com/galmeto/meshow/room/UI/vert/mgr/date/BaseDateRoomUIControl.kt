/*
 * Drives the PK overlay of a date-song room and the room's shared pops, and gives subclasses
 * overridable hooks for video, seat and song-data events that do nothing here. A PK round sets
 * pkState to 1 in startPkVs. That call shows the center line, plays the VS appear SVGA and, after
 * 500 ms, slides the two side backgrounds across the screen. The RoomPKLineView countdown callback
 * drives showCountdown, onPkStart sets state 2, and startPKResultAnimation plays a result SVGA
 * before resetPkState sets state -1; startPkVs and resetPkState both report the status with
 * sendPkStatus. The seat-switch, seat-manager and apply pops are built once on first use, the
 * play-rule pop anew each time, and all are shown through the shared RoomPopStack.
 */
package com.galmeto.meshow.room.UI.vert.mgr.date

import android.content.Context
import android.graphics.BitmapFactory
import android.hardware.Camera
import android.view.Gravity
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.RelativeLayout
import com.galmeto.kkcommon.CommonSetting
import com.galmeto.kkcommon.Global
import com.galmeto.kkcommon.listener.AnimationListenerAdapter
import com.galmeto.kkcommon.pop.newpop.RoomPopStack
import com.galmeto.kkcommon.sns.httpnew.HttpMessageDump
import com.galmeto.kkcommon.struct.DateSeat
import com.galmeto.kkcommon.struct.GiftCpInfo
import com.galmeto.kkcommon.struct.RoomInfo
import com.galmeto.kkcommon.util.GlideUtil
import com.galmeto.kkcommon.util.Util
import com.galmeto.kkcommon.util.setViewGone
import com.galmeto.meshow.MeshowSetting
import com.galmeto.meshow.room.R
import com.galmeto.meshow.room.UI.vert.mgr.BaseMeshowVertManager
import com.galmeto.meshow.room.UI.vert.mgr.PushStartLiveAnimManager
import com.galmeto.meshow.room.UI.vert.mgr.pop.RoomSeatManagerPop
import com.galmeto.meshow.room.poplayout.DateSongApplyPop
import com.galmeto.meshow.room.poplayout.DateSongPlayRulePop
import com.galmeto.meshow.room.poplayout.DateSongSeatSwitchPop
import com.galmeto.meshow.room.struct.DateSongPKResult
import com.galmeto.meshow.room.struct.DateSongPKTeamInfo
import com.galmeto.meshow.room.struct.code125
import com.galmeto.meshow.room.widget.RoomPKLineView
import com.opensource.svgaplayer.SVGACallback
import com.opensource.svgaplayer.SVGADrawable
import com.opensource.svgaplayer.SVGADynamicEntity
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import java.net.MalformedURLException
import java.net.URL

/**
 * 默认实现模板（含 PK 通用 UI）。
 */
open class BaseDateRoomUIControl(
    val context: Context,
    val rootView: View,
    private var popStack: RoomPopStack?,
    val listener: IDateUIControlListener?,
    val msgRequestor: DateSongMsgRequestor?
) : BaseMeshowVertManager(), DateSongModel.ISongDataObserver {

    //data
    var hostUserId: Long = 0
        private set
    var roomInfo: RoomInfo? = null
        private set
    var selectedSeat = 0

    // 申请上麦列表
    private var applySeats: ArrayList<DateSeat>? = null
    private var applyCount = 0


    private var seatSwitchPop: DateSongSeatSwitchPop? = null
    //pop
    private var applyPop: DateSongApplyPop? = null
    private var seatManagerPop: RoomSeatManagerPop? = null
      /**
       * Changed only through updatePreviewSize, which then calls the onPreviewSizeChanged hook so
       * subclasses can relayout.
       */
      var previewSize: Camera.Size? = null
          private set
      private var pushStartAnim: PushStartLiveAnimManager? = null
      private var ruleContent: String? = null


    /**
     * UI自己处理的状态
     */
    // -1 是非PK状态
    var sessionIndex = 0
    /**
     * -1 after resetPkState, 1 after startPkVs, 2 after onPkStart; the initial 0 is not treated as
     * running by isPkRunning.
     */
    var pkState = 0
    open var uiCallback:IDateUICallBack? = null

    val pkResultLayout = rootView.findViewById<RelativeLayout>(R.id.pk_result_rl)
    val pkResultSvga = rootView.findViewById<SVGAImageView>(R.id.pk_result_svga)
    private val pkLine = rootView.findViewById<RoomPKLineView>(R.id.pk_line)
    val pkBgView = rootView.findViewById<RelativeLayout>(R.id.pk_bg_view)
    val pkSvga = rootView.findViewById<SVGAImageView>(R.id.pk_svga)
    private val leftInAnim = TranslateAnimation(
        0f,
        (Global.screenWidth + Global.screenHeight / 20 * 7).toFloat(),
        0f,
        0f
    )

    /**
     * Mirror of leftInAnim. Both move by screenWidth plus the side background's width
     * (screenHeight / 20 * 7, with integer division first). With a 1080x2000 screen that is 1080 +
     * 700 = 1780 px, so a panel that starts 700 px off one edge ends off the other edge.
     */
    private val rightInAnim =TranslateAnimation(
        0f,
        (- (Global.screenWidth + Global.screenHeight / 20 * 7)).toFloat(),
        0f,
        0f
    )

    private val pkLeftBg = rootView.findViewById<ImageView>(R.id.pk_left_bg_iv)
    private val pkRightBg = rootView.findViewById<ImageView>(R.id.pk_right_bg_iv)
    private val countDownRoot = rootView.findViewById<RelativeLayout>(R.id.pk_count_down_root)
    /**
     * Only read by isPending here, which subclasses may override.
     */
    var pendingFlag = false

    open fun isPending(): Boolean = pendingFlag

    open fun dismissSeatSwitch() {
          // Dismisses only when showing, so calling it from the pop's own onDismiss callback does
          // not dismiss twice.
          if (seatSwitchPop?.getPopWindow()?.isShowing == true) {
               seatSwitchPop?.getPopWindow()?.dismiss()
          }
     }

    open fun isPkRunning(): Boolean = pkState == 1 || pkState == 2

    open fun isInPiaSeat(): Boolean = DateSongPiaSeatManager.instance.isSelfInSeat()

    /**
     * hostUserId falls back to 0 when roomInfo is null, which DateSongPlayRulePop then receives.
     */
    override fun onRoomInfoChanged(roomInfo: RoomInfo?) {
    this.roomInfo = roomInfo
    hostUserId = roomInfo?.getUserId() ?: 0
}

open fun updatePkNames(leftName: String?, rightName: String?) {
    pkLine.setPkNames(leftName, rightName)
}

open fun showSeatSwitch(dateSeat: DateSeat?) {
    if (seatSwitchPop == null) {
        // Built once; later calls reuse this pop and its listener.
        seatSwitchPop = DateSongSeatSwitchPop(context, object : DateSongSeatSwitchPop.IDateSongSeatSwitchPopListener {
            override fun onSeatSwitched(fromSeatIndex: Int, toSeatIndex: Int) {
                msgRequestor?.let {
                    // The request and the dismiss happen only when a msgRequestor exists, so
                    // without one the pop stays open after a switch.
                    it.requestCharmUpdate(0, 0, fromSeatIndex, toSeatIndex)
                    dismissSeatSwitch()
                }
            }

            override fun onDismiss() {
                dismissSeatSwitch()
            }
        })
    }

    // An already visible pop is neither pushed on the stack again nor given a new selected seat.
    if (seatSwitchPop?.getPopWindow()?.isShowing == true) return

    popStack?.setStackOptions(false, false)?.show(seatSwitchPop!!)
    seatSwitchPop?.getPopWindow()?.inputMethodMode = PopupWindow.INPUT_METHOD_NOT_NEEDED
    seatSwitchPop?.setSelectedSeat(dateSeat)
    popStack?.showAtGravityOnly(Gravity.BOTTOM)
}

    open fun onPkPrepare() {

     }

    open fun onPkReady() {

     }

    open fun onPkStart() {
    pkState = 2
    cancelPkAnims()
    hideAppearSvga()
    setViewGone(countDownRoot, true)
      playPkCenterLine()
      setPkLineVisible(true)
       }

    open fun dismissApplyPop() {
          applyPop?.getPopWindow()?.dismiss()
     }

    open fun stopPushStartAnim() {
    pushStartAnim?.release()
    pushStartAnim = null
}

    /**
     * uiCallback is read only when the pop is first built, so assigning a new uiCallback later
     * does not reach an existing seatManagerPop.
     */
    open fun showSeatManager(dateSeat: DateSeat, isLock: Boolean) {
    if (seatManagerPop == null) {
        seatManagerPop = RoomSeatManagerPop(context, popStack, uiCallback)
    }
    popStack?.setStackOptions(true, false)?.show(seatManagerPop!!)?.showAtGravityOnly(Gravity.BOTTOM)
    seatManagerPop?.bindSeat(dateSeat, isLock)
}

open fun showPlayRule(anchor: View?) {
    // A new pop is built on every call and replaces playRulePop. The lambda reads the field when
    // it runs, so it dismisses whichever pop is current at that moment.
    val rule = DateSongPlayRulePop(context, hostUserId) {
        playRulePop?.getPopWindow()?.dismiss()
    }
    playRulePop = rule
    popStack?.setStackOptions(true, false)?.show(playRulePop!!)
    rule.getPopWindow()?.inputMethodMode = PopupWindow.INPUT_METHOD_NEEDED
    rule.getPopWindow()?.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
    // Shows the last cached rule text at once; setRuleContent refreshes it once requestGameRule
    // gets its answer.
    rule.setContent(ruleContent)
    if (anchor == null) {
        popStack?.showAtGravityOnly(Gravity.BOTTOM)
    } else {
        // With an anchor the pop drops down from it, offset 3 dp vertically, with Gravity.TOP.
        popStack?.showAsDropDownAt(anchor, 0, Util.dpToPx2(3f), Gravity.TOP)
    }
    msgRequestor?.requestGameRule()
}

open fun startPkVs() {
     // Cancels a reset still pending from the previous result, so a new round is not cleared 3.5 s
     // after the old one ended.
     handlerCheck.removeCallbacks(resetRunnable)
     pkState = 1
       pkResultSvga.clearAnimation()
       setViewGone(pkResultLayout, true)
       setPkLineVisible(true)
       playPkCenterLine()
       playPkAppear()
       scheduleStartAnim()
       sendPkStatus(code125)
}
    /** 发送 PK 状态 0 */
    fun sendPkStatusZero() {
        sendPkStatus(0)
    }

    open fun startPKResultAnimation(pkResult: DateSongPKResult?) {
           // A null result is treated as the end of PK and resets the state at once.
           if (pkResult == null) {
               resetPkState()
               return
           }
           countDownRoot.visibility = View.GONE
           if (pkResult.isFinished()) {
               // Only a finished result schedules the reset; removing first keeps one pending
               // reset, timed from the latest finished result.
               handlerCheck.removeCallbacks(resetRunnable)
               handlerCheck.postDelayed(resetRunnable, 3500)
           }
           // URL choice: draw if settled, else fail if the user is in the other team, else the
           // winning animation.
           var url: String? = CommonSetting.getInstance().getDateSongPKWiningSvgaUrl()
           if (pkResult.isSettled()) {
               url = CommonSetting.getInstance().getDateSongPKDrawSvgaUrl()
           } else if (pkResult.isInOtherTeam()) {
               url = CommonSetting.getInstance().getDateSongPKFailSvgaUrl()
           }
           try {
               val svgaUrl = URL(url)
               val parser = getPkSvgaParser()
               parser?.decodeFromURL(svgaUrl, object : SVGAParser.ParseCompletion {
                   override fun onComplete(videoItem: SVGAVideoEntity) {
                       if (pkResult.isSettled()) {
                           val drawable = SVGADrawable(videoItem)
                           pkResultSvga.setImageDrawable(drawable)
                           pkResultSvga.startAnimation()
                           pkResultLayout.visibility = View.VISIBLE
                       } else if (pkResult.isInMyTeam()) {
                           val dynamicEntity = SVGADynamicEntity()
                           val drawableImg = BitmapFactory.decodeResource(context.resources, R.drawable.date_pk_result_my_team)
                           // Swaps the "position0" image layer of the SVGA for the team-specific
                           // bitmap.
                           dynamicEntity.setDynamicImage(drawableImg, "position0")
                           val drawable = SVGADrawable(videoItem, dynamicEntity)
                           pkResultSvga.setImageDrawable(drawable)
                           pkResultSvga.startAnimation()
                           pkResultLayout.visibility = View.VISIBLE
                       } else if (pkResult.isInOtherTeam()) {
                           val drawable = SVGADrawable(videoItem)
                           pkResultSvga.setImageDrawable(drawable)
                           pkResultSvga.startAnimation()
                           pkResultLayout.visibility = View.VISIBLE
                       } else if (pkResult.isMyTeamWinner()) {
                           val dynamicEntity = SVGADynamicEntity()
                           val drawableImg = BitmapFactory.decodeResource(context.resources, R.drawable.date_pk_result_winner)
                           dynamicEntity.setDynamicImage(drawableImg, "position0")
                           val drawable = SVGADrawable(videoItem, dynamicEntity)
                           pkResultSvga.setImageDrawable(drawable)
                           pkResultSvga.startAnimation()
                           pkResultLayout.visibility = View.VISIBLE
                       } else if (pkResult.isMyTeamLoser()) {
                           val dynamicEntity = SVGADynamicEntity()
                           val drawableImg = BitmapFactory.decodeResource(context.resources, R.drawable.date_pk_result_loser)
                           dynamicEntity.setDynamicImage(drawableImg, "position0")
                           val drawable = SVGADrawable(videoItem, dynamicEntity)
                           pkResultSvga.setImageDrawable(drawable)
                           pkResultSvga.startAnimation()
                           pkResultLayout.visibility = View.VISIBLE
                       }

                   }

                   // On a decode error nothing is shown, and any reset scheduled above still runs.
                   override fun onError() {
                  }
               })
           } catch (e: MalformedURLException) {
               e.printStackTrace()
           }
       }

    open fun onRemoteVideo(userId: Long, view: SurfaceView?) {

    }

    open fun onLocalVideo(userId: Long, view: SurfaceView?) {

    }

    open fun onCpGift(cpInfo: GiftCpInfo?) {
     }

    open fun onPkEnd() {
    stopPushStartAnim()
    resetPkState()
}

    /**
     * Releases the countdown, pending slide-in and both SVGA drawables so no animation keeps
     * running on detached views.
     */
    override fun destroy() {
       super.destroy()
       resetPkLine()
       cancelPkAnims()
       stopPushStartAnim()
       pkResultSvga.stopAnimation()
       pkResultSvga.setImageDrawable(null)
       pkSvga.stopAnimation()
       pkSvga.setImageDrawable(null)

     }

    open fun setPkLineVisible(visible: Boolean) {
    setViewGone(pkLine, !visible)
}

open fun resetPkLine() {
    pkLine.resetCenterLine()
}

open fun scheduleStartAnim() {
    setViewGone(pkBgView, false)
    // The background is made visible now, but the slide-in starts 500 ms later; cancelPkAnims
    // removes this callback if the round is cut short.
    pkBgView.postDelayed(startAnimRunnable, 500)
}

open fun updatePkProgress(finalScore: DateSongPKTeamInfo?, otherScore: DateSongPKTeamInfo?) {
    pkLine.updateProgressLines(finalScore, otherScore)
}

open fun showCountdown(count: Int, fast: Boolean) {
    // Ignores calls while a countdown is already showing or the room view is off screen, so a
    // running PushStartLiveAnimManager is not replaced mid-count.
    if (countDownRoot.visibility == View.VISIBLE) return
    if (!rootView.isShown) return

    val pkCountdownBg = rootView.findViewById<View>(R.id.pk_count_down_layout)
    // Fast mode uses a 90 dp square with a 51 dp tall image, normal mode a 125 dp square with a
    // wrap_content image.
    pkCountdownBg.layoutParams.width = if (fast) Util.dpToPx2(90f) else Util.dpToPx2(125f)
    pkCountdownBg.layoutParams.height = if (fast) Util.dpToPx2(90f) else Util.dpToPx2(125f)

    val countdownView = rootView.findViewById<ImageView>(R.id.pk_start_live_anim_view)
    countdownView.layoutParams.height = if (fast) Util.dpToPx2(51f) else ViewGroup.LayoutParams.WRAP_CONTENT

    try {
        // pushAnimListener hides countDownRoot when the manager calls it back. Any exception while
        // building or starting the countdown is only printed.
        pushStartAnim = PushStartLiveAnimManager(
            context,
            pkCountdownBg,
            countdownView,
            pushAnimListener,
            10
        )
        setViewGone(countDownRoot, false)
        pushStartAnim?.setCountdown(count)
        pushStartAnim?.startCountdown()
    } catch (e: Exception) {
        e.printStackTrace()
    }
}

open fun setPkTime(time: Long) {
    pkLine.setPKTime(time)
}

    open fun updatePunishTime(time: Long) {
    pkLine.setPkPunishTime(time)
}

open fun resetPkState() {
    // Also reports status 0 and hides the line, so callers such as onPkEnd and the delayed
    // resetRunnable leave no PK UI visible.
    pkState = -1
    resetPkLine()
    hideAppearSvga()
    cancelPkAnims()
    setViewGone(pkResultLayout, true)
    pkResultSvga.stopAnimation()
    pkResultSvga.setImageDrawable(null)
    setViewGone(countDownRoot, true)
    sendPkStatusZero()
    setPkLineVisible(false)
}

open fun setRuleContent(content: String) {
    ruleContent = content
    playRulePop?.setContent(content)
}

    open fun hidePops() {
        dismissPlayRule()
    }

    open fun dismissPlayRule() {
        if (playRulePop?.getPopWindow()?.isShowing == true) {
            playRulePop?.getPopWindow()?.dismiss()
        }
    }

    fun updatePreviewSize(size: Camera.Size?) {
    previewSize = size
    onPreviewSizeChanged()
}

open fun onPreviewSizeChanged() {
}

open fun showApplyPop() {
    // The apply pop is never shown in stealth mode, to the host, to the room owner by user id, or
    // without a pop stack.
    if (CommonSetting.getInstance().isStealth) return
    if (HostModel.isSelfHost()) return
    if (roomInfo?.getUserId() == CommonSetting.getInstance().userId) return
    if (popStack == null) return

    if (applyPop == null) {
        applyPop = DateSongApplyPop(context) {
            msgRequestor?.requestOutMic()
        }
    }

    popStack?.setStackOptions(true, false)?.show(applyPop!!)
    applyPop?.getPopWindow()?.inputMethodMode = PopupWindow.INPUT_METHOD_NOT_NEEDED
    applyPop?.updateApplyList(applySeats, applyCount)

    // If the pop is already visible, only its list is refreshed and it is not positioned again.
    if (applyPop?.getPopWindow()?.isShowing == true) return

    popStack?.showAtGravityOnly(Gravity.BOTTOM)
}

    // ==================== data 默认实现 ====================
    override fun onSongListChanged() {}
    override fun onQueueUpdated(seats: MutableList<DateSeat>, queueSize: Int) {
        // The cast requires the observer to pass an ArrayList; any other MutableList makes this
        // throw ClassCastException.
        applySeats = seats as ArrayList<DateSeat>
        applyCount = queueSize
        applyPop?.updateApplyList(applySeats, applyCount)
    }

    override fun onSeatUpdated(seat: DateSeat?) {}
    override fun onSeatListUpdated(seats: MutableList<DateSeat>?) {}
    override fun onSongCleared() {}
    override fun onDataChanged(users: MutableList<DateSeat>?) {}
    override fun onSeatListReset(seats: MutableList<DateSeat>?) {}

    fun sendPkStatus(status: Int) {
        // Sends message type -310 immediately with the given status; startPkVs passes code125 and
        // resetPkState passes 0.
        HttpMessageDump.getInstance().sendNow(-310, status)
    }

    open fun playPkAppear() {
        try {
            val url = CommonSetting.getInstance().getDateSongPKVsAppearSvgaUrl()

            // Plays the VS appear animation once decoding finishes; decode errors are ignored and
            // a bad URL is only printed.
            getAppearSvgaParser()?.decodeFromURL(URL(url), object : SVGAParser.ParseCompletion {
                override fun onComplete(videoItem: SVGAVideoEntity) {
                    val drawable = SVGADrawable(videoItem)
                    pkSvga.setImageDrawable(drawable)
                    pkSvga.startAnimation()
                    pkSvga.visibility = View.VISIBLE
                }

                override fun onError() {
                }
            })
        } catch (e: MalformedURLException) {
            e.printStackTrace()
        }
    }

    open fun hideAppearSvga() {
    pkSvga.visibility = View.GONE
    pkSvga.clearAnimation()
}

/**
 * Hides the side background, drops a pending slide-in start and stops both slide animations, so a
 * quick reset cannot start them later.
 */
open fun cancelPkAnims() {
    setViewGone(pkBgView, true)
    pkBgView.removeCallbacks(startAnimRunnable)
    leftInAnim.cancel()
    rightInAnim.cancel()
}

/**
 * Parsers are created on first use and reused; appear and result animations use separate parsers.
 */
fun getAppearSvgaParser(): SVGAParser? {
    if (appearParser == null) {
        appearParser = SVGAParser(context)
    }
    return appearParser
}


fun getPkSvgaParser(): SVGAParser? {
    if (pkParser == null) {
        pkParser = SVGAParser(context)
    }
    return pkParser
}

    fun isCurrentUserHost(): Boolean {
        // Checks HostModel first and otherwise compares the room owner's id with the MeshowSetting
        // user id.
        return HostModel.isSelfHost() || roomInfo != null && roomInfo!!.getUserId() == MeshowSetting.getInstance().getUserId()
    }

    /**
     * Posted by startPKResultAnimation, removed by startPkVs and by each finished result before
     * reposting.
     */
    private val resetRunnable = Runnable { resetPkState() }

    open fun playPkCenterLine() {
    pkLine.playCenterLine()
}

/**
 * Starts both side backgrounds together; leftInAnim's end listener then hides pkBgView.
 */
private val startAnimRunnable = Runnable {
    pkLeftBg.startAnimation(leftInAnim)
    pkRightBg.startAnimation(rightInAnim)
}

/**
 * Runs after the property initializers above it but before pushAnimListener, playRulePop and the
 * parsers below. Those keep their own initial values even if assigned here, and an override of
 * setPkLineVisible called here runs before subclass fields are set.
 */
init {
    pkResultSvga.callback = object : SVGACallback {
        override fun onStep(i: Int, v: Double) {}
        override fun onPause() {}
        override fun onFinished() {
            // The result overlay disappears by itself when the result animation finishes playing.
            setViewGone(pkResultLayout, true)
        }
        override fun onRepeat() {}
    }
    // An empty click listener makes the overlay clickable, so taps on it do not reach the views
    // underneath.
    pkResultLayout.setOnClickListener { }

    leftInAnim.duration = 600
    // Only the left animation hides the background; both last 600 ms, so they end together.
    leftInAnim.setAnimationListener(object : AnimationListenerAdapter() {
        override fun onAnimationEnd(arg0: Animation?) {
            setViewGone(pkBgView, true)
        }
    })
    rightInAnim.duration = 600

    GlideUtil.setBackgroundRes(
        pkLeftBg,
        R.drawable.date_pk_left_bg
    ) {
        it.setSize(Util.dpToPx2(142f), Util.dpToPx2(403f))
    }
    GlideUtil.setBackgroundRes(
        pkRightBg,
        R.drawable.date_pk_right_bg
    ) {
        it.setSize(Util.dpToPx2(142f), Util.dpToPx2(403f))
    }

    (pkLeftBg.layoutParams as ViewGroup.MarginLayoutParams).apply {
        // Each side panel is as tall as the screen and 7/20 of the screen height wide, pushed
        // fully off screen by a negative margin of the same width; with height 2000 that is 700
        // px.
        height = Global.screenHeight
        width = Global.screenHeight / 20 * 7
        leftMargin = -Global.screenHeight / 20 * 7
    }
    (pkRightBg.layoutParams as ViewGroup.MarginLayoutParams).apply {
        height = Global.screenHeight
        width = Global.screenHeight / 20 * 7
        rightMargin = -Global.screenHeight / 20 * 7
    }

    // The line view's countdown callback drives showCountdown, passing its isFirst flag as the
    // fast flag.
    pkLine.listener = object : RoomPKLineView.Listener {
        override fun onCountdown(time: Int, isFirst: Boolean) {
            showCountdown(time, isFirst)
        }
    }

    (pkSvga.layoutParams.apply {
        // Full screen width with a 3:1 aspect, for example 1080 x 360 px.
        width = Global.screenWidth
        height = width / 3
    })

    // The PK line starts hidden until startPkVs or onPkStart shows it.
    setPkLineVisible(false)
}

private val pushAnimListener = PushStartLiveAnimManager.PushAnimStartListener {
    setViewGone(countDownRoot, true)
}

    /**
     * Set only by showPlayRule; dismissPlayRule and setRuleContent act on the latest pop.
     */
    private var playRulePop: DateSongPlayRulePop? = null
    private var appearParser: SVGAParser? = null
    private var pkParser: SVGAParser? = null }
