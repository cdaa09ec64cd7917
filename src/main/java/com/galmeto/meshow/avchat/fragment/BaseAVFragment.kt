/*
 * Base fragment for a call screen driven by the shared IMAVManager singleton, which holds the
 * call, timer and controls state so it outlives the fragment's views. onCreateView inflates the
 * subclass layout and builds the pop stack and report helper. onViewCreated then binds views,
 * restores the countdown banner, registers this fragment as call, counter and HTTP listener, and
 * has the subclass show either the waiting, playing or live-status state. Touches fade a set of
 * overlay controls in and out, and a 9-second delayed runnable hides them again. onDestroyView
 * undoes every registration that onViewCreated made.
 */
package com.galmeto.meshow.avchat.fragment

import android.Manifest
import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.annotation.LayoutRes

import com.bumptech.glide.request.RequestOptions
import com.galmeto.kkcommon.CommonRoom
import com.galmeto.kkcommon.CommonSetting
import com.galmeto.kkcommon.Global
import com.galmeto.kkcommon.KKCommonApplication
import com.galmeto.kkcommon.fragment.BaseStatusBarFragment
import com.galmeto.kkcommon.pop.newpop.RoomPopStack
import com.galmeto.kkcommon.sns.http.parser.AppMsgParser
import com.galmeto.kkcommon.sns.http.parser.Parser
import com.galmeto.kkcommon.sns.httpnew.HttpMessageDump
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback
import com.galmeto.kkcommon.struct.CommitReportV2
import com.galmeto.kkcommon.struct.StatusBarConfig
import com.galmeto.kkcommon.util.MeshowUtilActionEvent
import com.galmeto.kkcommon.util.ResourceUtil
import com.galmeto.kkcommon.util.Util
import com.galmeto.kkcommon.util.permission.KKPermissions
import com.galmeto.kkcommon.util.permission.OnPermission
import com.galmeto.kkim.common.KV2TIMUserInfo
import com.galmeto.meshow.avchat.AVIMMessageView
import com.galmeto.meshow.avchat.AVMoneyGuideView
import com.galmeto.meshow.avchat.AVScrollView
import com.galmeto.meshow.avchat.IMAVListener
import com.galmeto.meshow.avchat.IMAVManager
import com.galmeto.meshow.avchat.IMCounterListener
import com.galmeto.meshow.avchat.model.IMAVAction
import com.galmeto.meshow.avchat.pop.IMAVMorePop
import com.galmeto.meshow.room.R
import com.galmeto.meshow.room.UI.vert.mgr.ReportCaptureManager

import jp.wasabeef.glide.transformations.BlurTransformation

abstract class BaseAVFragment : BaseStatusBarFragment(), IMAVListener, IHttpCallback<Parser>, IMCounterListener {

    /**
     * Inflated in onCreateView, so the layout must contain every view id that onViewCreated looks
     * up.
     */
    @LayoutRes
    protected abstract fun getLayoutId(): Int
    /**
     * Runs in onViewCreated after all listeners are registered and before the waiting, playing or
     * live-status branch is chosen.
     */
    protected abstract fun initData()
    /**
     * Runs last in onViewCreated's setup, after the subclass has already been told whether the
     * call is waiting or playing.
     */
    protected abstract fun initPlayer()
    /**
     * Called when a call is pending but the engine has not started, from onViewCreated and
     * checkLiveState.
     */
    protected abstract fun onWaitingStart()
    protected abstract fun onPlayingStart()
    /** Called from onViewCreated when no call is in progress, with the current media type */
    protected abstract fun onLiveStatus(status: Int)
    /** Called on a later resume when a refresh is pending */
    protected abstract fun refreshContent()
    /** Start the float window */
    protected abstract fun startFloatWindow()

    /**
     * Bound in onViewCreated, so the animators must not be created before then.
     */
    lateinit var chatButtonArea: View
    private var showAnimator: AnimatorSet? = null
    private var hideAnimator: AnimatorSet? = null
    /**
     * Auto-hide task posted with a 9000 ms delay; it only acts while isControlsShown is false, and
     * toggleControls then flips the flag to true, which fades the controls out.
     */
    private var toggleRunnable: Runnable? = Runnable {
        if (!IMAVManager.instance.callState.isControlsShown) {
            toggleControls()
        }
    }

    private lateinit var topMask: View

    /**
     * Canceling the hide first matters: a running AnimatorSet reports onAnimationEnd when
     * canceled, so its GONE step lands before this animator's start makes the views VISIBLE again.
     */
    private fun showControls() {
        hideAnimator?.cancel()
        if (showAnimator == null) {
            showAnimator = createShowAnimator()
        }
        // The animator is reused, so old listeners are cleared to keep repeated calls from
        // stacking duplicate callbacks.
        showAnimator?.removeAllListeners()
        showAnimator?.addListener(object : Animator.AnimatorListener {
            // Visibility is set at start, so the views exist on screen while their alpha rises
            // from 0.
            override fun onAnimationStart(animation: Animator) {
                topMask.visibility = View.VISIBLE
                chatButtonArea.visibility = View.VISIBLE
                chatMore.visibility = View.VISIBLE
                // The nickname is not part of the alpha animation; it only changes visibility, and
                // only while the call is connected.
                if (IMAVManager.instance.isCallConnected) {
                    chatTitleUserNickName.visibility = View.VISIBLE
                }
                chatNarrow.visibility = View.VISIBLE
            }
            override fun onAnimationEnd(animation: Animator) {}
            override fun onAnimationCancel(animation: Animator) {}
            override fun onAnimationRepeat(animation: Animator) {}
        })
        // A repeated call while the fade-in is running leaves it running rather than restarting it
        // from alpha 0.
        if (showAnimator?.isRunning != true) {
            showAnimator?.start()
        }
    }

    private fun createShowAnimator(): AnimatorSet {
        // All four views fade from 0 to 1 together over 200 ms.
        val topMaskAlpha = ObjectAnimator.ofFloat(topMask, "alpha", 0f, 1f)
        val chatMoreAlpha = ObjectAnimator.ofFloat(chatMore, "alpha", 0f, 1f)
        val chatButtonAreaAlpha = ObjectAnimator.ofFloat(chatButtonArea, "alpha", 0f, 1f)
        val chatNarrowAlpha = ObjectAnimator.ofFloat(chatNarrow, "alpha", 0f, 1f)
        val set = AnimatorSet()
        set.duration = 200
        set.playTogether(topMaskAlpha, chatMoreAlpha, chatButtonAreaAlpha, chatNarrowAlpha)
        return set
    }

    private fun createHideAnimator(): AnimatorSet {
        val topMaskAlpha = ObjectAnimator.ofFloat(topMask, "alpha", 1f, 0f)
        val chatMoreAlpha = ObjectAnimator.ofFloat(chatMore, "alpha", 1f, 0f)
        val chatButtonAreaAlpha = ObjectAnimator.ofFloat(chatButtonArea, "alpha", 1f, 0f)
        val chatNarrowAlpha = ObjectAnimator.ofFloat(chatNarrow, "alpha", 1f, 0f)
        val set = AnimatorSet()
        set.duration = 200
        set.playTogether(topMaskAlpha, chatMoreAlpha, chatButtonAreaAlpha, chatNarrowAlpha)
        return set
    }

    /**
     * Mirror of showControls: views keep VISIBLE during the 200 ms fade and only go away at
     * onAnimationEnd.
     */
    private fun hideControls() {
        showAnimator?.cancel()
        if (hideAnimator == null) {
            hideAnimator = createHideAnimator()
        }
        hideAnimator?.removeAllListeners()
        hideAnimator?.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {}
            override fun onAnimationEnd(animation: Animator) {
                topMask.visibility = View.GONE
                chatButtonArea.visibility = View.GONE
                chatMore.visibility = View.GONE
                if (IMAVManager.instance.isCallConnected) {
                    // INVISIBLE instead of GONE keeps the nickname's layout space while hidden.
                    chatTitleUserNickName.visibility = View.INVISIBLE
                }
                chatNarrow.visibility = View.GONE
            }
            override fun onAnimationCancel(animation: Animator) {}
            override fun onAnimationRepeat(animation: Animator) {}
        })
        if (hideAnimator?.isRunning != true) {
            hideAnimator?.start()
        }
    }

    /**
     * Does nothing before the call connects. The flag is flipped first and then read: a value that
     * becomes true fades the controls out, false fades them in, so false→true calls hideControls.
     */
    private fun toggleControls() {
        val manager = IMAVManager.instance
        if (manager.isCallConnected) {
            manager.callState.isControlsShown = !manager.callState.isControlsShown
            if (manager.callState.isControlsShown) hideControls() else showControls()
        }
    }

    /**
     * Follows the same mapping as toggleControls: passing true stores true and fades out, false
     * stores false and fades in.
     */
    protected fun setControlsShown(show: Boolean) {
        if (show) {
            IMAVManager.instance.callState.isControlsShown = true
            hideControls()
        } else {
            IMAVManager.instance.callState.isControlsShown = false
            showControls()
        }
    }

    protected lateinit var mFragmentView: View
    protected var reportCaptureManager: ReportCaptureManager? = null
        private set
    protected var popStack: RoomPopStack? = null
        private set
    /**
     * Set on the first onResume, so only later resumes can trigger refreshContent.
     */
    private var resumed = false
    private var pendingResume = false
    private var pendingRestart = false
    lateinit var chatNarrow: View
    lateinit var chatTitleUserNickName: TextView

    protected fun isPendingResume() = pendingResume
    protected fun isPendingRestart() = pendingRestart
    protected fun setPendingRestart(v: Boolean) { pendingRestart = v }
    protected fun setPendingResume(v: Boolean) { pendingResume = v }

    lateinit var chatMore: View

    /**
     * On API 23 and above, the float window starts at once if overlays are already allowed;
     * otherwise it starts only after the permission is granted, and a denial does nothing. Below
     * API 23 it starts directly.
     */
    protected fun requestOverlayPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(activity)) {
                KKPermissions.with(activity)
                    .setOptions(true, false)
                    .addPermissions(Manifest.permission.SYSTEM_ALERT_WINDOW)
                    .request(object : OnPermission {
                        override fun onGranted(permissions: List<String>?, overAll: Boolean) {
                            startFloatWindow()
                        }
                        override fun onDenied(permissions: List<String>?) {}
                    })
            } else {
                startFloatWindow()
            }
        } else {
            startFloatWindow()
        }
        // Posted on every call, whichever branch ran and whatever the permission result.
        MeshowUtilActionEvent.postParamList(
            "818", "81808"
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Passes activity results to the report helper, which handles the requests it started.
        reportCaptureManager?.onActivityResult4(requestCode, resultCode, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Snapshot of the peer taken once at creation; later changes in the manager are not seen
        // here.
        userInfo = IMAVManager.instance.peerUserInfo
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        mFragmentView = inflater.inflate(getLayoutId(), container, false)
        // The pop stack and report helper are tied to this inflated view and are rebuilt each time
        // the view is recreated.
        popStack = RoomPopStack(mFragmentView)

        reportCaptureManager = ReportCaptureManager(activity)

        return mFragmentView
    }

    private var dumpTag: String? = null

    protected var userInfo: KV2TIMUserInfo? = null
        private set

    /**
     * Undoes the registrations made in onViewCreated. Clearing dumpTag lets the next onViewCreated
     * register again.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        messageArea.clearMessages()
        IMAVManager.instance.removeListener(this)
        IMAVManager.instance.counterListener = null
        IMAVManager.instance.setEngineListener(null)
        HttpMessageDump.getInstance().unregister(dumpTag)
        reportCaptureManager?.destroy()
        dumpTag = null
        // Remove toggle runnable to avoid delayed post after view destroyed
        touchView.removeCallbacks(toggleRunnable)
    }

    /**
     * Counter callbacks from IMAVManager: each tick shows the banner with the remaining
     * milliseconds, and onFinish hides it.
     */
    override fun onFinish() {
        guideView.visibility = View.GONE
    }

    override fun onTick(millisRemaining: Long) {
        guideView.visibility = View.VISIBLE
        guideView.showCountdown(millisRemaining)
    }

    /**
     * The first resume follows view creation and is skipped. Later, a refresh runs once if either
     * pending flag is set. Restart takes precedence and clears only its own flag, so if both were
     * set, pendingResume causes another refresh on the next resume.
     */
    override fun onResume() {
        super.onResume()
        if (!resumed) {
            resumed = true
            return
        }
        if (pendingRestart) {
            refreshContent()
            pendingRestart = false
        } else if (pendingResume) {
            refreshContent()
            pendingResume = false
        }
    }

    /**
     * Glide blur transform with radius 20 and sampling 4, for subclasses loading blurred images.
     */
    protected val blurOptions = RequestOptions().transform(BlurTransformation(20, 4))

    private lateinit var touchView: View
    private lateinit var messageArea: AVIMMessageView
    private lateinit var messageScrollView: AVScrollView
    lateinit var guideView: AVMoneyGuideView

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        touchView = mFragmentView.findViewById<View>(R.id.touch_view)
        messageArea = mFragmentView.findViewById(R.id.kk_av_message_area)
        messageScrollView = mFragmentView.findViewById(R.id.kk_av_message_scroll)
        topMask = mFragmentView.findViewById(R.id.av_top_mask)
        chatButtonArea = mFragmentView.findViewById(R.id.kk_chat_button_layout)
        guideView = mFragmentView.findViewById(R.id.kk_av_money_guide)
        // Charging opens payment for the peer, using -1 when userInfo is null. Afterwards the
        // float window starts only if overlay permission already exists; no permission is
        // requested here.
        guideView.setClickListener(object : AVMoneyGuideView.ClickListener {
            override fun onChargeClick() {
                Util.startPaymentMethods(activity, userInfo?.userId ?: -1L)
                MeshowUtilActionEvent.postParamList(
                    "818", "81803",
                    userInfo?.userId?.toString(), IMAVManager.instance.mediaType.toString()
                )
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (Settings.canDrawOverlays(activity)) {
                        startFloatWindow()
                    }
                } else {
                    startFloatWindow()
                }
            }

            override fun onClose() {
                MeshowUtilActionEvent.postParamList(
                    "818", "81804",
                    userInfo?.userId?.toString(), IMAVManager.instance.mediaType.toString()
                )
            }
        })

        // Restore timer state
        if (IMAVManager.instance.isTimerRunning) {
            guideView.visibility = View.VISIBLE
            guideView.showCountdown(IMAVManager.instance.remainingMillis)
        } else {
            guideView.visibility = View.GONE
        }

        IMAVManager.instance.addListener(this)
        IMAVManager.instance.counterListener = this
        // Guards against registering the HTTP callback twice while a tag is still held.
        if (dumpTag == null) {
            dumpTag = HttpMessageDump.getInstance().addCallbackWithAlias(this, "MeFragment")
        }

        initData()

        // Any of video mode, started engine or requested call counts as an active call, and the
        // engine state picks waiting or playing. For example, call requested but engine not
        // started gives onWaitingStart. With none of the three, the subclass gets the media type
        // instead.
        if (IMAVManager.instance.isVideoCallMode || IMAVManager.instance.isEngineStarted || IMAVManager.instance.isCallRequested) {
            if (!IMAVManager.instance.isEngineStarted) {
                onWaitingStart()
            } else {
                onPlayingStart()
            }
        } else {
            onLiveStatus(IMAVManager.instance.mediaType)
        }

        initPlayer()

        // Toggle controls on touch of the fragment view
        mFragmentView.setOnTouchListener { _, event ->
            toggleControls()
            // Returning false leaves the event unconsumed, so child views and the listeners below
            // still receive touches.
            false
        }

        // Toggle controls on touch
        messageScrollView.setTouchListener { v, event ->
            if (event.action == MotionEvent.ACTION_UP) {
                toggleControls()
            }
            true
        }
        // Each press restarts the 9-second auto-hide countdown. Returning false lets the touch
        // continue to other handlers.
        touchView.setOnTouchListener { v, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                touchView.removeCallbacks(toggleRunnable)
                touchView.postDelayed(toggleRunnable, 9000)
            }
            false
        }

        // Initial auto-hide
        if (IMAVManager.instance.isCallConnected) {
            touchView.removeCallbacks(toggleRunnable)
            touchView.postDelayed(toggleRunnable, 9000)
        }
    }

    override fun getStatusBarConfig(): StatusBarConfig? {
        return StatusBarConfig().setTransparent(true)
    }

    /**
     * Only AppMsgParser results with msgType -122 are handled. The work is posted to the main
     * looper so the view change and timer cancel run on the UI thread, whatever thread delivers
     * the result.
     */
    override fun onResult(parser: Parser?) {
        if (parser is AppMsgParser) {
            if (parser.msgType == -122) {
                Handler(Looper.getMainLooper()).post {
                    guideView.visibility = View.GONE
                    IMAVManager.instance.cancelTimer()
                }
            }
        }
    }

    override fun onAction(message: IMAVAction) {
        messageArea.appendMessage(message)
    }

    /**
     * The status value is ignored; any status change shows the guide banner.
     */
    override fun onStatusChanged(status: Int) {
        guideView.visibility = View.VISIBLE
    }

    /**
     * Every state change during a connected call restarts the 9-second auto-hide.
     */
    override fun onStateChanged(state: Int) {
        if (IMAVManager.instance.isCallConnected) {
            touchView.removeCallbacks(toggleRunnable)
            touchView.postDelayed(toggleRunnable, 9000)
        }
    }

    override fun onMuteChanged(muted: Boolean) {}

    // ==================== Exit dialog ====================

    private var morePop: IMAVMorePop? = null

    /**
     * With Global.roomId equal to 0 the call is reported and closed at once, without a dialog.
     */
    protected fun showExitDialog() {
        if (Global.roomId == 0L) {
            IMAVManager.instance.reportCallRinging()
            return
        }
        // A cost line is shown only when goldPerMinute is positive; otherwise the dialog's second
        // text is empty.
        val spend = if (IMAVManager.instance.goldPerMinute > 0) {
            ResourceUtil.getStringFormatted(R.string.av_chat_exit_cost, IMAVManager.instance.goldPerMinute)
        } else ""

        // The tip text depends on whether the application is in the foreground.
        val message = if (KKCommonApplication.getInstance().isForeground) {
            ResourceUtil.getStringById(R.string.av_chat_exit_tip)
        } else {
            ResourceUtil.getStringById(R.string.av_chat_exit_tip_background)
        }
        Util.showTwoButtonDialog(activity, message, spend,
            R.string.av_chat_exit_confirm, { _ ->
                val topActivity = KKCommonApplication.getInstance().getCommonRoomActivity()
                (topActivity as? CommonRoom<*>)?.exitAVChat()
                // The room activity is finished only when the application holds no room id;
                // otherwise it stays open after leaving the call. The cancel button does nothing.
                if (!KKCommonApplication.getInstance().hasRoomId() && topActivity != null) {
                    topActivity.finish()
                }
                IMAVManager.instance.reportCallRinging()
            },
            R.string.av_chat_exit_cancel, { }
        )
    }

    protected fun showMorePop() {
        // The pop is created once and reused, so its listener keeps the first activity and
        // captured fields.
        if (morePop == null) {
            morePop = IMAVMorePop(activity, object : IMAVMorePop.IMActionMoreListener {
                override fun onReportClick() {
                    popStack?.dismissCurrent()
                    // The reporter's id and name come from the current user's settings, and the
                    // target from the peer. The capture menu opens only when userInfo is known,
                    // but the event is posted either way.
                    val report = CommitReportV2().apply {
                        reportType = 4
                        reportId = CommonSetting.getInstance().userId
                        targetName = CommonSetting.getInstance().nickName
                    }
                    userInfo?.let {
                        report.liveId = it.userId
                        report.description = it.name
                        reportCaptureManager?.showMenu(report)
                    }
                    MeshowUtilActionEvent.postParamList(
                        "818", "81806",
                        userInfo?.userId?.toString(), IMAVManager.instance.mediaType.toString()
                    )
                }

                override fun onChargeClick() {
                    popStack?.dismissCurrent()
                    Util.startPaymentMethods(activity, userInfo?.userId ?: -1L)
                    MeshowUtilActionEvent.postParamList(
                        "818", "81805",
                        userInfo?.userId?.toString(), IMAVManager.instance.mediaType.toString()
                    )
                    // As with the guide banner's charge button, the float window starts only if
                    // overlay permission is already granted.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (Settings.canDrawOverlays(activity)) {
                            startFloatWindow()
                        }
                    } else {
                        startFloatWindow()
                    }
                }

                override fun dismiss() {
                  popStack?.dismissCurrent()
                  MeshowUtilActionEvent.postParamList(
                    "818", "81807",
                    userInfo?.userId?.toString(), IMAVManager.instance.mediaType.toString()
                  )
                }
            })
        }
        // Each show refreshes the coin value and darkens the touch layer; the dismiss listener
        // restores the background color.
        popStack?.setStackOptions(true, false)?.show(morePop!!)?.showAtGravityOnly(Gravity.BOTTOM)
        morePop?.refreshCoinValue()
        popStack?.setOnDismissListener { resetTouchBackground() }
        touchView.setBackgroundColor(ResourceUtil.getColorById(R.color.av_touch_pop_background))
    }

    private fun resetTouchBackground() {
        touchView.setBackgroundColor(ResourceUtil.getColorById(R.color.av_touch_background))
    }

    /**
     * Used by subclasses to re-evaluate the call view: waiting when the engine is not started
     * (plus a network toast when getNetworkType2 returns 2), playing otherwise.
     */
    protected fun checkLiveState() {
        if (!IMAVManager.instance.isEngineStarted) {
            onWaitingStart()
            if (Util.getNetworkType2(KKCommonApplication.getInstance()) == 2) {
                Util.showToastById(R.string.av_chat_network_tip)
            }
        } else {
            onPlayingStart()
        }
    }
}
